package cn.misatix.dating.bean;

/**
 * Non-VIP chat quota, kept in Hawk under CHAT_LIMIT_SERVER_CONFIG. The defaults apply while the
 * server has sent none: a few new chats per day.
 */
public class ChatLimitServerConfig {
    private int maleLimit = 3;
    private int femaleLimit = 3;
    /* 刷新周期，秒 */
    private int refreshTime = 24 * 60 * 60;

    public int getMaleLimit() {
        return maleLimit;
    }

    public int getFemaleLimit() {
        return femaleLimit;
    }

    public int getRefreshTime() {
        return refreshTime;
    }
}
