/*
 * Result of a reverse geocode that holds only a country id, which is 0 while unset.
 */
package cn.misatix.dating.bean;

public class ReverseGeocodeResult {
    private long countryId;

    public long getCountryId() {
        return countryId;
    }

    public void setCountryId(long countryId) {
        this.countryId = countryId;
    }
}
