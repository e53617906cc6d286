package cn.misatix.dating.event;

/**
 * 全局接收，APP 进入前台还是后台
 */
public class ExitEnterAppEvent {
}
