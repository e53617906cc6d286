/*
 * Two flags for the client: a China IP check and a whitelist check, false when absent.
 */
package cn.misatix.dating.bean.resp;

public class ChinaMainIpResp {

    private boolean chinaIP;
    private boolean whiteList;

    public boolean isChinaIP() {
        return chinaIP;
    }

    public boolean isWhiteList() {
        return whiteList;
    }
}
