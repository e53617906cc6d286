/*
 * Pairs a list of top picks with a type string. The list is stored by reference, so changes made
 * through the caller's list show up here, and a null list stays null.
 */
package cn.misatix.dating.bean;

import cn.misatix.dating.bean.resp.TopPicksResp;

import java.util.List;

public class LatestTopPicks {

    public LatestTopPicks() {
    }

    public LatestTopPicks(List<TopPicksResp.TopPicks> latestTopPicks, String type) {
        this.latestTopPicks = latestTopPicks;
        this.type = type;
    }

    private List<TopPicksResp.TopPicks> latestTopPicks;

    private String type;


    public List<TopPicksResp.TopPicks> getLatestTopPicks() {
        return latestTopPicks;
    }

    public void setLatestTopPicks(List<TopPicksResp.TopPicks> latestTopPicks) {
        this.latestTopPicks = latestTopPicks;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
