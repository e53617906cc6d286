/*
 * Holds one process-wide set of badge counters and publishes them through LiveData. The counters
 * cover likes of me, my visitors, my likes and matches, each as a total and an unread count, plus
 * unread Hx and team message counts and a system notification count. The single instance from
 * getInstance() is both the data holder and the LiveData value: every setter, adjust method and
 * bulk reset writes fields and then calls postValue(this). Observers therefore receive this same
 * object and read whichever counters they need. resetAll replaces every counter in one post, while
 * the set and adjust methods change one or two counters and post each time.
 */
package cn.misatix.dating.bean;

import androidx.lifecycle.LiveData;

/**
 * postValue hands the value to the main thread, so several posts made before that thread runs are
 * merged and observers see only the latest dispatch; because the value is always this same object,
 * that dispatch already reflects every change.
 */
public class RedDotNotification extends LiveData<RedDotNotification> {
    /**
     * Lazily created by getInstance and null until the first call.
     */
    private static RedDotNotification mInstance = null;
    private int likeMeTotal;
    private int likeMeUnreadTotal;
    private int visitorMeTotal;
    private int visitorMeUnreadTotal;
    private int myLikeTotal;
    private int myLikeUnreadTotal;
    private int matchedTotal;
    private int matchedUnreadTotal;
    private int unreadHxMsgTotal;
    private int unreadTeamMsgTotal;
    /**
     * Unlike the other counters this field is public, so assigning it directly changes the count
     * without a postValue, and observers are not told until some other change is posted.
     */
    public int sysNotificationTotal;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private RedDotNotification() {
    }

    /**
     * The outer null test skips locking once the instance exists; the inner test, under the class
     * lock, keeps two threads that both saw null from each building an instance.
     */
    public static RedDotNotification getInstance() {
        if (mInstance == null) {
            synchronized (RedDotNotification.class) {
                if (mInstance == null) {
                    mInstance = new RedDotNotification();
                }
            }
        }
        return mInstance;
    }


    /**
     * Overwrites all eleven counters in the parameter order shown and posts once, so observers get
     * one update for the whole batch. Arguments are stored as given, with no clamping of
     * negatives.
     */
    public void resetAll(int likeMeTotal, int likeMeUnreadTotal, int visitorMeTotal, int visitorMeUnreadTotal, int myLikeTotal, int myLikeUnreadTotal, int matchedTotal, int matchedUnreadTotal, int unreadHxMsgTotal, int unreadTeamMsgTotal, int sysNotificationTotal) {
        this.likeMeTotal = likeMeTotal;
        this.likeMeUnreadTotal = likeMeUnreadTotal;
        this.visitorMeTotal = visitorMeTotal;
        this.visitorMeUnreadTotal = visitorMeUnreadTotal;
        this.myLikeTotal = myLikeTotal;
        this.myLikeUnreadTotal = myLikeUnreadTotal;
        this.matchedTotal = matchedTotal;
        this.matchedUnreadTotal = matchedUnreadTotal;
        this.unreadHxMsgTotal = unreadHxMsgTotal;
        this.unreadTeamMsgTotal = unreadTeamMsgTotal;
        this.sysNotificationTotal = sysNotificationTotal;
        postValue(this);
    }

    public int getLikeMeTotal() {
        return likeMeTotal;
    }

    /**
     * The plain setters store the value as given, negatives included, and then post; only the
     * adjust methods clamp at zero.
     */
    public void setLikeMeTotal(int likeMeTotal) {
        this.likeMeTotal = likeMeTotal;
        postValue(this);
    }

    public int getLikeMeUnreadTotal() {
        return likeMeUnreadTotal;
    }

    public void setLikeMeUnreadTotal(int likeMeUnreadTotal) {
        this.likeMeUnreadTotal = likeMeUnreadTotal;
        postValue(this);
    }

    public int getVisitorMeTotal() {
        return visitorMeTotal;
    }

    public void setVisitorMeTotal(int visitorMeTotal) {
        this.visitorMeTotal = visitorMeTotal;
        postValue(this);
    }

    /**
     * Argument order is unread count first, then total, so swapping them stores each value in the
     * other counter; both fields are written before a single post.
     */
    public void setVisitor(int visitorMeUnreadTotal, int visitorMeTotal) {
        this.visitorMeUnreadTotal = visitorMeUnreadTotal;
        this.visitorMeTotal = visitorMeTotal;
        postValue(this);
    }

    public int getMyLikeTotal() {
        return myLikeTotal;
    }

    public void setMyLikeTotal(int myLikeTotal) {
        this.myLikeTotal = myLikeTotal;
        postValue(this);
    }

    public int getMyLikeUnreadTotal() {
        return myLikeUnreadTotal;
    }

    public void setMyLikeUnreadTotal(int myLikeUnreadTotal) {
        this.myLikeUnreadTotal = myLikeUnreadTotal;
        postValue(this);
    }

    public int getMatchedTotal() {
        return matchedTotal;
    }

    public void setMatchedTotal(int matchedTotal) {
        this.matchedTotal = matchedTotal;
        postValue(this);
    }

    public int getSysNotificationTotal() {
        return sysNotificationTotal;
    }

    public void setSysNotificationTotal(int sysNotificationTotal) {
        this.sysNotificationTotal = sysNotificationTotal;
        postValue(this);
    }

    public int getMatchedUnreadTotal() {
        return matchedUnreadTotal;
    }

    public void setMatchedUnreadTotal(int matchedUnreadTotal) {
        this.matchedUnreadTotal = matchedUnreadTotal;
        postValue(this);
    }

    public int getUnreadHxMsgTotal() {
        return unreadHxMsgTotal;
    }

    public void setUnreadHxMsgTotal(int unreadHxMsgTotal) {
        this.unreadHxMsgTotal = unreadHxMsgTotal;
        postValue(this);
    }

    public int getUnreadTeamMsgTotal() {
        return unreadTeamMsgTotal;
    }

    public void setUnreadTeamMsgTotal(int unreadTeamMsgTotal) {
        this.unreadTeamMsgTotal = unreadTeamMsgTotal;
        postValue(this);
    }

    /**
     * Operation codes for the adjust methods; any other value leaves the counter unchanged but
     * still posts.
     */
    public static final int ADJUST_TYPE_ADD = 1;
    public static final int ADJUST_TYPE_REDUCE = 2;
    public static final int ADJUST_TYPE_RESET = 3;

    /**
     * ADD raises the counter by one. REDUCE lowers it by one but not below zero: 3 becomes 2, and
     * 0 stays 0 because Math.max(-1, 0) is 0. RESET sets it to zero. The other adjust methods
     * below follow the same pattern for their own counter.
     */
    public void adjustLikeMeTotal(int adjustType) {
        switch (adjustType) {
            case ADJUST_TYPE_ADD:
                ++this.likeMeTotal;
                break;
            case ADJUST_TYPE_REDUCE:
                this.likeMeTotal = Math.max(this.likeMeTotal - 1, 0);
                break;
            case ADJUST_TYPE_RESET:
                this.likeMeTotal = 0;
                break;
            default:
                break;

        }
        // Reached even when adjustType matched no case, so observers are notified with unchanged
        // counts.
        postValue(this);
    }

    public void adjustLikeMeUnreadTotal(int adjustType) {
        switch (adjustType) {
            case ADJUST_TYPE_ADD:
                ++this.likeMeUnreadTotal;
                break;
            case ADJUST_TYPE_REDUCE:
                this.likeMeUnreadTotal = Math.max(this.likeMeUnreadTotal - 1, 0);
                break;
            case ADJUST_TYPE_RESET:
                this.likeMeUnreadTotal = 0;
                break;
            default:
                break;

        }
        postValue(this);
    }

    public void adjustVisitorMeTotal(int adjustType) {
        switch (adjustType) {
            case ADJUST_TYPE_ADD:
                ++this.visitorMeTotal;
                break;
            case ADJUST_TYPE_REDUCE:
                this.visitorMeTotal = Math.max(this.visitorMeTotal - 1, 0);
                break;
            case ADJUST_TYPE_RESET:
                this.visitorMeTotal = 0;
                break;
            default:
                break;

        }
        postValue(this);
    }

    public void adjustVisitorMeUnreadTotal(int adjustType) {
        switch (adjustType) {
            case ADJUST_TYPE_ADD:
                ++this.visitorMeUnreadTotal;
                break;
            case ADJUST_TYPE_REDUCE:
                this.visitorMeUnreadTotal = Math.max(this.visitorMeUnreadTotal - 1, 0);
                break;
            case ADJUST_TYPE_RESET:
                this.visitorMeUnreadTotal = 0;
                break;
            default:
                break;
        }
        postValue(this);
    }

    public void adjustMyLikeTotal(int adjustType) {
        switch (adjustType) {
            case ADJUST_TYPE_ADD:
                ++this.myLikeTotal;
                break;
            case ADJUST_TYPE_REDUCE:
                this.myLikeTotal = Math.max(this.myLikeTotal - 1, 0);
                break;
            case ADJUST_TYPE_RESET:
                this.myLikeTotal = 0;
                break;
            default:
                break;

        }
        postValue(this);
    }

    public void adjustMyLikeUnreadTotal(int adjustType) {
        switch (adjustType) {
            case ADJUST_TYPE_ADD:
                ++this.myLikeUnreadTotal;
                break;
            case ADJUST_TYPE_REDUCE:
                this.myLikeUnreadTotal = Math.max(this.myLikeUnreadTotal - 1, 0);
                break;
            case ADJUST_TYPE_RESET:
                this.myLikeUnreadTotal = 0;
                break;
            default:
                break;

        }
        postValue(this);
    }

    public void adjustMatchedTotal(int adjustType) {
        switch (adjustType) {
            case ADJUST_TYPE_ADD:
                ++this.matchedTotal;
                break;
            case ADJUST_TYPE_REDUCE:
                this.matchedTotal = Math.max(this.matchedTotal - 1, 0);
                break;
            case ADJUST_TYPE_RESET:
                this.matchedTotal = 0;
                break;
            default:
                break;

        }
        postValue(this);
    }

    public void adjustMatchedUnreadTotal(int adjustType) {
        switch (adjustType) {
            case ADJUST_TYPE_ADD:
                ++this.matchedUnreadTotal;
                break;
            case ADJUST_TYPE_REDUCE:
                this.matchedUnreadTotal = Math.max(this.matchedUnreadTotal - 1, 0);
                break;
            case ADJUST_TYPE_RESET:
                this.matchedUnreadTotal = 0;
                break;
            default:
                break;

        }
        postValue(this);
    }


    public void adjustUnreadTeamMsgTotal(int adjustType) {
        switch (adjustType) {
            case ADJUST_TYPE_ADD:
                ++this.unreadTeamMsgTotal;
                break;
            case ADJUST_TYPE_REDUCE:
                this.unreadTeamMsgTotal = Math.max(this.unreadTeamMsgTotal - 1, 0);
                break;
            case ADJUST_TYPE_RESET:
                this.unreadTeamMsgTotal = 0;
                break;
            default:
                break;

        }
        postValue(this);
    }

    /**
     * Same argument order as setVisitor, with the unread count first and the total second; both
     * are written before one post.
     */
    public void resetLikeMeCount(int unReadLikeMeCount, int likeMeTotal) {
        this.likeMeTotal = likeMeTotal;
        this.likeMeUnreadTotal = unReadLikeMeCount;
        postValue(this);
    }

    public int getVisitorMeUnreadTotal() {
        return visitorMeUnreadTotal;
    }
}
