/*
 * Empty marker event; subscribers react to its type alone, since it holds no fields.
 */
package cn.misatix.dating.event;

public class GoPageTopEvent {
}
