/*
 * One recommended user made Parcelable, so a list of them can be passed between Android
 * components. The getters expose the stored fields, and buildContent turns the self-introduction
 * into HTML-safe text. The Parcel constructor and writeToParcel must list the same fields in the
 * same order and with the same types; otherwise every later value is read from the wrong position.
 */
package cn.misatix.dating.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One user of Api.dayRecommend, handed to RecommendActivity as a Parcelable list.
 */
public class DayRecommend implements Parcelable {

    private int userId;
    private String hxUserId;
    private String nickName;
    private String head;
    private int age;
    /**
     * 1 is male, anything else female.
     */
    private int gender;
    /**
     * 1-based index into R.array.relationship; 0 means not set.
     */
    private int relationship;
    /**
     * The user's self-introduction.
     */
    private String personalInfo;

    public int getUserId() {
        return userId;
    }

    public String getHxUserId() {
        return hxUserId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHead() {
        return head;
    }

    public int getAge() {
        return age;
    }

    public int getGender() {
        return gender;
    }

    public int getRelationship() {
        return relationship;
    }

    /**
     * The card's description as HTML: the self-introduction escaped, line breaks kept. Empty when
     * there is none.
     */
    public String buildContent() {
        // Covers both null and "", so callers never get null back.
        if (TextUtils.isEmpty(personalInfo)) {
            return "";
        }
        // Escaping comes before the line-break replacement, so the inserted tags are not escaped
        // themselves. For example, "a<b\nc" becomes "a&lt;b<br>c". Only "\n" is replaced, so a
        // "\r" stays in the text.
        return TextUtils.htmlEncode(personalInfo).replace("\n", "<br>");
    }

    /**
     * Leaves every field at its default when an instance is built without a Parcel.
     */
    public DayRecommend() {
    }

    /**
     * Reads an int, three strings, three ints and a string. A new field must go in at the same
     * position here and in writeToParcel.
     */
    protected DayRecommend(Parcel in) {
        this.userId = in.readInt();
        this.hxUserId = in.readString();
        this.nickName = in.readString();
        this.head = in.readString();
        this.age = in.readInt();
        this.gender = in.readInt();
        this.relationship = in.readInt();
        this.personalInfo = in.readString();
    }

    /**
     * Android looks this field up by name to rebuild instances from a Parcel, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<DayRecommend> CREATOR = new Creator<DayRecommend>() {
        @Override
        public DayRecommend createFromParcel(Parcel source) {
            return new DayRecommend(source);
        }

        @Override
        public DayRecommend[] newArray(int size) {
            return new DayRecommend[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor.
        dest.writeInt(this.userId);
        dest.writeString(this.hxUserId);
        dest.writeString(this.nickName);
        dest.writeString(this.head);
        dest.writeInt(this.age);
        dest.writeInt(this.gender);
        dest.writeInt(this.relationship);
        dest.writeString(this.personalInfo);
    }
}
