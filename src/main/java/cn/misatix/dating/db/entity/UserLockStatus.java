/*
 * Room entity keyed by an int uid that records, for one Hx id, whether a lock has been handled and
 * its reason code.
 */
package cn.misatix.dating.db.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class UserLockStatus {
    @PrimaryKey
    @NonNull
    public int uid;

    @NonNull
    public String hxUserId = "";

    /**
     * 0=未处理；1=已处理
     */
    @NonNull
    public int isCheck;

    /**
     * 0=此处无锁；1=Pending；2=New Match
     */
    @NonNull
    public int reason;
}
