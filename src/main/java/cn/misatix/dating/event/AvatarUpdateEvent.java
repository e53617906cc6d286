/*
 * Empty marker event; posting an instance carries no data beyond its type.
 */
package cn.misatix.dating.event;

public class AvatarUpdateEvent {
}
