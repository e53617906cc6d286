package cn.misatix.dating.event;

/**
 * 加载环信用户信息到本地之后，刷新 APP 内容的 UI
 */
public class RefreshConversationListEvent {
}
