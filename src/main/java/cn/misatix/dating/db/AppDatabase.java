/*
 * Declares the app's Room database: ten entity tables, schema version 1 with no schema file
 * exported, and one abstract accessor per DAO that Room implements. DB.getInstance().getAppDB()
 * builds it as "dating.db" and hands out one instance per application, through which ChatPresenter
 * reaches its table. Changing any entity's columns changes the schema, which Room checks against
 * version 1 when it opens the file.
 */
package cn.misatix.dating.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import cn.misatix.dating.db.dao.ChatLimitDao;
import cn.misatix.dating.db.dao.HxConversationRelationshipDao;
import cn.misatix.dating.db.dao.HxUserInfoDao;
import cn.misatix.dating.db.dao.MeetSwipeCountDao;
import cn.misatix.dating.db.dao.NoShowHxConversationDao;
import cn.misatix.dating.db.dao.UserLockStatusDao;
import cn.misatix.dating.db.entity.ChatLimit;
import cn.misatix.dating.db.entity.HxConversationRelationship;
import cn.misatix.dating.db.entity.HxMsgSyncRecord;
import cn.misatix.dating.db.entity.HxUserInfo;
import cn.misatix.dating.db.entity.HxVipVerifyStatus;
import cn.misatix.dating.db.entity.MeetSwipeCount;
import cn.misatix.dating.db.entity.NoShowHxConversation;
import cn.misatix.dating.db.entity.SysHxMsgReadStatus;
import cn.misatix.dating.db.entity.UserInteractiveRecord;
import cn.misatix.dating.db.entity.UserLockStatus;

/**
 * The app's local database: every table of db.entity.
 */
@Database(entities = {ChatLimit.class, HxConversationRelationship.class, HxMsgSyncRecord.class, HxUserInfo.class,
        HxVipVerifyStatus.class, MeetSwipeCount.class, NoShowHxConversation.class, SysHxMsgReadStatus.class,
        UserInteractiveRecord.class, UserLockStatus.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    public abstract MeetSwipeCountDao meetSwipeCountDao();

    public abstract NoShowHxConversationDao noShowHxConversationDao();

    public abstract ChatLimitDao chatLimitDao();

    public abstract UserLockStatusDao userLockStatusDao();

    public abstract HxUserInfoDao hxUserInfoDao();

    // ChatPresenter reads conversation relationships through this accessor.
    public abstract HxConversationRelationshipDao hxConversationRelationshipDao();
}
