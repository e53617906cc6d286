/*
 * Room entity keyed by an int uid that records two Hx ids, myHxUserId and beHxUserId, with a long
 * lastUpdateTime.
 */
package cn.misatix.dating.db.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class NoShowHxConversation {

    @PrimaryKey
    @NonNull
    public int uid;

    @NonNull
    public String myHxUserId = "";

    @NonNull
    public String beHxUserId = "";

    @NonNull
    public long lastUpdateTime;
}
