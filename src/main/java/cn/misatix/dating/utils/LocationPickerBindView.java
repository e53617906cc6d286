/*
 * Drives three linked columns. Checking a country lists its states and empties the cities;
 * checking a state lists its cities; checking a city only marks it. The country list is built in
 * the constructor, so showLocation and setNewCountryList work before onBind. The RecyclerView
 * fields are set only in onBind, and scrollTo skips while they are null. showLocation replays the
 * same check steps by id.
 */
package cn.misatix.dating.utils;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.misatix.dating.R;
import cn.misatix.dating.bean.City;
import cn.misatix.dating.bean.Country;
import cn.misatix.dating.bean.State;
import cn.misatix.dating.ui.adapter.LocationAdapter;

import com.blankj.utilcode.util.Utils;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;

import java.util.ArrayList;
import java.util.List;

/**
 * Content of the location dialog: a country, a state and a city column, a current-location button
 * and Done. Countries given to it are listed first, then every other country of LocationUtil.
 * Done hands the checked ones (each may be null) to the callback and closes the dialog.
 */
public class LocationPickerBindView extends OnBindView<CustomDialog> {

    /**
     * Built from the constructor's list merged with LocationUtil's countries.
     */
    private final LocationAdapter<Country> mCountryAdapter;
    private final LocationAdapter<State> mStateAdapter = new LocationAdapter<>(new ArrayList<>());
    private final LocationAdapter<City> mCityAdapter = new LocationAdapter<>(new ArrayList<>());
    private RecyclerView mCountryRv;
    private RecyclerView mStateRv;
    private RecyclerView mCityRv;
    /**
     * May stay null; Done then only closes the dialog, and the current-location button does
     * nothing.
     */
    private Callback mCallback;

    public LocationPickerBindView() {
        // With no countries given first, the list is LocationUtil's countries in their own order.
        this(new ArrayList<>());
    }

    public LocationPickerBindView(List<Country> countries) {
        super(R.layout.dialog_location_picker);
        mCountryAdapter = new LocationAdapter<>(withOtherCountries(countries));
        mCountryAdapter.setOnItemClickListener((adapter, view, position) -> checkCountry(position));
        mStateAdapter.setOnItemClickListener((adapter, view, position) -> checkState(position));
        // A city has no lower level, so its click only marks it.
        mCityAdapter.setOnItemClickListener((adapter, view, position) -> mCityAdapter.setCheckedIndex(position));
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public void onBind(CustomDialog dialog, View v) {
        mCountryRv = bindList(v.findViewById(R.id.mCountryRv), mCountryAdapter);
        mStateRv = bindList(v.findViewById(R.id.mStateRv), mStateAdapter);
        mCityRv = bindList(v.findViewById(R.id.mCityRv), mCityAdapter);
        v.findViewById(R.id.mCurrentLocationTv).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (mCallback != null) {
                    mCallback.onCurrentLocationClick();
                }
            }
        });
        v.findViewById(R.id.mLocationDoneTv).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (mCallback != null) {
                    mCallback.onDoneClick(mCountryAdapter.getCheckedItem(), mStateAdapter.getCheckedItem(), mCityAdapter.getCheckedItem());
                }
                // Closes the dialog after the callback, and also when no callback is set.
                dialog.dismiss();
            }
        });
    }

    private RecyclerView bindList(RecyclerView recyclerView, RecyclerView.Adapter<?> adapter) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    /**
     * Checks the country, state and city with these ids, as far as they are found; 0 checks none.
     */
    public void showLocation(long countryId, long stateId, long cityId) {
        // Stops at the first id not found and keeps what is checked above it. For example, if the
        // country is found but stateId matches no state, the country is checked and its states are
        // listed, with no state checked and the city list empty.
        int countryIndex = indexOf(countryId, mCountryAdapter.getData());
        if (countryIndex < 0) {
            return;
        }
        checkCountry(countryIndex);
        // Before onBind the scroll is skipped, but the check still takes effect.
        scrollTo(mCountryRv, countryIndex);
        int stateIndex = indexOf(stateId, mStateAdapter.getData());
        if (stateIndex < 0) {
            return;
        }
        checkState(stateIndex);
        scrollTo(mStateRv, stateIndex);
        int cityIndex = indexOf(cityId, mCityAdapter.getData());
        if (cityIndex < 0) {
            return;
        }
        mCityAdapter.setCheckedIndex(cityIndex);
        scrollTo(mCityRv, cityIndex);
    }

    public void setNewCountryList(List<Country> countries) {
        mCountryAdapter.setList(withOtherCountries(countries));
    }

    public void clearCountryCheckedIndex() {
        // -1 unchecks the country; the state and city lists are emptied so nothing stale can be
        // passed to Done.
        mCountryAdapter.setCheckedIndex(-1);
        mStateAdapter.setList(new ArrayList<>());
        mCityAdapter.setList(new ArrayList<>());
    }

    public void scrollToCountryById(long countryId) {
        // An unknown id gives -1, which scrollTo ignores.
        scrollTo(mCountryRv, indexOf(countryId, mCountryAdapter.getData()));
    }

    private void checkCountry(int position) {
        mCountryAdapter.setCheckedIndex(position);
        // Emptying the cities here keeps a city from a previous state from showing under the new
        // country.
        mStateAdapter.setList(mCountryAdapter.getItem(position).getStates());
        mCityAdapter.setList(new ArrayList<>());
    }

    private void checkState(int position) {
        mStateAdapter.setCheckedIndex(position);
        mCityAdapter.setList(mStateAdapter.getItem(position).getCities());
    }

    private void scrollTo(RecyclerView recyclerView, int position) {
        if (recyclerView != null && position >= 0) {
            recyclerView.scrollToPosition(position);
        }
    }

    private static int indexOf(long id, List<?> items) {
        // Compares ids in list order and returns the first match, or -1 when there is none.
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            long itemId = item instanceof Country ? ((Country) item).getId()
                    : item instanceof State ? ((State) item).getId() : ((City) item).getId();
            if (itemId == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The given countries (unknown ones, null, left out), then the rest of LocationUtil's.
     */
    private static List<Country> withOtherCountries(List<Country> first) {
        List<Country> countries = new ArrayList<>();
        for (Country country : first) {
            if (country != null) {
                countries.add(country);
            }
        }
        for (Country country : LocationUtil.getInstance().getCountry(Utils.getApp())) {
            // Matches by id, so a country given first isn't repeated. For example, given [5] with
            // LocationUtil [3, 5, 7], the result is [5, 3, 7].
            if (indexOf(country.getId(), countries) < 0) {
                countries.add(country);
            }
        }
        return countries;
    }

    public interface Callback {

        void onCurrentLocationClick();

        /**
         * Any argument is null when nothing is checked in that column.
         */
        void onDoneClick(Country country, State state, City city);
    }
}
