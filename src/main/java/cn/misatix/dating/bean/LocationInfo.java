/*
 * Holds coordinates plus the resolved country, state and city, each with an id and a name. Because
 * it extends ApiBaseParams, encrypt() turns all of these fields into the JSON request and adds
 * version and token. Gson skips null fields by default, so a field left null is missing from that
 * JSON, while unset ids go out as 0.
 */
package cn.misatix.dating.bean;

import cn.misatix.dating.bean.req.ApiBaseParams;

/**
 * The device's last known place, kept in Hawk under O_LOCATION_INFO. It is also the body that
 * Api.updateLocation sends.
 */
public class LocationInfo extends ApiBaseParams {
    /**
     * lng and lat are doubles here, while SignReq and SignUpReq carry coordinates as strings, so a
     * value copied across must be turned into text.
     */
    private double lng;
    private double lat;
    private long countryId;
    private String countryIso;
    private String countryName;
    private long stateId;
    private String stateName;
    private long cityId;
    private String cityName;

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public long getCountryId() {
        return countryId;
    }

    public void setCountryId(long countryId) {
        this.countryId = countryId;
    }

    public String getCountryIso() {
        return countryIso;
    }

    public void setCountryIso(String countryIso) {
        this.countryIso = countryIso;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public long getStateId() {
        return stateId;
    }

    public void setStateId(long stateId) {
        this.stateId = stateId;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public long getCityId() {
        return cityId;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
