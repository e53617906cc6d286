/*
 * Lets a page expose its current filter, receive an edited one, and optionally block filtering.
 */
package cn.misatix.dating.ui.fragment;

import cn.misatix.dating.bean.req.FriendCardInfoReq;

public interface OnFilterAdjustedListener {
    FriendCardInfoReq currentFilter();
    void onFilterAdjusted(FriendCardInfoReq req);
    default boolean filterIntercept() {return false;}
}
