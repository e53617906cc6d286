package cn.misatix.dating.event;

/**
 * 当 sys 集合中的好友，全都加载完成之后，刷新 sys 列表的页面
 */
public class HxUserInfoLoadSuccessEvent {
}
