package cn.misatix.dating.db.entity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class UserInteractiveRecord {

    @PrimaryKey
    @NonNull
    public int uid;

    /**
     * userId is an ordinary column; uid is the key.
     */
    @NonNull
    public int userId;

    /**
     * 如果是 meet 互动，且最后一个 meet Card 已经在 UI 上被显示了，则更新此值，为时间戳
     */
    @Nullable
    public long meetSwipeCountDownTime;
    /**
     * 如果是 meet 互动，且最后一个 meet Card 已经在 UI 上被显示了，则当滑动时间超过此值之后，brief 才能再次加载
     * meetDaySwipedTime + meetSwipeCountDownEndTime
     */
    @Nullable
    public long meetSwipeCountDownEndTime;

    /**
     * 第一次查看 meet 的滑动上限
     */
    @Nullable
    public int meetFirstMaxCount;

    /**
     * 当前 brief 查看了多少个 meet swiped
     */
    @Nullable
    public int meetFirstSwipedCount;

    /**
     * 第二次查看 meet 的滑动上限
     */
    @Nullable
    public int meetSecondMaxCount;

    /**
     * 第二次查看 meet 的已滑动数量
     */
    @Nullable
    public int meetSecondSwipedCount;

    /**
     * 上次清空的 time days
     */
    public int daySwipeResetLastDay;

    /**
     * 公共照片最少数量
     */
    public int publicMinCount;

    /**
     * 当用户完善信息后，查看照片完成之后，再进行的封装好友的数量
     */
    public int completePublicPhotoLimitNum;

    /**
     * Per-day meet action totals; daySwipeResetLastDay above holds the day they were last cleared.
     * A new row starts them at 0.
     */
    public int meetDayLikeTotal;
    public int meetDayNopeTotal;
    public int meetDaySuperLikeTotal;
}
