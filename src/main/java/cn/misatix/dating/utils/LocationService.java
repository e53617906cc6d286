package cn.misatix.dating.utils;

import cn.misatix.dating.bean.LocationInfo;
import cn.misatix.dating.bean.ReverseGeocodeResult;

/**
 * The device's location: a GPS fix, the country it lies in, and the copy kept for the server.
 */
public interface LocationService {

    /**
     * Locates the device, keeps the place in Hawk "O_LOCATION_INFO" and sends it to the server.
     */
    void locationAndSyncToServer();

    /**
     * True once the server has taken a location in this run of the app.
     */
    boolean isSynced();

    /**
     * The last kept place; an empty one (country id 0) when none is known.
     */
    LocationInfo getCachedLocation();

    void startLocationByGPS(Callback callback);

    /**
     * Answers null when the place can't be found.
     */
    void reverseGeocode(double lng, double lat, Callback callback);

    interface Callback {

        default void onGPSLocationSuccess(double lng, double lat) {
        }

        default void onReverseGeocodeSuccess(ReverseGeocodeResult result) {
        }
    }
}
