/*
 * Sign-in body: the email, password and coordinates come from the constructor, and the region
 * fields are filled by setters. encrypt() sends every field; while unset, the region ids go out as
 * 0 and the region names are left out, because Gson skips nulls.
 */
package cn.misatix.dating.bean.req;

public class SignReq extends ApiBaseParams {
    private String email;
    private String password;
    /**
     * lng and lat are strings here, unlike the doubles in LocationInfo, so a double must be turned
     * into text before it is passed in.
     */
    private String lng;
    private String lat;
    private long regionCountry;
    private String regionCountryIso;
    private String regionCountryName;
    private long regionState;
    private String regionStateName;
    private long regionCity;
    private String regionCityName;

    public SignReq(String email, String password, String lng, String lat) {
        this.email = email;
        this.password = password;
        this.lng = lng;
        this.lat = lat;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setLat(String lat) {
        this.lat = lat;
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
