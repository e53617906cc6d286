/*
 * Room entity keyed by an int uid that stores a pair of Hx ids and a sync flag. Both id strings
 * default to empty, so a freshly built row holds no null ids.
 */
package cn.misatix.dating.db.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 此表用于记录当前用户于机器登陆上，关于当前好友之间的消息同步成功状态。
 * 如果是新创建会话，且本地数据库中没有此表的记录，则同步历史消息，并且插入一条此表的对应关系。
 * 如果此表有数据，则跳过同步消息；如果有新增的消息，则通过回调 EMMessageListener 进行处理。
 */
@Entity
public class HxMsgSyncRecord {
    @NonNull
    @PrimaryKey
    public int uid;
    @NonNull
    public String myHxUserId = "";
    @NonNull
    public String friendHxUserId = "";
    /**
     * 0=未同步；1=已同步
     */
    public int hasBeenSync;
}
