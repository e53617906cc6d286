/*
 * Private mode state as an int, read-only and 0 when the response omits it.
 */
package cn.misatix.dating.bean.resp;

public class PrivateModeResp {

    private int isPrivateMode;

    public int getIsPrivateMode() {
        return isPrivateMode;
    }
}
