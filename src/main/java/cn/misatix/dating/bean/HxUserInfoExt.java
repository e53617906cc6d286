/*
 * Maps the JSON key user_id to an int user id through Gson; a missing key leaves it at 0.
 */
package cn.misatix.dating.bean;

import com.google.gson.annotations.SerializedName;

public class HxUserInfoExt {

    /**
     * 数据库用户的id
     */
    @SerializedName("user_id")
    private int sysUserId;


    public int getSysUserId() {
        return sysUserId;
    }

    public void setSysUserId(int sysUserId) {
        this.sysUserId = sysUserId;
    }
}
