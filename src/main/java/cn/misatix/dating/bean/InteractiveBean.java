/*
 * Holds the target of a card action. It is set once through the ten-argument constructor, and only
 * the chat id, nickname, avatar and user id can be read back.
 */
package cn.misatix.dating.bean;

/**
 * The user a card action (like, nope, kiss, super like) is aimed at.
 */
public class InteractiveBean {
    private String hxUserId;
    private String nickName;
    private String avatar;
    private long country;
    private long state;
    private long city;
    private int gender;
    private int age;
    private int relationship;
    private int userId;

    /**
     * Argument order matters: country, state and city are longs and gender, age, relationship and
     * userId are ints. Swapping two neighbours of the same type compiles but mixes their values.
     */
    public InteractiveBean(String hxUserId, String nickName, String avatar, long country,
            long state, long city, int gender, int age, int relationship, int userId) {
        this.hxUserId = hxUserId;
        this.nickName = nickName;
        this.avatar = avatar;
        this.country = country;
        this.state = state;
        this.city = city;
        this.gender = gender;
        this.age = age;
        this.relationship = relationship;
        this.userId = userId;
    }

    public String getHxUserId() {
        return hxUserId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getUserId() {
        return userId;
    }
}
