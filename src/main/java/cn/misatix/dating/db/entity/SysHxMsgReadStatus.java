/*
 * Room entity storing, for one message id between two Hx ids, a local read flag, a
 * reply-permission flag and a reply count.
 */
package cn.misatix.dating.db.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class SysHxMsgReadStatus {
    @PrimaryKey
    @NonNull
    public int uid;

    @NonNull
    public String myHxUserId = "";
    @NonNull
    public String friendHxUserId = "";

    @NonNull
    public String msgId = "";

    /**
     * 0=未读；1=已读
     */
    @NonNull
    public int localReadStatus;

    /**
     * 0=允许回复；1=不允许
     */
    @NonNull
    public int callApiStatus;

    /**
     * 会话回复条数
     */
    public int replyNum;
}
