/*
 * Holds one page of top picks as a list of rows, each pairing a user id with that user's display
 * data, all read through getters only.
 */
package cn.misatix.dating.bean.resp;

import java.util.List;

/**
 * One page of Api.getNewTopPicks, getVerifiedTopPicks and getRecentlyActiveTopPicks.
 */
public class TopPicksResp {

    private List<TopPicks> rows;

    public List<TopPicks> getRows() {
        return rows;
    }

    public static class TopPicks {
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
     * User has no id field of its own; the id of the person it describes is the enclosing row's
     * userId.
     */
    public static class User {
        private String nickname;
        private String avatarUrl;
        private int age;
        private String hxUserName;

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
    }
}
