package cn.misatix.dating.bean.resp;

import cn.misatix.dating.bean.VisitorTempData;

import java.util.List;

/**
 * One page of Api.getVisitorsMe.
 */
public class VisitorsMeResp {

    private List<VisitorMe> rows;

    public List<VisitorMe> getRows() {
        return rows;
    }

    /**
     * A user who viewed the current user's profile.
     */
    public static class VisitorMe extends VisitorTempData {
    }
}
