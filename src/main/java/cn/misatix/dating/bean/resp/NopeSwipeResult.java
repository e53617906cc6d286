package cn.misatix.dating.bean.resp;

/**
 * Body of Api.nope and Api.rewind: the like-me badge counts after the swipe.
 */
public class NopeSwipeResult {

    private int likeMeTotal;
    private int likeMeUnReadTotal;

    public int getLikeMeTotal() {
        return likeMeTotal;
    }

    public int getLikeMeUnReadTotal() {
        return likeMeUnReadTotal;
    }
}
