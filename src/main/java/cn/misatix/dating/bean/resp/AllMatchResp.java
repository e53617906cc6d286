package cn.misatix.dating.bean.resp;

import java.util.List;

/**
 * One page of Api.getAllMatch.
 */
public class AllMatchResp {

    private List<AllMatch> rows;

    public List<AllMatch> getRows() {
        return rows;
    }

    /**
     * One matched friend. No caller reads a field of it yet.
     */
    public static class AllMatch {
    }
}
