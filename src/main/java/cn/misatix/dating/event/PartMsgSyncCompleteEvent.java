package cn.misatix.dating.event;

/**
 * 环信会话中有部分会话同步完成，但是还有一部分会话没有同步完成
 */
public class PartMsgSyncCompleteEvent {
}
