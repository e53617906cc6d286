/*
 * Looks up one stored conversation relationship by chat user pair and adds new ones under
 * caller-chosen uids.
 */
package cn.misatix.dating.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import cn.misatix.dating.db.entity.HxConversationRelationship;

@Dao
public interface HxConversationRelationshipDao {

    @Query("SELECT * FROM HxConversationRelationship WHERE myHxUserId = :myHxUserId AND friendHxUserId = :friendHxUserId LIMIT 1")
    HxConversationRelationship getRelationship(String myHxUserId, String friendHxUserId);

    @Query("SELECT IFNULL(MAX(uid), 0) FROM HxConversationRelationship")
    int maxUid();

    /**
     * Without a conflict strategy Room aborts, so inserting an existing uid throws.
     */
    @Insert
    void insert(HxConversationRelationship relationship);
}
