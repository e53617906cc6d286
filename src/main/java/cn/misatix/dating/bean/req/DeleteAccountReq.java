/*
 * Body with the photo URLs held in one string, a reason code and free text, all fixed at
 * construction.
 */
package cn.misatix.dating.bean.req;

public class DeleteAccountReq extends ApiBaseParams {
    private String photoUrls;
    private int reason;
    private String text;

    public DeleteAccountReq(String photoUrls, int reason, String text) {
        this.photoUrls = photoUrls;
        this.reason = reason;
        this.text = text;
    }
}
