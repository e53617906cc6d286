/*
 * Paged request body with a server time. clearUnread is not in the constructor, so it goes out as
 * 0 unless setClearUnread is called. setPage and setServerTime let one object be reused across
 * loads.
 */
package cn.misatix.dating.bean.req;

public class DiscoverLikeMeReq extends ApiBaseParams {
    private int page;
    private int size;
    private long serverTime;
    private int clearUnread;

    public DiscoverLikeMeReq(int page, int size, long serverTime) {
        this.page = page;
        this.size = size;
        this.serverTime = serverTime;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public void setClearUnread(int clearUnread) {
        this.clearUnread = clearUnread;
    }
}
