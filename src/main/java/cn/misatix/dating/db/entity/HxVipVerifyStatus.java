/*
 * Room entity that is also a Gson model. SerializedName maps server JSON keys onto its fields, and
 * the server user id doubles as the primary key.
 */
package cn.misatix.dating.db.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

@Entity
public class HxVipVerifyStatus {
    @PrimaryKey
    @NonNull
    @SerializedName("user_id")
    public int userId;
    @SerializedName("hxim_username")
    @NonNull
    public String hxUserId = "";

    /**
     * 0=非vip；1=vip
     */
    @SerializedName("is_vip")
    public int isVip;

    /**
     * 0=未认证，1=认证中，2=通过，3=不通过
     */
    @SerializedName("identity_audit_status")
    public int isVerified;
}
