/*
 * Carries a profile edit: photo strings, text fields, and location and attribute codes. Either
 * start from the empty constructor and set only the edit type and public photo string, or pass
 * every value to the full constructor. Nickname is the only field that can be read back.
 */
package cn.misatix.dating.bean.req;

public class UpdateUserDetailReq extends ApiBaseParams {
    private int editType;
    private String subHeadImage;
    private String publicPhotoUrlStr;
    private String privatePhotoUrlStr;
    private String personalInfo;
    private String nickname;
    private String birthday;
    private int gender;
    private int relationship;
    /**
     * Country, state and city are long codes, while the attribute codes below are int.
     */
    private long country;
    private long state;
    private long city;
    private int height;
    private int occupation;
    private int bodyType;
    private int education;
    private int eyeColor;
    private int hairColor;
    private int drinking;
    private int smoking;
    private int ethnicity;
    private int interest;

    /**
     * Leaves every int and long field 0 and every String null, so only what the two setters assign
     * differs from the defaults.
     */
    public UpdateUserDetailReq() {
    }

    /**
     * Copies all twenty-two values in parameter order. Many neighbouring parameters share the type
     * int, so two swapped arguments still compile and land in the wrong fields.
     */
    public UpdateUserDetailReq(int editType, String subHeadImage, String publicPhotoUrlStr,
            String privatePhotoUrlStr, String personalInfo, String nickname, String birthday,
            int gender, int relationship, long country, long state, long city, int height,
            int occupation, int bodyType, int education, int eyeColor, int hairColor, int drinking,
            int smoking, int ethnicity, int interest) {
        this.editType = editType;
        this.subHeadImage = subHeadImage;
        this.publicPhotoUrlStr = publicPhotoUrlStr;
        this.privatePhotoUrlStr = privatePhotoUrlStr;
        this.personalInfo = personalInfo;
        this.nickname = nickname;
        this.birthday = birthday;
        this.gender = gender;
        this.relationship = relationship;
        this.country = country;
        this.state = state;
        this.city = city;
        this.height = height;
        this.occupation = occupation;
        this.bodyType = bodyType;
        this.education = education;
        this.eyeColor = eyeColor;
        this.hairColor = hairColor;
        this.drinking = drinking;
        this.smoking = smoking;
        this.ethnicity = ethnicity;
        this.interest = interest;
    }

    /**
     * One of only two setters; every other field can be set only through the full constructor.
     */
    public void setEditType(int editType) {
        this.editType = editType;
    }

    public void setPublicPhotoUrlStr(String publicPhotoUrlStr) {
        this.publicPhotoUrlStr = publicPhotoUrlStr;
    }

    public String getNickname() {
        return nickname;
    }
}
