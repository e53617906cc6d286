/*
 * Event wrapping a list of Hx ids. The list reference is stored as given, so later changes to that
 * list show through the event.
 */
package cn.misatix.dating.event;

import java.util.List;

public class LoadHxUserInfoEvent {

    public List<String> hxUserId;

    public List<String> getHxUserId() {
        return hxUserId;
    }

    public void setHxUserId(List<String> hxUserId) {
        this.hxUserId = hxUserId;
    }

    public LoadHxUserInfoEvent(List<String> hxUserId) {
        this.hxUserId = hxUserId;
    }
}
