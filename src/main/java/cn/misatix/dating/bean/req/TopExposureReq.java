package cn.misatix.dating.bean.req;

/**
 * Paging cursor of the exposure wall; the repository advances the page after a non-empty result.
 */
public class TopExposureReq extends ApiBaseParams {
    private int page = 1;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
