/*
 * A single flag from a keyword check, false when the response omits it.
 */
package cn.misatix.dating.bean.resp;

public class KeywordCheckResp {

    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
