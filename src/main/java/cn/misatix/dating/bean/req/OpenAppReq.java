/*
 * Body carrying one device-info string, set through setDeviceInfo before sending.
 */
package cn.misatix.dating.bean.req;

public class OpenAppReq extends ApiBaseParams {
    private String deviceInfo;

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
