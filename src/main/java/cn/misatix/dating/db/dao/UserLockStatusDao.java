/*
 * Reads one chat user's stored lock status by chat user id, or null when no row is stored.
 */
package cn.misatix.dating.db.dao;

import androidx.room.Dao;
import androidx.room.Query;

import cn.misatix.dating.db.entity.UserLockStatus;

@Dao
public interface UserLockStatusDao {

    @Query("SELECT * FROM UserLockStatus WHERE hxUserId = :hxUserId LIMIT 1")
    UserLockStatus getLockStatus(String hxUserId);
}
