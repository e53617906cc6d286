package cn.misatix.dating.event;

/**
 * 刷新右上角消息数量的角标
 */
public class RefreshMsgUnReadCountEvent {
}
