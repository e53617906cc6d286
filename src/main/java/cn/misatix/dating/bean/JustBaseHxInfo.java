/*
 * Bundles basic chat display info for one user: avatar, nickname, Hx user id and an initial
 * message text. These four strings are passed between components through a Parcel, and the Parcel
 * constructor, readFromParcel and CREATOR all read them in write order.
 */
package cn.misatix.dating.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class JustBaseHxInfo implements Parcelable {

    private String avatar;
    private String nickName;
    private String hxUserId;
    private String initMsgContent;

    public String getInitMsgContent() {
        return initMsgContent;
    }

    public void setInitMsgContent(String initMsgContent) {
        this.initMsgContent = initMsgContent;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHxUserId() {
        return hxUserId;
    }

    public void setHxUserId(String hxUserId) {
        this.hxUserId = hxUserId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel writes a null string and reads it back as null, so unset fields survive the round
        // trip. The order avatar, nickName, hxUserId, initMsgContent must stay in step with both
        // readers.
        dest.writeString(this.avatar);
        dest.writeString(this.nickName);
        dest.writeString(this.hxUserId);
        dest.writeString(this.initMsgContent);
    }

    /**
     * Overwrites all four fields of this instance, so the parcel must hold data written by this
     * class's writeToParcel and positioned at its start.
     */
    public void readFromParcel(Parcel source) {
        this.avatar = source.readString();
        this.nickName = source.readString();
        this.hxUserId = source.readString();
        this.initMsgContent = source.readString();
    }

    public JustBaseHxInfo() {
    }

    protected JustBaseHxInfo(Parcel in) {
        this.avatar = in.readString();
        this.nickName = in.readString();
        this.hxUserId = in.readString();
        this.initMsgContent = in.readString();
    }

    public static final Parcelable.Creator<JustBaseHxInfo> CREATOR = new Parcelable.Creator<JustBaseHxInfo>() {
        @Override
        public JustBaseHxInfo createFromParcel(Parcel source) {
            return new JustBaseHxInfo(source);
        }

        @Override
        public JustBaseHxInfo[] newArray(int size) {
            return new JustBaseHxInfo[size];
        }
    };
}
