/*
 * Shows a filter page that edits a FriendCardInfoReq passed in through the intent and hands it
 * back as the activity result. initView reads the request, fills the gender, online and location
 * widgets from it, and attaches listeners that write each change into that same request object.
 * The location dialog lists countries from LocationUtil and stores a choice as "countryId,0,0".
 * Picking the current location uses the presenter's country id after updateLocation. Permission
 * results come back through FilterActivityPermissionsDispatcher, and through onResume after a
 * visit to app settings.
 */
package cn.misatix.dating.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.misatix.dating.R;
import cn.misatix.dating.bean.City;
import cn.misatix.dating.bean.Country;
import cn.misatix.dating.bean.req.FriendCardInfoReq;
import cn.misatix.dating.presenter.FilterPresenter;
import cn.misatix.dating.presenter.contact.FilterContact;
import cn.misatix.dating.ui.adapter.FilterLocationAdapter;
import cn.misatix.dating.utils.FastUserUtil;
import cn.misatix.dating.utils.LocationUtil;
import cn.misatix.dating.utils.SingleClickListener;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.kongzue.dialogx.util.TextInfo;
import com.library.zldbaselibrary.util.L;

import java.util.List;

public class FilterActivity extends BaseDatingMvpActivity<FilterContact.View, FilterPresenter> implements FilterContact.View {
    /**
     * Milliseconds the search button waits after a location grant made on this page, counted from
     * authorizationLocationTime, before it returns the result.
     */
    public static final int DELAY_DURATION = 2000;
    /**
     * Intent extra key for the incoming request and also for the result that filterFinish returns.
     */
    public static final String FILTER_KEY = "FILTER_KEY";
    /**
     * Required incoming extra: when it is missing or empty the page finishes at once. Its value is
     * only checked here.
     */
    public static final String EXT_ORIGIN = "EXT_ORIGIN";

    private RadioGroup mGenderRg;
    private CheckBox mOnlineCb;
    private TextView mCheckedLocationTv;

    /**
     * Shared by all listeners on this page: every widget change mutates this object in place, and
     * filterFinish returns it.
     */
    private FriendCardInfoReq mFriendCardInfoReq;

    /**
     * Set only when the location dialog binds; scrollToUserPosition returns early while it or
     * mCountryAdapter is still null.
     */
    private RecyclerView mLocationRlv;
    private FilterLocationAdapter<Country> mCountryAdapter;


    private String mOriginActivity;

    private LocationManager mLocationManager;
    /**
     * Set when showDeniedDialog sends the user to app settings. onResume consumes it once to
     * re-check permission.
     */
    boolean isGoSettingPageOpenPermission = false;
    /**
     * Time in ms at which location permission was granted on this page. -1 means no grant happened
     * here, so search returns without any delay.
     */
    long authorizationLocationTime = -1;

    @Override
    public FilterPresenter initPresenter() {
        return new FilterPresenter();
    }

    @Override
    public void initView(Bundle savedInstanceState) {


        mFriendCardInfoReq = getIntent().getParcelableExtra(FILTER_KEY);
        mOriginActivity = getIntent().getStringExtra(EXT_ORIGIN);

        // Both extras are required. Because the page closes before touching any view, the rest of
        // initView can assume mFriendCardInfoReq is non-null.
        if (mFriendCardInfoReq == null || TextUtils.isEmpty(mOriginActivity)) {
            finish();
            return;
        }
        setStatusBarColor(ContextCompat.getColor(this, R.color.C_80000000));

        ImageView mCloseIv = findViewById(R.id.mCloseIv);
        ConstraintLayout mRootCl = findViewById(R.id.mRootCl);
        ConstraintLayout mContentRootCl = findViewById(R.id.mContentRootCl);

        mGenderRg = findViewById(R.id.mGenderRg);


        mCheckedLocationTv = findViewById(R.id.mCheckedLocationTv);
        mOnlineCb = findViewById(R.id.mOnlineCb);
        TextView mSearchTv = findViewById(R.id.mSearchTv);

        TextView mLocationTv = findViewById(R.id.mLocationTv);

        // A tap on the dimmed area outside the content cancels the filter.
        mRootCl.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        // Swallow clicks on the content so they don't reach the root and close the page
        mContentRootCl.setOnClickListener(view -> {

        });

        // With no gender preference passed in, it defaults from the user's interest: 1 becomes "1"
        // and 2 becomes "2", the same codes the two radios write. Any other interest leaves it
        // empty.
        if (TextUtils.isEmpty(mFriendCardInfoReq.getShowMe())) {
            int interest = FastUserUtil.getInstance().getUserDetail().getInterest();
            if (interest == 1) {
                mFriendCardInfoReq.setShowMe("1");
            } else if (interest == 2) {
                mFriendCardInfoReq.setShowMe("2");
            }
        }

        // Runs before the gender and online listeners are attached, so the check() and
        // setChecked() calls inside it do not write back into the request.
        initPageData();

        mCloseIv.setOnClickListener(view -> {
            setResult(RESULT_CANCELED);
            finish();
        });


        // Radio ids other than the two shown leave showMe unchanged.
        mGenderRg.setOnCheckedChangeListener((radioGroup, checkId) -> {
            if (checkId == R.id.mMaleRb) {
                mFriendCardInfoReq.setShowMe("1");
            } else if (checkId == R.id.mFemaleRb) {
                mFriendCardInfoReq.setShowMe("2");
            }
        });


        // The online filter is stored as 2 when checked and 0 when unchecked; initPageData treats
        // only 2 as checked.
        mOnlineCb.setOnCheckedChangeListener((compoundButton, check) -> {
            mFriendCardInfoReq.setIsOnline(check ? 2 : 0);
        });

        mSearchTv.setOnClickListener(v -> {

            // If permission is already held, the result returns at once unless it was granted on
            // this page. In that case a loading dialog covers the rest of DELAY_DURATION. Example:
            // granted 500 ms ago gives max(2000 − 500, 0) = 1500 ms; granted 3 s ago gives 0.
            if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                if (authorizationLocationTime != -1) {
                    long delay = Math.max(DELAY_DURATION - (System.currentTimeMillis() - authorizationLocationTime), 0);
                    showLoadingDialog(FilterActivity.this, null);
                    ThreadUtils.runOnUiThreadDelayed(FilterActivity.this::filterFinish, delay);
                } else {
                    filterFinish();
                }
            } else {
                // On a grant this only refreshes the location and stamps the time, so the user
                // taps search again to finish. On a denial the filter returns as it is.
                PermissionUtils.permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                        .callback(new PermissionUtils.SimpleCallback() {
                            @Override
                            public void onGranted() {
                                mPresenter.updateLocation();
                                authorizationLocationTime = System.currentTimeMillis();
                            }

                            @Override
                            public void onDenied() {
                                filterFinish();
                            }
                        })
                        .request();
            }
        });


        // Location holds comma-separated numeric ids, and only the first (country) and third
        // (city) are read. With one or two fields the label is the country name. With three, for
        // example "44,0,7", it is "ISO, City" when both ids resolve, and the country name when
        // only the country resolves. It is just the city when only the city resolves, and the
        // current-location text when neither does. Four or more fields leave the label as it is.
        String location = mFriendCardInfoReq.getLocation();

        if (!StringUtils.isEmpty(location)) {
            String[] ids = location.split(",");

            switch (ids.length) {
                case 1:
                case 2: {
                    Country country = LocationUtil.getInstance().getCountryById(this, Long.parseLong(ids[0]));
                    if (country != null) {
                        mCheckedLocationTv.setText(country.getName());
                    }
                    break;
                }
                case 3: {
                    Country country = LocationUtil.getInstance().getCountryById(this, Long.parseLong(ids[0]));
                    City city = LocationUtil.getInstance().getCityById(this, Long.parseLong(ids[2]));

                    StringBuilder builder = new StringBuilder();

                    if (country != null) {
                        // Alongside a city the country is shortened to its ISO code.
                        builder.append(city == null ? country.getName() : country.getIso());
                    }
                    if (city != null) {
                        builder.append(", ");
                        builder.append(city.getName());
                    }

                    if (TextUtils.isEmpty(builder)) {
                        mCheckedLocationTv.setText(getString(R.string.current_location));
                    } else {
                        mCheckedLocationTv.setText(builder.toString());
                    }
                    break;
                }
            }

        } else {
            mCheckedLocationTv.setText(getString(R.string.current_location));
        }


        mLocationTv.setOnClickListener(v -> showLocationDialog(mFriendCardInfoReq));

        // CompoundButton toggles (firing the checked-change listener) before it calls this click
        // listener. So for a non-VIP user isOnline is first set to 2, then reset to 0 by
        // setChecked(false) before the VIP page opens.
        mOnlineCb.setOnClickListener(view -> {
            if (!FastUserUtil.getInstance().isVip()) {
                mOnlineCb.setChecked(false);
                goVip();
            }
        });
        mCheckedLocationTv.setOnClickListener(view -> {
            showLocationDialog(mFriendCardInfoReq);
        });


        // Syncs the radios with showMe again. The gender listener is now attached, so a check here
        // also writes showMe.
        String showMe = mFriendCardInfoReq.getShowMe();

        if (TextUtils.isEmpty(showMe)) {
            int interest = FastUserUtil.getInstance().getUserDetail().getInterest();
            if (interest == 1) {
                mGenderRg.check(R.id.mMaleRb);
            } else if (interest == 2) {
                mGenderRg.check(R.id.mFemaleRb);
            }
        } else {
            if ("1".equals(showMe)) {
                mGenderRg.check(R.id.mMaleRb);
            } else if ("2".equals(showMe)) {
                mGenderRg.check(R.id.mFemaleRb);
            }
        }


    }

    /**
     * go vip
     */
    private void goVip() {
        // Starts the VIP page without waiting for a result; VIP status is read again from
        // FastUserUtil at the next gated action.
        Intent intent = new Intent(this, VipActivityDialogStyle.class);
        intent.putExtra("FEATURE_ID", 11);
        startActivity(intent);
    }


    /**
     * Fills the widgets from the request before any listener exists.
     */
    private void initPageData() {


        // Any value other than "1", including empty or none, checks female.
        mGenderRg.check("1".equals(mFriendCardInfoReq.getShowMe()) ? R.id.mMaleRb : R.id.mFemaleRb);


        int startAge = mFriendCardInfoReq.getMinAge();
        int endAge = mFriendCardInfoReq.getMaxAge();

        // Rebuilds the age field from the bounds, e.g. min 18 and max 30 give "18,30".
        mFriendCardInfoReq.setAge(startAge + "," + endAge);

        mOnlineCb.setChecked(mFriendCardInfoReq.getIsOnline() == 2);
    }


    /**
     * Shows a full-screen bottom dialog listing every country. The adapter and list view are
     * created anew on each show and kept in fields so scrollToUserPosition can reach them.
     */
    private void showLocationDialog(FriendCardInfoReq friendCardInfoReq) {

        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_location_filter_picker) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView mDoneTv = v.findViewById(R.id.mDoneTv);
                mLocationRlv = v.findViewById(R.id.mLocationRlv);

                TextView mClearTv = v.findViewById(R.id.mClearTv);
                TextView mCurrLocationTv = v.findViewById(R.id.mCurrLocationTv);


                List<Country> countries = LocationUtil.getInstance().getCountry(FilterActivity.this);


                mCountryAdapter = new FilterLocationAdapter<>(countries);

                // The adapter's setItemChecked keeps a single checked country.
                mCountryAdapter.setOnItemClickListener((adapter, view, position) -> {
                    mCountryAdapter.setItemChecked(position);
                });


                mCurrLocationTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            /* Select the country of the user's current location */
                            scrollToUserPosition();
                        } else {
                            // Passing true makes a grant select the user's country in this dialog
                            // instead of stamping authorizationLocationTime.
                            FilterActivityPermissionsDispatcher.selectMyLocationByGrantPermissionWithPermissionCheck(FilterActivity.this, true);
                        }
                    }
                });


                mLocationRlv.setAdapter(mCountryAdapter);


                mDoneTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        Country checkedItem = mCountryAdapter.getCheckedItem("Country");
                        // Done with nothing checked just closes and keeps the current location. A
                        // non-VIP user with a choice stays in the dialog and is sent to the VIP
                        // page.
                        if (checkedItem == null) {
                            dialog.dismiss();
                        } else {
                            if (!FastUserUtil.getInstance().isVip()) {
                                goVip();
                                return;
                            }
                            dialog.dismiss();
                            // Stores only the country, with zeros in the other two fields: id 44
                            // becomes "44,0,0", which initView reads as the three-field case.
                            friendCardInfoReq.setLocation(checkedItem.getId() + ",0,0");
                            mCheckedLocationTv.setText(checkedItem.getName());
                        }
                    }
                });


                mClearTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        dialog.dismiss();
                        // initView shows an empty location as the current-location text.
                        friendCardInfoReq.setLocation("");
                        mCheckedLocationTv.setText(getString(R.string.current_location));
                    }
                });

                // No location preselects nothing.
                if (friendCardInfoReq.getLocation() == null) {
                    return;
                }
                // An empty location splits to [""]; parseInt rejects that, and the catch below
                // absorbs it.
                String[] split = friendCardInfoReq.getLocation().split(",");

                if (split.length <= 0) {
                    return;
                }

                List<Country> data = mCountryAdapter.getData();

                if (data.isEmpty()) {
                    return;
                }


                try {
                    // A non-positive or non-numeric country id preselects nothing. A match is
                    // checked and scrolled to the top of the list.
                    int countryId = Integer.parseInt(split[0]);
                    if (countryId <= 0) {
                        return;
                    }
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).getId() == countryId) {
                            mCountryAdapter.setItemChecked(i);
                            ((LinearLayoutManager) mLocationRlv.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                            mLocationRlv.stopScroll();
                            break;
                        }
                    }

                } catch (Exception ignore) {
                    L.d("the country id parse failed");
                }

            }
        })
                .setAlign(CustomDialog.ALIGN.BOTTOM)
                .setFullScreen(true)
                .setMaskColor(getColor(R.color.C_70000000));

    }

    /**
     * Checks and scrolls to the country whose id equals the presenter's current country id. With
     * no match the selection stays as it is, and with no dialog shown yet nothing happens.
     */
    private void scrollToUserPosition() {
        if (mCountryAdapter == null || mLocationRlv == null) {
            return;
        }
        List<Country> data = mCountryAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getId() == mPresenter.getCountryId()) {
                mCountryAdapter.setItemChecked(i);
                ((LinearLayoutManager) mLocationRlv.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                mLocationRlv.stopScroll();
                break;
            }
        }
    }

    /**
     * Called once both location permissions are held. It refreshes the location through the
     * presenter, then selects the user's country in the open dialog (true) or records the grant
     * time used by the search delay (false).
     */
    public void selectMyLocationByGrantPermission(boolean isCurrentLocation) {
        mPresenter.updateLocation();
        if (isCurrentLocation) {
            scrollToUserPosition();
        } else {
            authorizationLocationTime = System.currentTimeMillis();
        }
    }

    /**
     * Returns the edited request under FILTER_KEY with RESULT_OK. Search reaches this on every
     * path, including a denied permission.
     */
    final void filterFinish() {
        Intent intent = new Intent();
        intent.putExtra(FILTER_KEY, mFriendCardInfoReq);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * After a denial it still tries to select the country from whatever id the presenter already
     * holds.
     */
    public void onLocationPermissionDenied() {
        scrollToUserPosition();
    }

    // Show a dialog explaining why the permissions for GPS have been permanently denied
    public void onLocationPermissionNeverAskAgain() {
        showDeniedDialog();
    }


    /**
     * Show dialog to send user to the settings
     */
    public void showDeniedDialog() {


        // Cancel falls back to selecting the presenter's country. The settings button sets
        // isGoSettingPageOpenPermission so onResume can re-check when the user returns.
        TextInfo okTextInfo = new TextInfo();
        TextInfo cancelTextInfo = new TextInfo();

        okTextInfo.setFontColor(getColor(R.color.C_974DFF));
        cancelTextInfo.setFontColor(getColor(R.color.C_BFBFBF));

        MessageDialog.build()
                .setTitle("Location Service Disabled")
                .setMessage("In order to meet and search people nearby you need to enable your location.")
                .setOkButton("Go Settings")
                .setCancelButton("Cancel")
                .setOkTextInfo(okTextInfo)
                .setCancelTextInfo(cancelTextInfo)
                .setCancelButtonClickListener((baseDialog, v) -> {
                    scrollToUserPosition();
                    return false;
                })
                .setOkButtonClickListener((baseDialog, v) -> {
                    isGoSettingPageOpenPermission = true;
                    PermissionUtils.launchAppDetailsSettings();
                    return false;
                })
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared first so later resumes do not repeat the check. If permission was
        // granted in settings, the location refreshes and the user's country is selected.
        if (isGoSettingPageOpenPermission) {
            isGoSettingPageOpenPermission = false;
            if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                mPresenter.updateLocation();
                scrollToUserPosition();
            }
        }
    }

    @Override
    public int layoutId() {
        return R.layout.activity_fileter;
    }

    @Override
    public void showMsg(String msg) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher acts only on its own request code and ignores all others.
        FilterActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void showLoadingDialog(Context context, String msg) {
        super.showLoadingDialog(context, msg);
    }

    @Override
    public void dismissLoadingDialog() {
        super.dismissLoadingDialog();
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the bottom slide animation on every finish path, including the early finish in
        // initView.
        overridePendingTransition(R.anim.anim_activity_bottom_in, R.anim.anim_activity_bottom_out);
    }
}
