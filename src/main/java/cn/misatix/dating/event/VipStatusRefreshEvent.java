package cn.misatix.dating.event;

/**
 * VIP 状态被更新
 */
public class VipStatusRefreshEvent {
}
