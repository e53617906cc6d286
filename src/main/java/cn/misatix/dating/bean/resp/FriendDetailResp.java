/*
 * A read-only subset of another user's profile: id, nickname, avatar, public photo URLs, the
 * self-introduction, and country and city codes. When the response carries no photo list,
 * publicPicUrl stays null, so check it before indexing.
 */
package cn.misatix.dating.bean.resp;

import java.util.List;

/**
 * Body of Api.getFriendDetail and getFriendDetailByHxUserId: another user's profile, with
 * UserDetail's field names.
 */
public class FriendDetailResp {

    private int id;
    private String nickname;
    private String avatar;
    private List<String> publicPicUrl;
    private String personalInfo;
    private long country;
    private long city;

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public List<String> getPublicPicUrl() {
        return publicPicUrl;
    }

    public String getPersonalInfo() {
        return personalInfo;
    }

    public long getCountry() {
        return country;
    }

    public long getCity() {
        return city;
    }
}
