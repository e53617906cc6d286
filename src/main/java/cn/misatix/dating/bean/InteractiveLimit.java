/*
 * Holds interaction limits parsed from JSON through the SerializedName keys: two swipe counts, two
 * public photo counts, and a swipe limit time kept as a string. buildDefaultConfig supplies a
 * fixed set of the same values without any parsing.
 */
package cn.misatix.dating.bean;

import com.google.gson.annotations.SerializedName;

public class InteractiveLimit {

    //hot_first_swipe_limit_num-取新用户滑动限制（一次滑走限制，单位次）
    @SerializedName(value = "hot_first_swipe_limit_num")
    private int hotFirstSwipeLimitNum;
    //hot_second_swipe_limit_num-取会员滑动限制（一次滑走限制，单位次）
    @SerializedName(value = "hot_second_swipe_limit_num")
    private int hotSecondSwipeLimitNum;
    //跳转完善公共相册的未调用图片限制数量
    @SerializedName(value = "complete_public_photo_limit_num")
    private int completePublicPhotoLimitNum;
    //跳转审核公共相册的未调用图片限制数量
    @SerializedName(value = "check_public_photo_limit_num")
    private int checkPublicPhotoLimitNum;
    //滑走限制逻辑判定后的限制时间（为单位秒）
    @SerializedName(value = "hot_swipe_limit_time")
    private String hotSwipeLimitTime;

    /**
     * Gson can build through this constructor, so a key missing from the JSON leaves its field at
     * 0 or null rather than taking the values from buildDefaultConfig.
     */
    public InteractiveLimit() {
    }

    public InteractiveLimit(int hotFirstSwipeLimitNum, int hotSecondSwipeLimitNum, int completePublicPhotoLimitNum, int checkPublicPhotoLimitNum, String hotSwipeLimitTime) {
        this.hotFirstSwipeLimitNum = hotFirstSwipeLimitNum;
        this.hotSecondSwipeLimitNum = hotSecondSwipeLimitNum;
        this.completePublicPhotoLimitNum = completePublicPhotoLimitNum;
        this.checkPublicPhotoLimitNum = checkPublicPhotoLimitNum;
        this.hotSwipeLimitTime = hotSwipeLimitTime;
    }

    /**
     * Returns a new instance on each call, in constructor order: first swipe limit 50, second
     * swipe limit 10, complete-photo limit 50, check-photo limit 1, and limit time "43200". In the
     * seconds unit that the field comment gives, that time is 12 hours. The time stays a string,
     * so any arithmetic on it needs a parse first.
     */
    public static InteractiveLimit buildDefaultConfig() {
        return new InteractiveLimit(50, 10, 50, 1, "43200");
    }


    public int getHotFirstSwipeLimitNum() {
        return hotFirstSwipeLimitNum;
    }

    public void setHotFirstSwipeLimitNum(int hotFirstSwipeLimitNum) {
        this.hotFirstSwipeLimitNum = hotFirstSwipeLimitNum;
    }

    public int getHotSecondSwipeLimitNum() {
        return hotSecondSwipeLimitNum;
    }

    public void setHotSecondSwipeLimitNum(int hotSecondSwipeLimitNum) {
        this.hotSecondSwipeLimitNum = hotSecondSwipeLimitNum;
    }

    public int getCompletePublicPhotoLimitNum() {
        return completePublicPhotoLimitNum;
    }

    public void setCompletePublicPhotoLimitNum(int completePublicPhotoLimitNum) {
        this.completePublicPhotoLimitNum = completePublicPhotoLimitNum;
    }

    public int getCheckPublicPhotoLimitNum() {
        return checkPublicPhotoLimitNum;
    }

    public void setCheckPublicPhotoLimitNum(int checkPublicPhotoLimitNum) {
        this.checkPublicPhotoLimitNum = checkPublicPhotoLimitNum;
    }

    public String getHotSwipeLimitTime() {
        return hotSwipeLimitTime;
    }

    public void setHotSwipeLimitTime(String hotSwipeLimitTime) {
        this.hotSwipeLimitTime = hotSwipeLimitTime;
    }
}
