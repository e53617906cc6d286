/*
 * A read-only user card. It holds the id, chat user name, photos, age, gender and relationship,
 * and the location both as numeric codes and as Country and City objects. It also holds the
 * verification status and the VIP end time. Fields missing from the response keep 0 or null.
 */
package cn.misatix.dating.bean.resp;

import cn.misatix.dating.bean.City;
import cn.misatix.dating.bean.Country;

/**
 * One user card of Api.nearBy and Api.search.
 */
public class FriendBaseInfo {

    private int id;
    /**
     * The user name on the chat side, kept apart from the numeric id.
     */
    private String hxUserName;
    private String nickname;
    private String avatar;
    private String publicPhotoUrl;
    private int age;
    /**
     * 1 is male, anything else female.
     */
    private int gender;
    /**
     * 1-based index into R.array.relationship; 0 means not set.
     */
    private int relationship;
    /**
     * Location as codes; countryObj and cityObj carry the country and city as objects, and state
     * has no object here.
     */
    private long country;
    private long state;
    private long city;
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

    public int getId() {
        return id;
    }

    public String getHxUserName() {
        return hxUserName;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPublicPhotoUrl() {
        return publicPhotoUrl;
    }

    public int getAge() {
        return age;
    }

    public int getGender() {
        return gender;
    }

    public int getRelationship() {
        return relationship;
    }

    public long getCountry() {
        return country;
    }

    public long getState() {
        return state;
    }

    public long getCity() {
        return city;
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
     * Seconds, so it must be multiplied by 1000 before it is compared with
     * System.currentTimeMillis().
     */
    public long getVipEndTime() {
        return vipEndTime;
    }
}
