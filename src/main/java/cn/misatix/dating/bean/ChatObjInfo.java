/*
 * Carries the chat partner between screens as a Parcelable. The parcel constructor reads the
 * fields back in exactly the order writeToParcel wrote them, and CREATOR is how Android rebuilds
 * the object from an Intent extra.
 */
package cn.misatix.dating.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user a chat is opened with, passed under CHAT_OBJ_KEY. initMsgContent is the text the chat
 * screen starts with.
 */
public class ChatObjInfo implements Parcelable {
    private int sysUserId;
    private String hxUserId;
    private String nickName;
    private String avatar;
    /**
     * gender, age and the three region ids have setters but no getters here; they reach the other
     * side only through the parcel.
     */
    private int gender;
    private int age;
    private long country;
    private long state;
    private long city;
    private String initMsgContent;

    /**
     * No-argument constructor so the object can be built field by field with the setters before it
     * is put into an Intent.
     */
    public ChatObjInfo() {
    }

    public int getSysUserId() {
        return sysUserId;
    }

    public void setSysUserId(int sysUserId) {
        this.sysUserId = sysUserId;
    }

    public String getHxUserId() {
        return hxUserId;
    }

    public void setHxUserId(String hxUserId) {
        this.hxUserId = hxUserId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setCountry(long country) {
        this.country = country;
    }

    public void setState(long state) {
        this.state = state;
    }

    public void setCity(long city) {
        this.city = city;
    }

    public String getInitMsgContent() {
        return initMsgContent;
    }

    public void setInitMsgContent(String initMsgContent) {
        this.initMsgContent = initMsgContent;
    }

    /**
     * Reads each field with the same type and in the same order that writeToParcel writes it; a
     * field added to one method but not at the same spot in the other makes every later value come
     * from the wrong bytes.
     */
    protected ChatObjInfo(Parcel in) {
        sysUserId = in.readInt();
        hxUserId = in.readString();
        nickName = in.readString();
        avatar = in.readString();
        gender = in.readInt();
        age = in.readInt();
        country = in.readLong();
        state = in.readLong();
        city = in.readLong();
        initMsgContent = in.readString();
    }

    /**
     * Writes strings with writeString, so a null nickname, avatar or initMsgContent comes back as
     * null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sysUserId);
        dest.writeString(hxUserId);
        dest.writeString(nickName);
        dest.writeString(avatar);
        dest.writeInt(gender);
        dest.writeInt(age);
        dest.writeLong(country);
        dest.writeLong(state);
        dest.writeLong(city);
        dest.writeString(initMsgContent);
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field by name to unparcel the object; newArray only
     * allocates an empty array of the requested size.
     */
    public static final Creator<ChatObjInfo> CREATOR = new Creator<ChatObjInfo>() {
        @Override
        public ChatObjInfo createFromParcel(Parcel source) {
            return new ChatObjInfo(source);
        }

        @Override
        public ChatObjInfo[] newArray(int size) {
            return new ChatObjInfo[size];
        }
    };
}
