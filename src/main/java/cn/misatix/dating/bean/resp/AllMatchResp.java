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
     * One matched friend, with the same user fields as LikeMeResp.
     */
    public static class AllMatch {
        private int userId;
        /**
         * 1 once the signed-in user has seen this match.
         */
        private int readStatus;
        private LikeMeResp.User user;

        public int getUserId() {
            return userId;
        }

        public int getReadStatus() {
            return readStatus;
        }

        public void setReadStatus(int readStatus) {
            this.readStatus = readStatus;
        }

        public LikeMeResp.User getUser() {
            return user;
        }
    }
}
