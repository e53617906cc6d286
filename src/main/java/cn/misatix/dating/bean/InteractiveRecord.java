/*
 * Records what has happened with one other user as block, like, nope, super like and match flags,
 * plus a guide action code and an Hx user id. It travels between components as a Parcelable.
 */
package cn.misatix.dating.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class InteractiveRecord implements Parcelable {
    public boolean block;           // 是否block过
    public boolean like;            // 是否喜欢过
    public boolean nope;            // 是否滑走过
    public boolean superLike;       // 是否是超级喜欢
    /**
     * Starts at -1 from the no-arg constructor; the Parcel constructor replaces it with the
     * parcelled value.
     */
    public int guideAction = -1;
    public String hxUserId;
    public boolean matched;         // 是否配对成功

    /**
     * True only when all five flags are false. guideAction and hxUserId are ignored, so a record
     * with only a guide action set still counts as having no action.
     */
    public boolean noAnythingAction() {
        return !block && !like && !nope && !superLike && !matched;
    }

    public InteractiveRecord() {
    }

    protected InteractiveRecord(Parcel in) {
        block = in.readByte() != 0;
        like = in.readByte() != 0;
        nope = in.readByte() != 0;
        superLike = in.readByte() != 0;
        guideAction = in.readInt();
        hxUserId = in.readString();
        matched = in.readByte() != 0;
    }

    public static final Creator<InteractiveRecord> CREATOR = new Creator<InteractiveRecord>() {
        @Override
        public InteractiveRecord createFromParcel(Parcel source) {
            return new InteractiveRecord(source);
        }

        @Override
        public InteractiveRecord[] newArray(int size) {
            return new InteractiveRecord[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as one byte, 1 or 0, and any nonzero byte reads back as true.
        // matched is written last, after hxUserId, and both readers must keep this exact sequence.
        dest.writeByte(this.block ? (byte) 1 : (byte) 0);
        dest.writeByte(this.like ? (byte) 1 : (byte) 0);
        dest.writeByte(this.nope ? (byte) 1 : (byte) 0);
        dest.writeByte(this.superLike ? (byte) 1 : (byte) 0);
        dest.writeInt(this.guideAction);
        dest.writeString(this.hxUserId);
        dest.writeByte(this.matched ? (byte) 1 : (byte) 0);
    }

    public void readFromParcel(Parcel source) {
        this.block = source.readByte() != 0;
        this.like = source.readByte() != 0;
        this.nope = source.readByte() != 0;
        this.superLike = source.readByte() != 0;
        this.guideAction = source.readInt();
        this.hxUserId = source.readString();
        this.matched = source.readByte() != 0;
    }
}
