package cn.misatix.dating.bean;

import cn.misatix.dating.app.App;
import cn.misatix.dating.bean.resp.UserDetail;

import com.orhanobut.hawk.Hawk;

/**
 * One user's remaining non-VIP chat count, kept per user id in Hawk under MAP_CHAT_LIMIT_PARAMS.
 * The count that applies follows the signed-in user's gender (1 = male). When unitTime (ms) has
 * passed since lastUpdateTime (ms, server time), the counts start again from the server config.
 */
public class ChatLimitParams {
    private int userId;
    private long unitTime;
    private long lastUpdateTime;
    private int maleAvailableChatCount;
    private int femaleAvailableChatCount;

    public boolean availableChat() {
        refreshIfUnitPassed();
        return (isMale() ? maleAvailableChatCount : femaleAvailableChatCount) > 0;
    }

    public void consumeCountToChat() {
        refreshIfUnitPassed();
        if (isMale()) {
            maleAvailableChatCount = Math.max(0, maleAvailableChatCount - 1);
        } else {
            femaleAvailableChatCount = Math.max(0, femaleAvailableChatCount - 1);
        }
    }

    private void refreshIfUnitPassed() {
        long now = App.getInstance().getCurrentServerTime() * 1000L;
        if (now - lastUpdateTime < unitTime) {
            return;
        }
        ChatLimitServerConfig config =
                Hawk.get("CHAT_LIMIT_SERVER_CONFIG", new ChatLimitServerConfig());
        maleAvailableChatCount = config.getMaleLimit();
        femaleAvailableChatCount = config.getFemaleLimit();
        lastUpdateTime = now;
    }

    private boolean isMale() {
        UserDetail userDetail = Hawk.get("O_USER_DETAIL", null);
        return userDetail != null && userDetail.getGender() == 1;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUnitTime(long unitTime) {
        this.unitTime = unitTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setMaleAvailableChatCount(int maleAvailableChatCount) {
        this.maleAvailableChatCount = maleAvailableChatCount;
    }

    public void setFemaleAvailableChatCount(int femaleAvailableChatCount) {
        this.femaleAvailableChatCount = femaleAvailableChatCount;
    }
}
