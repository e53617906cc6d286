package cn.misatix.dating.event;

/**
 * 被安全了，或者解除了安全
 */
public class ChatStatusChangeEvent {
}
