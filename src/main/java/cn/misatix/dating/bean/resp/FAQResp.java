package cn.misatix.dating.bean.resp;

/**
 * One question of Api.faq.
 */
public class FAQResp {

    private int id;
    /**
     * Whether the answer is shown; set on screen, not by the server.
     */
    private boolean expand;

    public int getId() {
        return id;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
