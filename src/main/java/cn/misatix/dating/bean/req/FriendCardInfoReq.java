/*
 * Holds every filter and paging value for the card and nearby lists. As an ApiBaseParams, its
 * fields become the JSON body through encrypt(). As a Parcelable, it can cross between screens.
 * RandMeetCardReq copies location, showMe, isOnline and the two age bounds out of it. Only some
 * fields have getters or setters; the rest are set once through the eighteen-argument constructor.
 */
package cn.misatix.dating.bean.req;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Search filter of the card and nearby lists. It travels to FilterActivity and back under
 * FILTER_KEY.
 */
public class FriendCardInfoReq extends ApiBaseParams implements Parcelable {
    private String location;
    /**
     * age is a string kept apart from minAge and maxAge, and setAge changes only this string.
     * RandMeetCardReq ignores it and builds its own "min,max" from the two ints, so 18 and 30 give
     * "18,30".
     */
    private String age;
    private String showMe;
    private int minAge;
    private int maxAge;
    /**
     * page has a setter, but lastId can only change by building a new object.
     */
    private int page;
    private int size;
    private String relationship;
    private String bodyType;
    private int isOnline;
    private int isVerify;
    private int hasPhoto;
    private String education;
    private String ethnicity;
    private String drinking;
    private String smoking;
    private int distance;
    private int lastId;

    /**
     * Long positional constructor: neighbouring arguments of the same type, such as the string
     * filters or the int flags, can be swapped without a compile error, so match the field order
     * exactly.
     */
    public FriendCardInfoReq(String location, String age, String showMe, int minAge, int maxAge,
            int page, int size, String relationship, String bodyType, int isOnline, int isVerify,
            int hasPhoto, String education, String ethnicity, String drinking, String smoking,
            int distance, int lastId) {
        this.location = location;
        this.age = age;
        this.showMe = showMe;
        this.minAge = minAge;
        this.maxAge = maxAge;
        this.page = page;
        this.size = size;
        this.relationship = relationship;
        this.bodyType = bodyType;
        this.isOnline = isOnline;
        this.isVerify = isVerify;
        this.hasPhoto = hasPhoto;
        this.education = education;
        this.ethnicity = ethnicity;
        this.drinking = drinking;
        this.smoking = smoking;
        this.distance = distance;
        this.lastId = lastId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getShowMe() {
        return showMe;
    }

    public void setShowMe(String showMe) {
        this.showMe = showMe;
    }

    public int getMinAge() {
        return minAge;
    }

    public int getMaxAge() {
        return maxAge;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    /**
     * Reads all eighteen fields in the same order and with the same types that writeToParcel
     * writes them; any change to one of the two methods must be mirrored in the other.
     */
    protected FriendCardInfoReq(Parcel in) {
        location = in.readString();
        age = in.readString();
        showMe = in.readString();
        minAge = in.readInt();
        maxAge = in.readInt();
        page = in.readInt();
        size = in.readInt();
        relationship = in.readString();
        bodyType = in.readString();
        isOnline = in.readInt();
        isVerify = in.readInt();
        hasPhoto = in.readInt();
        education = in.readString();
        ethnicity = in.readString();
        drinking = in.readString();
        smoking = in.readString();
        distance = in.readInt();
        lastId = in.readInt();
    }

    /**
     * Uses writeString for the string filters, so a null filter comes back as null rather than as
     * an empty string.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(location);
        dest.writeString(age);
        dest.writeString(showMe);
        dest.writeInt(minAge);
        dest.writeInt(maxAge);
        dest.writeInt(page);
        dest.writeInt(size);
        dest.writeString(relationship);
        dest.writeString(bodyType);
        dest.writeInt(isOnline);
        dest.writeInt(isVerify);
        dest.writeInt(hasPhoto);
        dest.writeString(education);
        dest.writeString(ethnicity);
        dest.writeString(drinking);
        dest.writeString(smoking);
        dest.writeInt(distance);
        dest.writeInt(lastId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds CREATOR by name to rebuild the filter from an Intent extra.
     */
    public static final Creator<FriendCardInfoReq> CREATOR = new Creator<FriendCardInfoReq>() {
        @Override
        public FriendCardInfoReq createFromParcel(Parcel source) {
            return new FriendCardInfoReq(source);
        }

        @Override
        public FriendCardInfoReq[] newArray(int size) {
            return new FriendCardInfoReq[size];
        }
    };
}
