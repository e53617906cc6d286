/*
 * Describes an account lock as a reason code and text plus a lock time code and text. It is filled
 * from JSON through the SerializedName keys and passed between components as a Parcelable.
 */
package cn.misatix.dating.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LockDetail implements Parcelable {
    /**
     * 原因码
     */
    @SerializedName(value = "lock_reason")
    public int reasonCode;

    /**
     * 锁定原因str
     */
    @SerializedName(value = "lock_reason_str")
    public String reasonStr;

    /**
     * 锁定时间码
     */
    @SerializedName(value = "lock_time")
    public int lockTime;

    /**
     * 锁定时间str
     */
    @SerializedName(value = "lock_time_str")
    public String lockTimeStr;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The layout is int, string, int, string. Both readers follow exactly this order, so
        // swapping two writes would mix up the code and text fields.
        dest.writeInt(this.reasonCode);
        dest.writeString(this.reasonStr);
        dest.writeInt(this.lockTime);
        dest.writeString(this.lockTimeStr);
    }

    public void readFromParcel(Parcel source) {

        this.reasonCode = source.readInt();
        this.reasonStr = source.readString();
        this.lockTime = source.readInt();
        this.lockTimeStr = source.readString();

    }

    /**
     * Gson can use this constructor, so keys missing from the JSON leave the codes at 0 and the
     * texts null.
     */
    public LockDetail() {
    }

    protected LockDetail(Parcel in) {
        this.reasonCode = in.readInt();
        this.reasonStr = in.readString();
        this.lockTime = in.readInt();
        this.lockTimeStr = in.readString();
    }

    public static final Parcelable.Creator<LockDetail> CREATOR = new Parcelable.Creator<LockDetail>() {
        @Override
        public LockDetail createFromParcel(Parcel source) {
            return new LockDetail(source);
        }

        @Override
        public LockDetail[] newArray(int size) {
            return new LockDetail[size];
        }
    };
}
