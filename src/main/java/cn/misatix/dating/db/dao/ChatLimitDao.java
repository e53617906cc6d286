/*
 * Reads and writes ChatLimit rows, looked up by user pair and stored by uid.
 */
package cn.misatix.dating.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import cn.misatix.dating.db.entity.ChatLimit;

@Dao
public interface ChatLimitDao {

    @Query("SELECT * FROM ChatLimit WHERE myHxUserId = :myHxUserId AND friendHxUserId = :friendHxUserId LIMIT 1")
    ChatLimit getChatLimit(String myHxUserId, String friendHxUserId);

    /**
     * IFNULL makes an empty table give 0 instead of null.
     */
    @Query("SELECT IFNULL(MAX(uid), 0) FROM ChatLimit")
    int maxUid();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void save(ChatLimit chatLimit);
}
