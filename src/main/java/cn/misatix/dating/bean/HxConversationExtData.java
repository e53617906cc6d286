/*
 * Holds a recalled message's id and server time and turns them into JSON with Gson.
 */
package cn.misatix.dating.bean;

import com.google.gson.Gson;

public class HxConversationExtData {

    /* 撤销消息的id */
    private String recallMsgHxId;

    /* 撤回消息的时间 */
    private long recallMegServerTime;


    public String getRecallMsgHxId() {
        return recallMsgHxId;
    }

    public void setRecallMsgHxId(String recallMsgHxId) {
        this.recallMsgHxId = recallMsgHxId;
    }

    public long getRecallMsgServerTime() {
        return recallMegServerTime;
    }

    public void setRecallMsgServerTime(long recallMsgServerTime) {
        this.recallMegServerTime = recallMsgServerTime;
    }

    /**
     * Gson names keys after fields, so the time goes out as recallMegServerTime, and a null id is
     * left out.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
