/*
 * Room entity linking the current user to a friend by numeric and Hx ids. It records who sent the
 * conversation's first message and that message's creation time.
 */
package cn.misatix.dating.db.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class HxConversationRelationship {
    @NonNull
    @PrimaryKey
    public int uid;
    @NonNull
    public int myUserId;
    /**
     * Unlike the Hx id fields in the other entities, this one has no empty-string default, so it
     * must be assigned before a row is inserted.
     */
    @NonNull
    public String myHxUserId;

    @NonNull
    public int friendUserId;

    @NonNull
    public String friendHxUserId;

    /**
     * 会话中的第一条消息发送者 userId
     */
    @NonNull
    public int firstMsgUserId;

    /**
     * 每个会话中第一条消息的创建时间
     */
    @NonNull
    public long firstMsgCreateTime;
}
