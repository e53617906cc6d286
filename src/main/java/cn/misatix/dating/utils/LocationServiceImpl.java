/*
 * Gets a GPS fix, turns it into a place with the Geocoder, and reports that place to the server
 * and the Hawk cache. locationAndSyncToServer chains startLocationByGPS, geocode and syncToServer
 * in that order. reverseGeocode runs the same lookup but only answers a country id to its caller.
 * isSynced is shared across instances and is set only when the server accepts a location.
 */
package cn.misatix.dating.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import cn.misatix.dating.api.Api;
import cn.misatix.dating.bean.City;
import cn.misatix.dating.bean.Country;
import cn.misatix.dating.bean.LocationInfo;
import cn.misatix.dating.bean.ReverseGeocodeResult;
import cn.misatix.dating.bean.State;

import com.blankj.utilcode.util.Utils;
import com.library.zldbaselibrary.net.CallBack;
import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.RetrofitFactory;
import com.library.zldbaselibrary.util.L;
import com.orhanobut.hawk.Hawk;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Locates through Android's LocationManager (GPS) and finds the place through its Geocoder. The
 * country, state and city ids are those of LocationUtil whose ISO code and names match the
 * Geocoder's address.
 */
public class LocationServiceImpl implements LocationService {

    /**
     * Shared by every instance, so that once the server has a location the others skip the sync.
     */
    private static boolean isSynced;

    @Override
    public void locationAndSyncToServer() {
        // A failed Geocoder lookup falls back to an empty address list, so the server still gets
        // the bare coordinates, with no names or ids.
        startLocationByGPS(new Callback() {
            @Override
            public void onGPSLocationSuccess(double lng, double lat) {
                geocode(lng, lat).subscribe(addresses -> syncToServer(lng, lat, addresses),
                        e -> syncToServer(lng, lat, new ArrayList<>()));
            }
        });
    }

    /**
     * Ids stay at their defaults wherever nothing matches: none when addresses is empty, no state
     * id when the country is unknown, no city id when the state is unknown.
     */
    private void syncToServer(double lng, double lat, List<Address> addresses) {
        LocationInfo info = new LocationInfo();
        info.setLng(lng);
        info.setLat(lat);
        // Only the first address is read; geocode asks the Geocoder for at most one.
        if (!addresses.isEmpty()) {
            Address address = addresses.get(0);
            info.setCountryIso(address.getCountryCode());
            info.setCountryName(address.getCountryName());
            info.setStateName(address.getAdminArea());
            info.setCityName(address.getLocality());
            Country country = findCountry(address.getCountryCode());
            if (country != null) {
                info.setCountryId(country.getId());
                // States match the address's admin area by exact, case-sensitive name. Cities are
                // searched only inside a matching state. The loops never stop early, so when two
                // cities share a name the later one's id is kept.
                for (State state : country.getStates()) {
                    if (state.getName().equals(address.getAdminArea())) {
                        info.setStateId(state.getId());
                        for (City city : state.getCities()) {
                            if (city.getName().equals(address.getLocality())) {
                                info.setCityId(city.getId());
                            }
                        }
                    }
                }
            }
        }
        // The device's own place is cached before the request, so getCachedLocation has it even if
        // the request fails. A successful answer then overwrites it.
        Hawk.put("O_LOCATION_INFO", info);
        Http.getInstance().request(RetrofitFactory.getInstance().create(Api.class).updateLocation(info.encrypt()),
                new CallBack<LocationInfo>(null) {
                    @Override
                    public void onNext(LocationInfo location) {
                        // The server's answer is the place it keeps for the user.
                        Hawk.put("O_LOCATION_INFO", location);
                        // The flag changes only on a server answer, never on a failure.
                        isSynced = true;
                    }
                });
    }

    @Override
    public boolean isSynced() {
        return isSynced;
    }

    @Override
    public LocationInfo getCachedLocation() {
        // The default keeps callers from ever getting null.
        return Hawk.get("O_LOCATION_INFO", new LocationInfo());
    }

    /**
     * Answers with the last known GPS fix, else with the next one. Without the location
     * permission nothing is answered.
     */
    @Override
    public void startLocationByGPS(Callback callback) {
        LocationManager manager = (LocationManager) Utils.getApp().getSystemService(Context.LOCATION_SERVICE);
        try {
            // A last known fix may be old, but it is answered at once without waiting for a new
            // one.
            Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last != null) {
                callback.onGPSLocationSuccess(last.getLongitude(), last.getLatitude());
                return;
            }
            // The listener fires once, on the main thread, and no time limit is set, so the
            // callback may never come.
            manager.requestSingleUpdate(LocationManager.GPS_PROVIDER,
                    location -> callback.onGPSLocationSuccess(location.getLongitude(), location.getLatitude()),
                    Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            // SecurityException comes without the location permission. IllegalArgumentException
            // comes when the device has no GPS provider. In both cases the callback is never
            // called.
            L.d("GPS location unavailable: " + e.getMessage());
        }
    }

    @Override
    public void reverseGeocode(double lng, double lat, Callback callback) {
        // Empty addresses and lookup errors both answer null. A found address whose country is
        // unknown still answers a non-null result with a default country id.
        geocode(lng, lat).subscribe(addresses -> {
            if (addresses.isEmpty()) {
                callback.onReverseGeocodeSuccess(null);
                return;
            }
            ReverseGeocodeResult result = new ReverseGeocodeResult();
            Country country = findCountry(addresses.get(0).getCountryCode());
            if (country != null) {
                result.setCountryId(country.getId());
            }
            callback.onReverseGeocodeSuccess(result);
        }, e -> callback.onReverseGeocodeSuccess(null));
    }

    /**
     * The Geocoder's addresses for the point, looked up off the main thread and answered on it.
     */
    private Observable<List<Address>> geocode(double lng, double lat) {
        return Observable.fromCallable(() -> {
                    // The Geocoder takes latitude first. English names are asked for, so the name
                    // matching in syncToServer compares English names. A null list is swapped for
                    // an empty one because RxJava's fromCallable turns a null return into an
                    // error.
                    List<Address> addresses = new Geocoder(Utils.getApp(), Locale.ENGLISH).getFromLocation(lat, lng, 1);
                    return addresses == null ? new ArrayList<Address>() : addresses;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Country findCountry(String iso) {
        for (Country country : LocationUtil.getInstance().getCountry(Utils.getApp())) {
            // The ISO comparison ignores case. A null code matches no country, and the method then
            // returns null.
            if (country.getIso().equalsIgnoreCase(iso)) {
                return country;
            }
        }
        return null;
    }
}
