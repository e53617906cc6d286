package cn.misatix.dating.utils;

import android.content.Context;

import cn.misatix.dating.bean.City;
import cn.misatix.dating.bean.Country;
import cn.misatix.dating.bean.State;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The countries, their states and the states' cities that the app offers, read once from the
 * data file assets/location.json that ships with the app.
 */
public class LocationUtil {

    private static final LocationUtil INSTANCE = new LocationUtil();

    private List<Country> mCountries;

    private LocationUtil() {
    }

    public static LocationUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Returns a new list each time, so a caller may change it.
     */
    public List<Country> getCountry(Context context) {
        if (mCountries == null) {
            try (Reader reader = new InputStreamReader(context.getAssets().open("location.json"), StandardCharsets.UTF_8)) {
                mCountries = new Gson().fromJson(reader, new TypeToken<List<Country>>() {
                }.getType());
            } catch (IOException e) {
                throw new IllegalStateException("location.json can't be read", e);
            }
        }
        return new ArrayList<>(mCountries);
    }

    /**
     * Null when no country has that id.
     */
    public Country getCountryById(Context context, long id) {
        for (Country country : getCountry(context)) {
            if (country.getId() == id) {
                return country;
            }
        }
        return null;
    }

    /**
     * Null when no city has that id.
     */
    public City getCityById(Context context, long id) {
        for (Country country : getCountry(context)) {
            for (State state : country.getStates()) {
                for (City city : state.getCities()) {
                    if (city.getId() == id) {
                        return city;
                    }
                }
            }
        }
        return null;
    }
}
