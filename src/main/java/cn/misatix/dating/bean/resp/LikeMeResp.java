/*
 * One page of users who liked the current user. The total and unRead counts sit beside the rows,
 * and each row pairs a user id with a User card. User is declared directly in LikeMeResp rather
 * than inside LikeMe, so AllMatchResp reuses it as LikeMeResp.User.
 */
package cn.misatix.dating.bean.resp;

import java.util.List;

/**
 * One page of Api.getLikeMe, with the like-me counts.
 */
public class LikeMeResp {

    private int total;
    private int unRead;
    private List<LikeMe> rows;

    public int getTotal() {
        return total;
    }

    public int getUnRead() {
        return unRead;
    }

    public List<LikeMe> getRows() {
        return rows;
    }

    /**
     * A user who liked the current user.
     */
    public static class LikeMe {
        private int userId;
        private User user;

        public int getUserId() {
            return userId;
        }

        public User getUser() {
            return user;
        }
    }

    /**
     * Shared by LikeMe rows and AllMatchResp.AllMatch, so a field change here affects both.
     */
    public static class User {
        private String nickname;
        private String avatarUrl;
        private int age;
        private String hxUserName;
        /**
         * 1 when the user's account is locked.
         */
        private int isLocked;

        public String getNickname() {
            return nickname;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public int getAge() {
            return age;
        }

        public String getHxUserName() {
            return hxUserName;
        }

        /**
         * Only the value 1 means locked; 0 and any other value mean not locked.
         */
        public int getIsLocked() {
            return isLocked;
        }
    }
}
