package cn.misatix.dating.db.dao;

import androidx.room.Dao;
import androidx.room.Query;

@Dao
public interface NoShowHxConversationDao {

    /**
     * Shows the conversation with beHxUserId again in myHxUserId's list.
     */
    @Query("DELETE FROM NoShowHxConversation WHERE myHxUserId = :myHxUserId AND beHxUserId = :beHxUserId")
    void delete(String myHxUserId, String beHxUserId);
}
