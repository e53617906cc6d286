package cn.misatix.dating.db.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class MeetSwipeCount {
    @PrimaryKey
    @NonNull
    public int uid;

    /**
     * userId is a plain column; only uid is unique, so nothing here limits a user to one row.
     */
    @NonNull
    public int userId;

    /**
     * 终生 nope 总共
     */
    @NonNull
    public int lifecycleNopeTotal;

    /**
     * 当天 nope 总共
     */
    @NonNull
    public int dayNopeTotal;

    /**
     * 终生 like 总共
     */
    @NonNull
    public int lifecycleLikeTotal;

    /**
     * 当天 like 总共
     */
    @NonNull
    public int dayLikeTotal;

    /**
     * 终生 super-like 总共
     */
    @NonNull
    public int lifecycleSuperLikeTotal;

    /**
     * 当天 super-like 总共
     */
    @NonNull
    public int daySuperLikeTotal;

    /**
     * These three totals have neither a day nor a lifecycle prefix and are kept apart from the
     * counters above.
     */
    public int superLikeTotal;

    public int likeTotal;

    public int nopeTotal;
    /**
     * 当天 swipe displayed countDown 最后的清空时间
     */
    public int daySwipeResetLastDay;


}
