/*
 * Badge counts for four lists (like-me, visitors, my likes and matches), each as a total and an
 * unread count, plus one total for system notifications. The counts are read-only and stay 0 when
 * the response omits them.
 */
package cn.misatix.dating.bean.resp;

/**
 * Body of Api.messageNum: the badge counts the server keeps.
 */
public class NotificationCountResp {
    private int likeMeTotal;
    private int likeMeUnreadTotal;
    private int visitorMeTotal;
    private int visitorMeUnreadTotal;
    private int myLikeTotal;
    private int myLikeUnreadTotal;
    private int matchedTotal;
    private int matchedUnreadTotal;
    /**
     * System notifications have only a total, with no unread count beside it.
     */
    private int sysNotificationTotal;

    public int getLikeMeTotal() {
        return likeMeTotal;
    }

    public int getLikeMeUnreadTotal() {
        return likeMeUnreadTotal;
    }

    public int getVisitorMeTotal() {
        return visitorMeTotal;
    }

    public int getVisitorMeUnreadTotal() {
        return visitorMeUnreadTotal;
    }

    public int getMyLikeTotal() {
        return myLikeTotal;
    }

    public int getMyLikeUnreadTotal() {
        return myLikeUnreadTotal;
    }

    public int getMatchedTotal() {
        return matchedTotal;
    }

    public int getMatchedUnreadTotal() {
        return matchedUnreadTotal;
    }

    public int getSysNotificationTotal() {
        return sysNotificationTotal;
    }
}
