package cn.misatix.dating.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import cn.misatix.dating.db.entity.HxUserInfo;

@Dao
public interface HxUserInfoDao {

    @Query("SELECT * FROM HxUserInfo WHERE hxUserId = :hxUserId LIMIT 1")
    HxUserInfo getHxUserInfo(String hxUserId);

    /**
     * Rows are keyed by the user's id (uid = sysUserId), so a newer copy replaces the old one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void save(HxUserInfo hxUserInfo);
}
