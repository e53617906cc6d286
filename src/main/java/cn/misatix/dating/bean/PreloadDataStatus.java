/*
 * Holds two preload flags: whether to check the IP location against a whitelist, and whether a
 * soft update applies. Both are false after the no-arg constructor.
 */
package cn.misatix.dating.bean;

public class PreloadDataStatus {

    /**
     * 是否要判定ip地址是否在白名单中
     * true 是
     * false 不是
     */
    public boolean isCheckIpLocation() {
        return checkIpLocation;
    }

    public void setCheckIpLocation(boolean checkIpLocation) {
        this.checkIpLocation = checkIpLocation;
    }

    public boolean isSoftUpdate() {
        return softUpdate;
    }

    public void setSoftUpdate(boolean softUpdate) {
        this.softUpdate = softUpdate;
    }

    private boolean checkIpLocation;

    /**
     * 是否要判定是上传更新提示
     * true 是
     * false 不是
     */
    private boolean softUpdate;

    public PreloadDataStatus() {
    }

    public PreloadDataStatus(boolean checkIpLocation, boolean softUpdate) {
        this.checkIpLocation = checkIpLocation;
        this.softUpdate = softUpdate;
    }
}
