/*
 * Holds a match type code and a total like count, both ints, and passes them between Android
 * components as a Parcelable. The parcel holds matchType first and totalLikeCount second, and the
 * Parcel constructor, readFromParcel and CREATOR all read them back in that order.
 */
package cn.misatix.dating.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FakeMatchStatus implements Parcelable {

    private int matchType;
    private int totalLikeCount;//喜欢总数

    public int getMatchType() {
        return matchType;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    public int getTotalLikeCount() {
        return totalLikeCount;
    }

    public void setTotalLikeCount(int totalLikeCount) {
        this.totalLikeCount = totalLikeCount;
    }

    public FakeMatchStatus() {
    }

    public FakeMatchStatus(int matchType, int totalLikeCount) {
        this.matchType = matchType;
        this.totalLikeCount = totalLikeCount;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the parcel layout, matchType then totalLikeCount. Both readers depend on
        // it, so a new field must be appended in all three places.
        dest.writeInt(this.matchType);
        dest.writeInt(this.totalLikeCount);
    }

    /**
     * Refills an existing instance in place, reading the same two ints in the same order that
     * writeToParcel wrote them.
     */
    public void readFromParcel(Parcel source) {
        this.matchType = source.readInt();
        this.totalLikeCount = source.readInt();
    }

    protected FakeMatchStatus(Parcel in) {
        this.matchType = in.readInt();
        this.totalLikeCount = in.readInt();
    }

    public static final Parcelable.Creator<FakeMatchStatus> CREATOR = new Parcelable.Creator<FakeMatchStatus>() {
        @Override
        public FakeMatchStatus createFromParcel(Parcel source) {
            return new FakeMatchStatus(source);
        }

        @Override
        public FakeMatchStatus[] newArray(int size) {
            return new FakeMatchStatus[size];
        }
    };
}
