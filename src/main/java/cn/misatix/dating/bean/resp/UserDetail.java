/*
 * Carries the signed-in user's profile as one mutable bean of plain getters and setters, with no
 * logic, checks or defaults beyond Java's own. A new instance, as both review managers'
 * buildOfflineUserDetail return, has every number 0, vip false and every String and List null, so
 * readers must allow for null text and lists. ChatLimitServiceImpl takes its id, falling back to 0
 * when no profile is cached.
 */
package cn.misatix.dating.bean.resp;

import java.util.List;

/**
 * The signed-in user's profile as api/user/userDetail returns it (kept in Hawk "O_USER_DETAIL").
 * vipEndTime is in seconds; vip is the server's verdict on the membership.
 */
public class UserDetail {
    /**
     * Kept apart from birthday: setting one never updates the other, so the two can disagree after
     * a local edit.
     */
    private int age;
    private String avatar;
    /**
     * A plain String; nothing here parses or checks its format, so any age or date arithmetic must
     * parse it and handle null.
     */
    private String birthday;
    private int bodyType;
    private String channel;
    /**
     * A long like country, state and the time fields; casting it to int in a caller would cut any
     * value above 2147483647.
     */
    private long city;
    /**
     * A float, so it holds fractions, and sums of many amounts can drift by rounding; e.g. 0.1f
     * added ten times gives 1.0000001f, not exactly 1.0f.
     */
    private float coin;
    private long country;
    private long createTime;
    private long detailCreateTime;
    private int drinking;
    private int education;
    private String email;
    private String equipmentId;
    private int ethnicity;
    private int eyeColor;
    /**
     * gender and the other int profile attributes (bodyType, drinking, education and the rest) are
     * raw codes with no enum or range check, so any int can be stored.
     */
    private int gender;
    private int hairColor;
    private String hashId;
    private int height;
    /**
     * ChatLimitServiceImpl writes this into ChatLimit.myUserId when a sent message opens a chat;
     * on a fresh instance it is 0, the same value used there when no profile exists.
     */
    private int id;
    private int interest;
    /**
     * Held as the raw int, as is isVerifyEmail; nothing maps it to a boolean, so any value arrives
     * unchanged and callers decide what counts as set.
     */
    private int isOnline;
    private int isVerifyEmail;
    private String last_login_ip;
    /**
     * This field and last_login_ip keep underscores, and their accessors carry them too
     * (getLast_login_time), so renaming a field means renaming what callers call.
     */
    private long last_login_time;
    /**
     * lat and lng are Strings, so any code that needs numbers must parse them and cope with null
     * or text that is not a number.
     */
    private String lat;
    private String lng;
    private String nickname;
    private int occupation;
    private int orientation;
    private String packageName;
    private String personalInfo;
    private String platform;
    private int privateMode;
    /**
     * The four photo lists are independent: nothing here keeps them the same length or in step,
     * and each is null until set.
     */
    private List<String> privatePicUrl;
    private List<String> privateSubUrl;
    private List<String> publicPicUrl;
    private List<String> publicSubUrl;
    private int relationship;
    private int smoking;
    private long state;
    private String subHeadImage;
    private int verifyStatus;
    private String version;
    /**
     * Nothing here derives vip from vipEndTime or the reverse, so a stored profile can hold vip
     * true beside an end time already past.
     */
    private boolean vip;
    /**
     * Seconds, so it must be multiplied by 1000 before being set against
     * System.currentTimeMillis(); e.g. 5000 here matches 5,000,000 ms.
     */
    private long vipEndTime;

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getBodyType() {
        return bodyType;
    }

    public void setBodyType(int bodyType) {
        this.bodyType = bodyType;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public long getCity() {
        return city;
    }

    public void setCity(long city) {
        this.city = city;
    }

    public float getCoin() {
        return coin;
    }

    public void setCoin(float coin) {
        this.coin = coin;
    }

    public long getCountry() {
        return country;
    }

    public void setCountry(long country) {
        this.country = country;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getDetailCreateTime() {
        return detailCreateTime;
    }

    public void setDetailCreateTime(long detailCreateTime) {
        this.detailCreateTime = detailCreateTime;
    }

    public int getDrinking() {
        return drinking;
    }

    public void setDrinking(int drinking) {
        this.drinking = drinking;
    }

    public int getEducation() {
        return education;
    }

    public void setEducation(int education) {
        this.education = education;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEquipmentId() {
        return equipmentId;
    }

    public void setEquipmentId(String equipmentId) {
        this.equipmentId = equipmentId;
    }

    public int getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(int ethnicity) {
        this.ethnicity = ethnicity;
    }

    public int getEyeColor() {
        return eyeColor;
    }

    public void setEyeColor(int eyeColor) {
        this.eyeColor = eyeColor;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getHairColor() {
        return hairColor;
    }

    public void setHairColor(int hairColor) {
        this.hairColor = hairColor;
    }

    public String getHashId() {
        return hashId;
    }

    public void setHashId(String hashId) {
        this.hashId = hashId;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getInterest() {
        return interest;
    }

    public void setInterest(int interest) {
        this.interest = interest;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public int getIsVerifyEmail() {
        return isVerifyEmail;
    }

    public void setIsVerifyEmail(int isVerifyEmail) {
        this.isVerifyEmail = isVerifyEmail;
    }

    public String getLast_login_ip() {
        return last_login_ip;
    }

    public void setLast_login_ip(String last_login_ip) {
        this.last_login_ip = last_login_ip;
    }

    public long getLast_login_time() {
        return last_login_time;
    }

    public void setLast_login_time(long last_login_time) {
        this.last_login_time = last_login_time;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getOccupation() {
        return occupation;
    }

    public void setOccupation(int occupation) {
        this.occupation = occupation;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPersonalInfo() {
        return personalInfo;
    }

    public void setPersonalInfo(String personalInfo) {
        this.personalInfo = personalInfo;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public int getPrivateMode() {
        return privateMode;
    }

    public void setPrivateMode(int privateMode) {
        this.privateMode = privateMode;
    }

    /**
     * Returns the held list itself, not a copy, so changes made through it change this profile;
     * the same holds for the other three list getters.
     */
    public List<String> getPrivatePicUrl() {
        return privatePicUrl;
    }

    /**
     * Keeps the caller's list without copying, so later changes to that list show here too; null
     * is accepted.
     */
    public void setPrivatePicUrl(List<String> privatePicUrl) {
        this.privatePicUrl = privatePicUrl;
    }

    public List<String> getPrivateSubUrl() {
        return privateSubUrl;
    }

    public void setPrivateSubUrl(List<String> privateSubUrl) {
        this.privateSubUrl = privateSubUrl;
    }

    public List<String> getPublicPicUrl() {
        return publicPicUrl;
    }

    public void setPublicPicUrl(List<String> publicPicUrl) {
        this.publicPicUrl = publicPicUrl;
    }

    public List<String> getPublicSubUrl() {
        return publicSubUrl;
    }

    public void setPublicSubUrl(List<String> publicSubUrl) {
        this.publicSubUrl = publicSubUrl;
    }

    public int getRelationship() {
        return relationship;
    }

    public void setRelationship(int relationship) {
        this.relationship = relationship;
    }

    public int getSmoking() {
        return smoking;
    }

    public void setSmoking(int smoking) {
        this.smoking = smoking;
    }

    public long getState() {
        return state;
    }

    public void setState(long state) {
        this.state = state;
    }

    public String getSubHeadImage() {
        return subHeadImage;
    }

    public void setSubHeadImage(String subHeadImage) {
        this.subHeadImage = subHeadImage;
    }

    public int getVerifyStatus() {
        return verifyStatus;
    }

    public void setVerifyStatus(int verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public long getVipEndTime() {
        return vipEndTime;
    }

    public void setVipEndTime(long vipEndTime) {
        this.vipEndTime = vipEndTime;
    }
}
