package cn.misatix.dating.bean.resp;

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
     * A user who viewed the current user's profile. No caller reads a field of it yet.
     */
    public static class VisitorMe {
    }
}
