/*
 * Body with a type code and the text to be checked, both fixed at construction.
 */
package cn.misatix.dating.bean.req;

public class KeywordCheckReq extends ApiBaseParams {
    private int type;
    private String content;

    public KeywordCheckReq(int type, String content) {
        this.type = type;
        this.content = content;
    }
}
