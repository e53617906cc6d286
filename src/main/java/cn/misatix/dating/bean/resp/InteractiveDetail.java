/*
 * One page of users behind interactions. Each row pairs the time of an interaction with a nested
 * UserDetail holding the other user's card fields. Everything is read only through getters, and
 * rows, userDetail and the location objects stay null when the response omits them.
 */
package cn.misatix.dating.bean.resp;

import cn.misatix.dating.bean.City;
import cn.misatix.dating.bean.Country;

import java.util.List;

/**
 * One page of Api.getInteractiveInfo and Api.getNewMatched: the users behind an interaction.
 */
public class InteractiveDetail {

    /**
     * Null when the response carries no rows.
     */
    private List<UserInfo> rows;

    public List<UserInfo> getRows() {
        return rows;
    }

    public static class UserInfo {
        /**
         * When the interaction happened, in seconds.
         */
        private long createTime;
        private UserDetail userDetail;

        /**
         * Seconds, so multiply by 1000 for millisecond-based clocks and dates.
         */
        public long getCreateTime() {
            return createTime;
        }

        public UserDetail getUserDetail() {
            return userDetail;
        }

        public static class UserDetail {
            private String nickname;
            private String avatar;
            private int age;
            /**
             * 1 is male, anything else female.
             */
            private int gender;
            /**
             * Location is held here only as objects, with no numeric country, state or city codes.
             */
            private Country countryObj;
            private City cityObj;
            /**
             * 2 means verified.
             */
            private int isVerify;
            /**
             * In seconds.
             */
            private long vipEndTime;

            public String getNickname() {
                return nickname;
            }

            public String getAvatar() {
                return avatar;
            }

            public int getAge() {
                return age;
            }

            public int getGender() {
                return gender;
            }

            public Country getCountryObj() {
                return countryObj;
            }

            public City getCityObj() {
                return cityObj;
            }

            public int getIsVerify() {
                return isVerify;
            }

            /**
             * Seconds, so multiply by 1000 before comparing with System.currentTimeMillis().
             */
            public long getVipEndTime() {
                return vipEndTime;
            }
        }
    }
}
