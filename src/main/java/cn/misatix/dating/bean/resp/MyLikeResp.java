package cn.misatix.dating.bean.resp;

import java.util.List;

/**
 * One page of Api.getMyLike.
 */
public class MyLikeResp {

    private List<MyLike> rows;

    public List<MyLike> getRows() {
        return rows;
    }

    /**
     * A user the current user liked. No caller reads a field of it.
     */
    public static class MyLike {
    }
}
