/*
 * Supports the filter screen's location needs. It starts a location lookup and server sync only
 * when one has not already synced, and it reads the country id from the cached location.
 */
package cn.misatix.dating.presenter;

import cn.misatix.dating.presenter.contact.FilterContact;
import cn.misatix.dating.utils.LocationService;
import cn.misatix.dating.utils.LocationServiceImpl;

import com.library.zldbaselibrary.presenter.BasePresenter;

public class FilterPresenter extends BasePresenter<FilterContact.View> implements FilterContact.Presenter{

    private final LocationService mLocationService = new LocationServiceImpl();

    public void updateLocation() {
        // The sync is skipped once it has been done, so repeated calls do not locate again.
        if (mLocationService.isSynced()) {
            return;
        }
        mLocationService.locationAndSyncToServer();
    }

    public long getCountryId() {
        // The cached country id is returned as stored; zero is not mapped to another value here.
        return mLocationService.getCachedLocation().getCountryId();
    }
}
