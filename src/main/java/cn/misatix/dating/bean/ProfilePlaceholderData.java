/*
 * Holds profile data for a user card: name, age, a gender-and-status text, country, state and city
 * as longs, the user ids, the head image, and an image processing suffix string. It moves between
 * components as a Parcelable, and writeToParcel, the Parcel constructor and readFromParcel all use
 * one fixed field order.
 */
package cn.misatix.dating.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ProfilePlaceholderData implements Parcelable {


    /**
     * The nine-argument constructor does not set this field, so objects built that way keep this
     * default until setOssSuffix changes it.
     */
    private String ossSuffix = "?x-oss-process=image/resize,m_fill,h_450,w_375";//图片处理

    private String nickName;

    private int age;

    private String genderAndStatus;

    private long country;

    private long state;

    private long city;

    private int userId;

    private String head;

    private String hxUserId;

    public ProfilePlaceholderData() {
    }


    /**
     * Reads fields in write order, ending with hxUserId and then ossSuffix. The suffix is last in
     * the parcel even though it is declared first, and its parcelled value replaces the default.
     */
    protected ProfilePlaceholderData(Parcel in) {
        this.nickName = in.readString();
        this.age = in.readInt();
        this.genderAndStatus = in.readString();
        this.country = in.readLong();
        this.state = in.readLong();
        this.city = in.readLong();
        this.userId = in.readInt();
        this.head = in.readString();
        this.hxUserId = in.readString();
        this.ossSuffix = in.readString();
    }

    public ProfilePlaceholderData(String nickName, int age, String genderAndStatus, long country, long state,
                                  long city, int userId, String head, String hxUserId) {
        this.nickName = nickName;
        this.age = age;
        this.genderAndStatus = genderAndStatus;
        this.country = country;
        this.state = state;
        this.city = city;
        this.userId = userId;
        this.head = head;
        this.hxUserId = hxUserId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getGenderAndStatus() {
        return genderAndStatus;
    }

    public void setGenderAndStatus(String genderAndStatus) {
        this.genderAndStatus = genderAndStatus;
    }

    public long getCountry() {
        return country;
    }

    public void setCountry(long country) {
        this.country = country;
    }

    public long getState() {
        return state;
    }

    public void setState(long state) {
        this.state = state;
    }

    public long getCity() {
        return city;
    }

    public void setCity(long city) {
        this.city = city;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getHxUserId() {
        return hxUserId;
    }

    public void setHxUserId(String hxUserId) {
        this.hxUserId = hxUserId;
    }

    public String getOssSuffix() {
        return ossSuffix;
    }

    public void setOssSuffix(String ossSuffix) {
        this.ossSuffix = ossSuffix;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.nickName);
        dest.writeInt(this.age);
        dest.writeString(this.genderAndStatus);
        dest.writeLong(this.country);
        dest.writeLong(this.state);
        dest.writeLong(this.city);
        dest.writeInt(this.userId);
        dest.writeString(this.head);
        dest.writeString(this.hxUserId);
        dest.writeString(this.ossSuffix);
    }

    /**
     * Refills this instance from a parcel and overwrites ossSuffix as well. If a null suffix was
     * written, it comes back null rather than as the default.
     */
    public void readFromParcel(Parcel source) {
        this.nickName = source.readString();
        this.age = source.readInt();
        this.genderAndStatus = source.readString();
        this.country = source.readLong();
        this.state = source.readLong();
        this.city = source.readLong();
        this.userId = source.readInt();
        this.head = source.readString();
        this.hxUserId = source.readString();
        this.ossSuffix = source.readString();
    }

    public static final Creator<ProfilePlaceholderData> CREATOR = new Creator<ProfilePlaceholderData>() {
        @Override
        public ProfilePlaceholderData createFromParcel(Parcel source) {
            return new ProfilePlaceholderData(source);
        }

        @Override
        public ProfilePlaceholderData[] newArray(int size) {
            return new ProfilePlaceholderData[size];
        }
    };
}
