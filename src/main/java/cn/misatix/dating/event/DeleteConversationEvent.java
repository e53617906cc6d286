/*
 * Event carrying a single Hx id. There is no no-argument constructor, so the id must be passed
 * when the event is created.
 */
package cn.misatix.dating.event;

public class DeleteConversationEvent {

    private String hxUserId;

    public DeleteConversationEvent(String hxUserId) {
        this.hxUserId = hxUserId;
    }

    public String getHxUserId() {
        return hxUserId;
    }

    public void setHxUserId(String hxUserId) {
        this.hxUserId = hxUserId;
    }
}
