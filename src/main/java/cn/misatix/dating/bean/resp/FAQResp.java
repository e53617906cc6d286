package cn.misatix.dating.bean.resp;

/**
 * One question of Api.faq.
 */
public class FAQResp {

    private int id;
    private String question;
    private String answer;
    /**
     * Whether the answer is shown; set on screen, not by the server.
     */
    private boolean expand;

    public int getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
