package cn.misatix.dating.bean.resp;

/**
 * Body of Api.getCheckStatus: whether the review of the user's own content denied anything.
 */
public class CheckStatusResp {

    /**
     * 1 when some reviewed content was denied.
     */
    private int isDeny;

    public boolean hasDeny() {
        return isDeny == 1;
    }
}
