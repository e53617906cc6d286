package cn.misatix.dating.bean.resp;

/**
 * Body of Api.getCheckStatus: whether the review of the user's own content denied anything, and
 * which item (type 1 avatar, 2 about me), with the title to show.
 */
public class CheckStatusResp {
    /**
     * 1 when some reviewed content was denied.
     */
    private int isDeny;
    private int type;
    private String title;
    private int itemId;

    public boolean hasDeny() {
        return isDeny == 1;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public int getItemId() {
        return itemId;
    }
}
