/*
 * Sign-up body built step by step with setters and then turned into JSON by encrypt(). It holds
 * the profile (email, password, nickname, birthday, gender, interest, relationship, home nation,
 * state and city, avatar URL and about text) and the device's place (coordinates plus region ids
 * and names).
 */
package cn.misatix.dating.bean.req;

public class SignUpReq extends ApiBaseParams {
    private String email;
    private String pwd;
    private String nickname;
    private String birthday;
    private int gender;
    private String interest;
    private int relationship;
    /**
     * nation, state and city are the chosen home place. They are separate from regionCountry,
     * regionState and regionCity, which hold the device's place, and both sets are sent.
     */
    private long nation;
    private long state;
    private long city;
    private String avatarUrl;
    /**
     * transient keeps the local avatar path out of Gson's JSON, so only avatarUrl reaches the
     * server. The path can still be read back through getAvatarLocationPath.
     */
    private transient String avatarLocationPath;
    private String personalInfo;
    /**
     * lat and lng are strings set one at a time. Unset strings are left out of the JSON, while
     * unset numbers such as regionCountry go out as 0.
     */
    private String lat;
    private String lng;
    private long regionCountry;
    private String regionCountryIso;
    private String regionCountryName;
    private long regionState;
    private String regionStateName;
    private long regionCity;
    private String regionCityName;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public int getRelationship() {
        return relationship;
    }

    public void setRelationship(int relationship) {
        this.relationship = relationship;
    }

    public long getNation() {
        return nation;
    }

    public void setNation(long nation) {
        this.nation = nation;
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

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getAvatarLocationPath() {
        return avatarLocationPath;
    }

    public void setAvatarLocationPath(String avatarLocationPath) {
        this.avatarLocationPath = avatarLocationPath;
    }

    public void setPersonalInfo(String personalInfo) {
        this.personalInfo = personalInfo;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setRegionCountry(long regionCountry) {
        this.regionCountry = regionCountry;
    }

    public void setRegionCountryIso(String regionCountryIso) {
        this.regionCountryIso = regionCountryIso;
    }

    public void setRegionCountryName(String regionCountryName) {
        this.regionCountryName = regionCountryName;
    }

    public void setRegionState(long regionState) {
        this.regionState = regionState;
    }

    public void setRegionStateName(String regionStateName) {
        this.regionStateName = regionStateName;
    }

    public void setRegionCity(long regionCity) {
        this.regionCity = regionCity;
    }

    public void setRegionCityName(String regionCityName) {
        this.regionCityName = regionCityName;
    }
}
