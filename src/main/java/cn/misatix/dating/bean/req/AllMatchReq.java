/*
 * Paged request body. setPage lets one object be reused for the next page, while size stays as it
 * was constructed.
 */
package cn.misatix.dating.bean.req;

public class AllMatchReq extends ApiBaseParams {
    private int page;
    private int size;

    public AllMatchReq(int page, int size) {
        this.page = page;
        this.size = size;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
