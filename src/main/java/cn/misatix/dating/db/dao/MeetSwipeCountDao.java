/*
 * Reads and saves one user's MeetSwipeCount row by user id; the lookup gives null when none is
 * stored.
 */
package cn.misatix.dating.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import cn.misatix.dating.db.entity.MeetSwipeCount;

@Dao
public interface MeetSwipeCountDao {

    @Query("SELECT * FROM MeetSwipeCount WHERE userId = :userId LIMIT 1")
    MeetSwipeCount getMeetSwipeCount(int userId);

    /**
     * A row with the same primary key is overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void save(MeetSwipeCount meetSwipeCount);
}
