/*
 * Body naming a user id and a report type code, both fixed at construction.
 */
package cn.misatix.dating.bean.req;

public class ReportReq extends ApiBaseParams {
    private int userId;
    private int type;

    public ReportReq(int userId, int type) {
        this.userId = userId;
        this.type = type;
    }
}
