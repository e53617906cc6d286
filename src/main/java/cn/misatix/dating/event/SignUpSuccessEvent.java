package cn.misatix.dating.event;

/**
 * 注册成功
 */
public class SignUpSuccessEvent {
}
