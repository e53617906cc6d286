/*
 * Event carrying one boolean, isChangeInterested. The flag is set at construction and can be
 * changed afterwards through setChangeInterested.
 */
package cn.misatix.dating.event;

/**
 * 用户信息更新成功
 */
public class UserDetailUpdateSuccessEvent {

    private boolean isChangeInterested;

    public UserDetailUpdateSuccessEvent(boolean isChangeInterested) {
        this.isChangeInterested = isChangeInterested;
    }

    public boolean isChangeInterested() {
        return isChangeInterested;
    }

    public void setChangeInterested(boolean changeInterested) {
        isChangeInterested = changeInterested;
    }
}
