package cn.misatix.dating.bean.resp;

import cn.misatix.dating.bean.RedDotNotification;

/**
 * Body of Api.like and Api.superLike. Besides the match outcome it carries the badge counts after
 * the swipe.
 */
public class SwipeResult extends NopeSwipeResult {

    /**
     * 1 when this swipe made a match.
     */
    private int isSystemMatch;
    /**
     * 1 when the two users were already matched before.
     */
    private int beforeMatchStatus;
    private int readStatus;
    private String hxUserName;
    /**
     * Passed on unchanged in the chat command messages sent to the other user.
     */
    private int isAddNum;
    private int isAddNumPoint;
    private int unChatMatched;
    private int unReadMatched;

    public int getIsSystemMatch() {
        return isSystemMatch;
    }

    public int getBeforeMatchStatus() {
        return beforeMatchStatus;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public String getHxUserName() {
        return hxUserName;
    }

    public int getIsAddNum() {
        return isAddNum;
    }

    public int getIsAddNumPoint() {
        return isAddNumPoint;
    }

    /**
     * Overwrites the like-me and matched badges with the counts in this result, the same way the
     * nope and chat-by-matched responses are applied.
     */
    public void resetRedDotNotificationLiveData() {
        RedDotNotification redDot = RedDotNotification.getInstance();
        redDot.resetLikeMeCount(getLikeMeUnReadTotal(), getLikeMeTotal());
        redDot.setMatchedTotal(unChatMatched);
        redDot.setMatchedUnreadTotal(unReadMatched);
    }
}
