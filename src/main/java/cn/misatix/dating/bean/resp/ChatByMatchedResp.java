/*
 * Two matched counts, one for matches not yet chatted with and one for matches not yet read, both
 * 0 when absent.
 */
package cn.misatix.dating.bean.resp;

public class ChatByMatchedResp {

    private int unChatMatched;
    private int unReadMatched;

    public int getUnChatMatched() {
        return unChatMatched;
    }

    public int getUnReadMatched() {
        return unReadMatched;
    }
}
