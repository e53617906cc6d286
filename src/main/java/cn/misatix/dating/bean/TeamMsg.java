/*
 * Wraps one message text, fixed at construction and read through getContent.
 */
package cn.misatix.dating.bean;

public class TeamMsg {
    private String content;

    public TeamMsg(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
