/*
 * Room entity pairing the current user with a friend by numeric and Hx ids. It also stores whether
 * chatting is allowed and the friend's VIP flag.
 */
package cn.misatix.dating.db.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class ChatLimit {
    @PrimaryKey
    @NonNull
    public int uid;

    @NonNull
    public int myUserId;
    @NonNull
    public String myHxUserId = "";

    @NonNull
    public int friendUserId;

    @NonNull
    public String friendHxUserId = "";

    /**
     * 0=不可以聊天；1=可以聊天
     */
    @NonNull
    public int chatAvailable;

    /**
     * 1=VIP，2=非VIP
     */
    @NonNull
    public int friendVipStatus;
}
