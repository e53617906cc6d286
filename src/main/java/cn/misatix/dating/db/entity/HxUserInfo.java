/*
 * Room entity caching a user's Hx id, nickname and avatar, next to a numeric system user id and a
 * long lastUpdateTime.
 */
package cn.misatix.dating.db.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class HxUserInfo {
    @PrimaryKey
    @NonNull
    public int uid;

    @NonNull
    public String hxUserId = "";

    @NonNull
    public String hxNickName = "";

    @NonNull
    public String hxAvatar = "";

    @NonNull
    public long lastUpdateTime;

    @NonNull
    public int sysUserId;

}
