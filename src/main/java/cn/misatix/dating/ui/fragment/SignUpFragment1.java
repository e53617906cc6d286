/*
 * Collects the first sign-up step (gender, nickname and location), writing each choice straight
 * into the request held by the hosting sign-up activity. Every field change reruns
 * checkDataStatus, which only swaps the Next icon. The Next click repeats those checks, adds a
 * two-character minimum for the nickname and hands the nickname to the activity. Location is
 * picked in a bottom dialog seeded from the request's country or the cached location. A GPS
 * lookup, gated by location permission through the generated dispatcher, reverse-geocodes to a
 * country and narrows the picker to it, while refusing permission falls back to the cached
 * country.
 */
package cn.misatix.dating.ui.fragment;

import android.Manifest;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.misatix.dating.R;
import cn.misatix.dating.app.App;
import cn.misatix.dating.bean.City;
import cn.misatix.dating.bean.Country;
import cn.misatix.dating.bean.ReverseGeocodeResult;
import cn.misatix.dating.bean.req.SignUpReq;
import cn.misatix.dating.ui.activity.SignUpActivity;
import cn.misatix.dating.ui.adapter.LocationAdapter;
import cn.misatix.dating.utils.ErrorToast;
import cn.misatix.dating.utils.LocationPickerBindView;
import cn.misatix.dating.utils.LocationService;
import cn.misatix.dating.utils.LocationServiceImpl;
import cn.misatix.dating.utils.LocationUtil;
import cn.misatix.dating.utils.SingleClickListener;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.kongzue.dialogx.util.TextInfo;
import com.library.zldbaselibrary.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;

public class SignUpFragment1 extends BaseFragment implements LocationPickerBindView.Callback {

    private LocationAdapter<Country> mCountryAdapter;
    private boolean isShowMoreContent = false;
    /**
     * Set on the first location lookup so the server sync runs at most once per fragment instance;
     * it is never reset.
     */
    private boolean isSyncGPSLocation = false;
    /**
     * Set when the user is sent to app settings; onResume clears it and rechecks permission once
     * on return.
     */
    private boolean isGoSettingPageOpenPermission = false;
    /**
     * Limits the automatic permission explanation to the first time the location dialog opens; the
     * current-location button can still show it later.
     */
    private boolean isShowPermissionDescDialog;
    private EditText mNickNameEt;
    private TextView mLocationTv;
    private CustomDialog mLocationDialog;
    private LocationPickerBindView mLocationPickerBindView;
    private LinearLayout allItem;
    private ConstraintLayout mContentCl;
    private ImageView mNextIv;
    private RecyclerView mLocationRlv;

    /**
     * Supplies the cached location used as a fallback country, plus the GPS lookup and reverse
     * geocoding.
     */
    private final LocationService mLocationService = new LocationServiceImpl();

    public SignUpFragment1() {
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_sign_up_about_me_1;
    }

    @Override
    public void initView(View root) {
        TextView genderTv = root.findViewById(R.id.mGenderTv);
        RadioGroup genderRg = root.findViewById(R.id.mMyGenderRg);
        RadioButton maleRb = root.findViewById(R.id.mMyGenderMaleRb);
        RadioButton femaleRb = root.findViewById(R.id.mMyGenderFemaleRb);
        mNickNameEt = root.findViewById(R.id.mNickNameEt);
        mLocationTv = root.findViewById(R.id.mLocationTv);
        mNextIv = root.findViewById(R.id.mNextIv);
        mContentCl = root.findViewById(R.id.mContentCl);

        // Each gender implies the opposite interest: female saves gender 2 with interest 1, and
        // male saves gender 1 with interest 2.
        genderRg.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.mMyGenderFemaleRb) {
                saveMyGender(2);
                saveInterestedGender(1);
            } else if (checkedId == R.id.mMyGenderMaleRb) {
                saveMyGender(1);
                saveInterestedGender(2);
            }
            checkDataStatus();
        });

        mNickNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty nickname dims the button directly; any other text goes through the full
                // check, which also needs gender and nation.
                if (TextUtils.isEmpty(s.toString())) {
                    mNextIv.setImageResource(R.drawable.icon_next_normal);
                } else {
                    checkDataStatus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mLocationTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The cast assumes the host is a SignUpActivity; getActivity() is null once the
                // fragment is detached, and the click is then dropped.
                SignUpActivity activity = (SignUpActivity) getActivity();
                if (activity == null) {
                    return;
                }
                // The picker is seeded from the activity's current request, so reopening it shows
                // the last choice.
                showLocationDialog(activity.getSignUpReq());
            }
        });

        mNextIv.setOnClickListener(view -> {
            SignUpActivity activity = (SignUpActivity) getActivity();
            if (activity == null) {
                return;
            }
            SignUpReq signUpReq = activity.getSignUpReq();
            // Checks run in the order gender, nickname presence, nickname length, nation; the
            // first failure shows its toast and resets the icon. A one-character name passes
            // checkDataStatus but fails here.
            if (signUpReq.getGender() == 0) {
                showErrorToast(getString(R.string.gender_is_required));
                mNextIv.setImageResource(R.drawable.icon_next_normal);
                return;
            }
            String nickname = mNickNameEt.getText().toString();
            if (nickname.isEmpty()) {
                showErrorToast(getString(R.string.sign_up_nickname_is_required));
                mNextIv.setImageResource(R.drawable.icon_next_normal);
                return;
            }
            if (nickname.length() < 2) {
                showErrorToast(getString(R.string.sign_up_nickname_is_too_short));
                mNextIv.setImageResource(R.drawable.icon_next_normal);
                return;
            }
            if (signUpReq.getNation() == 0) {
                showErrorToast(getString(R.string.location_is_required));
                mNextIv.setImageResource(R.drawable.icon_next_normal);
                return;
            }
            // Passing every check hands off to the activity; this fragment does not advance the
            // flow itself.
            activity.checkRegisterNickname(nickname);
        });

        mContentCl.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                KeyboardUtils.hideSoftInput(activity);
            }
        });

    }

    public void showErrorToast(String content) {
        // Places the toast just below the top of the location field. For example, a field top at
        // 600 px, a 72 px status bar and 15 dp at density 3 (45 px) give an offset of 717 px.
        ErrorToast.show(requireContext(), content, Gravity.TOP, getViewTopOfScreen(mLocationTv) + BarUtils.getStatusBarHeight() + SizeUtils.dp2px(15));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the check, so the lookup runs at most once per trip to
        // settings, and only if both permissions are now granted.
        if (isGoSettingPageOpenPermission) {
            isGoSettingPageOpenPermission = false;
            if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                onSelectCountryByLocation();
            }
        }
    }


    private void showLocationDialog(SignUpReq signUpReq) {
        // A cached country id of 0 means none is cached, so the picker gets its default list;
        // otherwise it starts with just the cached country.
        long countryId = mLocationService.getCachedLocation().getCountryId();
        if (countryId == 0) {
            mLocationPickerBindView = new LocationPickerBindView();
        } else {
            List<Country> list = new ArrayList<>();
            list.add(LocationUtil.getInstance().getCountryById(App.getInstance(), countryId));
            mLocationPickerBindView = new LocationPickerBindView(list);
        }
        // The picker reports current-location and done clicks back through this fragment's
        // callback methods.
        mLocationPickerBindView.setCallback(this);

        mLocationDialog = CustomDialog.show(mLocationPickerBindView)
                .setAlign(CustomDialog.ALIGN.BOTTOM)
                .setFullScreen(true)
                .setDialogLifecycleCallback(new DialogLifecycleCallback<CustomDialog>() {
                    @Override
                    public void onShow(CustomDialog dialog) {
                        super.onShow(dialog);
                        long nation = signUpReq.getNation();
                        long state = signUpReq.getState();
                        long city = signUpReq.getCity();
                        // A nation of 0 means none has been chosen yet, so the cached country is
                        // shown instead; state and city pass through as stored, possibly 0.
                        if (nation == 0) {
                            nation = mLocationService.getCachedLocation().getCountryId();
                        }
                        mLocationPickerBindView.showLocation(nation, state, city);
                        // isGranted with both permissions is true only when both are held;
                        // together with the flag, this shows the explanation only once.
                        if (!PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION) && !isShowPermissionDescDialog) {
                            isShowPermissionDescDialog = true;
                            showLocationDescDialog();
                        }
                    }
                }).setMaskColor(ColorUtils.getColor(R.color.C_70000000));
        mLocationDialog.show();
    }

    private void showLocationDescDialog() {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_gps_permission) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        TextView gotItTv = v.findViewById(R.id.mGotItTv);
                        TextView cancelTv = v.findViewById(R.id.mCancelTv);
                        // Declining the explanation falls back to the cached country, if there is
                        // one.
                        cancelTv.setOnClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                dialog.dismiss();
                                long countryId = mLocationService.getCachedLocation().getCountryId();
                                if (countryId != 0) {
                                    mLocationPickerBindView.showLocation(countryId, 0, 0);
                                }
                            }
                        });

                        gotItTv.setOnClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                dialog.dismiss();
                                // The generated dispatcher calls onSelectCountryByLocation
                                // directly when permission is held; otherwise it requests
                                // permission, and the outcome arrives through
                                // onRequestPermissionsResult.
                                SignUpFragment1PermissionsDispatcher
                                        .onSelectCountryByLocationWithPermissionCheck(SignUpFragment1.this);
                            }
                        });
                    }
                })
                .setCancelable(false)
                .setAlign(CustomDialog.ALIGN.CENTER)
                .setMaskColor(ColorUtils.getColor(R.color.C_70000000))
                .show();
    }

    public int getViewTopOfScreen(View view) {
        int[] vPosition = new int[2];
        view.getLocationOnScreen(vPosition);
        // Index 1 of the on-screen location is the y coordinate in pixels.
        return vPosition[1];
    }

    private void saveMyGender(int gender) {
        SignUpActivity activity = (SignUpActivity) getActivity();
        if (activity == null) {
            return;
        }
        activity.getSignUpReq().setGender(gender);
    }

    private void saveInterestedGender(int interestedGender) {
        SignUpActivity activity = (SignUpActivity) getActivity();
        if (activity == null) {
            return;
        }
        // The interest is stored as text, so 1 becomes "1".
        activity.getSignUpReq().setInterest(interestedGender + "");
    }

    private void saveRelationshipStatus(int relationshipStatus) {
        SignUpActivity activity = (SignUpActivity) getActivity();
        if (activity == null) {
            return;
        }
        activity.getSignUpReq().setRelationship(relationshipStatus);
    }

    private int getRelationshipStatus() {
        SignUpActivity activity = (SignUpActivity) getActivity();
        if (activity == null) {
            return 0;
        }
        // Converts the stored 1-based status to a 0-based index: a stored 3 returns 2, while 0,
        // negatives and 1 all return 0.
        int relationship = activity.getSignUpReq().getRelationship();
        if (relationship <= 0) {
            return 0;
        }
        return relationship - 1;
    }


    private void saveLocation(long id) {
        SignUpActivity activity = (SignUpActivity) getActivity();
        if (activity == null) {
            return;
        }
        // Stores only the nation; state and city are left as they were.
        activity.getSignUpReq().setNation(id);
    }

    /**
     * Mirrors the Next-click checks without the length rule and without toasts. It only picks the
     * icon, which becomes active once gender, nickname and nation are all set.
     */
    private void checkDataStatus() {
        SignUpActivity activity = (SignUpActivity) getActivity();
        if (activity == null) {
            mNextIv.setImageResource(R.drawable.icon_next_normal);
            return;
        }
        SignUpReq signUpReq = activity.getSignUpReq();
        if (signUpReq.getGender() == 0) {
            mNextIv.setImageResource(R.drawable.icon_next_normal);
            return;
        }
        String nickname = mNickNameEt.getText().toString();
        if (nickname.isEmpty()) {
            mNextIv.setImageResource(R.drawable.icon_next_normal);
            return;
        }
        if (signUpReq.getNation() == 0) {
            mNextIv.setImageResource(R.drawable.icon_next_normal);
            return;
        }
        mNextIv.setImageResource(R.drawable.icon_next_new);
    }

    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    public void onSelectCountryByLocation() {
        // The server sync fires once per instance; the GPS lookup below runs on every call.
        if (!isSyncGPSLocation) {
            isSyncGPSLocation = true;
            mLocationService.locationAndSyncToServer();
        }
        mLocationService.startLocationByGPS(new LocationService.Callback() {
            @Override
            public void onGPSLocationSuccess(double longitude, double latitude) {
                mLocationService.reverseGeocode(longitude, latitude, new LocationService.Callback() {
                    @Override
                    public void onReverseGeocodeSuccess(ReverseGeocodeResult result) {
                        // A missing result or a country id of 0 leaves the picker unchanged.
                        if (result == null) {
                            return;
                        }
                        long countryId = result.getCountryId();
                        if (countryId == 0) {
                            return;
                        }
                        Country countryById = LocationUtil.getInstance().getCountryById(App.getInstance(), countryId);
                        List<Country> newData = new ArrayList<>();
                        newData.add(countryById);
                        // Narrows the picker to the detected country, clears its previous
                        // selection and shows the country with no state or city; the request is
                        // updated only when the user presses done.
                        mLocationPickerBindView.setNewCountryList(newData);
                        mLocationPickerBindView.clearCountryCheckedIndex();
                        mLocationPickerBindView.showLocation(countryId, 0, 0);
                    }
                });
            }
        });
    }

    private void scrollToCurrentCountryIfHaveCountryId() {
        // Scrolling applies only while the picker dialog exists and is showing; the target is the
        // cached country id, passed as is even when it is 0.
        if (mLocationDialog == null) {
            return;
        }
        if (!mLocationDialog.isShow()) {
            return;
        }
        long countryId = mLocationService.getCachedLocation().getCountryId();
        mLocationPickerBindView.scrollToCountryById(countryId);
    }

    @OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    public void onLocationPermissionDenied() {
        // On denial the picker shows the cached country, if any, in place of a GPS result.
        long countryId = mLocationService.getCachedLocation().getCountryId();
        if (countryId != 0) {
            mLocationPickerBindView.showLocation(countryId, 0, 0);
        }
    }

    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    public void onLocationPermissionNeverAskAgain() {
        TextInfo okTextInfo = new TextInfo();
        TextInfo cancelTextInfo = new TextInfo();
        okTextInfo.setFontColor(ColorUtils.getColor(R.color.C_974DFF));
        cancelTextInfo.setFontColor(ColorUtils.getColor(R.color.C_BFBFBF));
        MessageDialog.build()
                .setTitle("Location Service Disabled")
                .setMessage("In order to meet and search people nearby you need to enable your location.")
                .setOkButton("Go Settings")
                .setCancelButton("Cancel")
                .setOkTextInfo(okTextInfo)
                .setCancelTextInfo(cancelTextInfo)
                .setCancelButtonClickListener((dialog, v) -> {
                    // Cancelling falls back to the cached country, the same as a plain denial.
                    long countryId = mLocationService.getCachedLocation().getCountryId();
                    if (countryId != 0) {
                        mLocationPickerBindView.showLocation(countryId, 0, 0);
                    }
                    return false;
                })
                .setOkButtonClickListener((dialog, v) -> {
                    // Marks the trip to settings so that onResume retries the lookup when the user
                    // comes back.
                    isGoSettingPageOpenPermission = true;
                    PermissionUtils.launchAppDetailsSettings();
                    return false;
                })
                .setCancelable(false)
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to the generated dispatcher turns a grant or refusal into a call to the
        // matching annotated handler above.
        SignUpFragment1PermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onCurrentLocationClick() {
        // With both permissions held, the lookup runs directly; otherwise the explanation dialog
        // is shown on every click, regardless of isShowPermissionDescDialog.
        if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            onSelectCountryByLocation();
        } else {
            showLocationDescDialog();
        }
    }

    @Override
    public void onDoneClick(Country country, cn.misatix.dating.bean.State state, City city) {
        // An empty pick changes neither the label nor the request.
        if (country == null && state == null && city == null) {
            return;
        }
        if (city != null) {
            // City and country together show as the city name plus the ISO code, so a city Lyon in
            // a country with ISO FR reads "Lyon, FR"; a city alone keeps the label's current
            // color.
            if (country != null) {
                String locationDesc = city.getName() + ", " + country.getIso();
                mLocationTv.setText(locationDesc);
                mLocationTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.C_262626));
            } else {
                mLocationTv.setText(city.getName());
            }
        } else if (country != null) {
            mLocationTv.setText(country.getName());
            mLocationTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.C_262626));
        }
        // The label is updated before this check, so a detached fragment shows the pick without
        // writing it to the request.
        SignUpActivity activity = (SignUpActivity) getActivity();
        if (activity == null) {
            return;
        }
        SignUpReq signUpReq = activity.getSignUpReq();
        // Every level is overwritten, with 0 for any missing part, so a deeper earlier choice
        // never survives a shallower pick.
        if (country != null) {
            signUpReq.setNation(country.getId());
        } else {
            signUpReq.setNation(0);
        }
        if (state != null) {
            signUpReq.setState(state.getId());
        } else {
            signUpReq.setState(0);
        }
        if (city != null) {
            signUpReq.setCity(city.getId());
        } else {
            signUpReq.setCity(0);
        }
        // Refreshes the Next icon, since the nation may have changed from 0 or to 0.
        checkDataStatus();
    }
}
