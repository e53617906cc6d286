/*
 * Shows the signed-in user's summary and turns each entry row into a link to its screen. Data
 * arrives two ways. onResume draws the detail the presenter holds locally. The server request
 * started in initView returns through onUserDetail. Both paths go through showUserDetail. Boost
 * first loads the plans from the server and shows their coin prices in a menu. It then launches
 * CoinsDialogActivity with the chosen plan through mBoostLauncher, whose result decides whether
 * the boost-on message appears.
 */
package cn.misatix.dating.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import cn.misatix.dating.R;
import cn.misatix.dating.bean.req.TopExposureReq;
import cn.misatix.dating.bean.resp.ExposureResp;
import cn.misatix.dating.bean.resp.UserDetail;
import cn.misatix.dating.net.RequestCallback;
import cn.misatix.dating.presenter.MePresenter;
import cn.misatix.dating.presenter.contact.MeContact;
import cn.misatix.dating.presenter.contact.UserContact;
import cn.misatix.dating.repository.impl.InteractiveRepositoryRemoteImpl;
import cn.misatix.dating.ui.activity.AboutActivity;
import cn.misatix.dating.ui.activity.CoinsActivity;
import cn.misatix.dating.ui.activity.CoinsDialogActivity;
import cn.misatix.dating.ui.activity.EditMeActivity;
import cn.misatix.dating.ui.activity.FAQActivity;
import cn.misatix.dating.ui.activity.MeProfileActivity;
import cn.misatix.dating.ui.activity.PublicPicActivity;
import cn.misatix.dating.ui.activity.SettingsActivity;
import cn.misatix.dating.ui.activity.VerifyActivity;
import cn.misatix.dating.ui.activity.VipActivity;
import cn.misatix.dating.utils.ErrorToast;
import cn.misatix.dating.utils.SingleClickListener;
import cn.misatix.dating.widget.MenuDialog;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * The Me tab: the signed-in user's summary (avatar, nickname, age, VIP and verification state)
 * and the entries to the own-profile screens. It shows the stored detail whenever it comes to the
 * front, and asks the server once for a fresh one. Boost lists the boost plans; the chosen one is
 * bought with coins right after a coin purchase in CoinsDialogActivity.
 */
public class MeFragment extends BaseDatingMvpFragment<MeContact.View, MePresenter>
        implements MeContact.View, UserContact.UserCallback {

    private CircleImageView mHeadCiv;
    private TextView mNicknameTv;
    private TextView mAgeTv;
    private TextView mVipStateTv;
    private TextView mVerifyStateTv;
    /**
     * Registered as a field initializer because AndroidX requires registration before the fragment
     * is started. Only RESULT_OK shows the boost-on message; any other result shows nothing.
     */
    private final ActivityResultLauncher<Intent> mBoostLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    ErrorToast.show(requireContext(), getString(R.string.boost_on));
                }
            });

    /**
     * Android recreates fragments through a public no-argument constructor.
     */
    public MeFragment() {
    }

    @Override
    public MePresenter initPresenter() {
        return new MePresenter();
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_me;
    }

    @Override
    public void initView(View root) {
        mHeadCiv = root.findViewById(R.id.mHeadCiv);
        mNicknameTv = root.findViewById(R.id.mNicknameTv);
        mAgeTv = root.findViewById(R.id.mAgeTv);
        mVipStateTv = root.findViewById(R.id.mVipStateTv);
        mVerifyStateTv = root.findViewById(R.id.mVerifyStateTv);
        // Each entry only starts its screen. Boost is the one row with its own handler, because it
        // loads plans first.
        open(root.findViewById(R.id.mEditMeCl), EditMeActivity.class);
        open(root.findViewById(R.id.mMeProfileCl), MeProfileActivity.class);
        open(root.findViewById(R.id.mPublicPicCl), PublicPicActivity.class);
        open(root.findViewById(R.id.mVerifyCl), VerifyActivity.class);
        open(root.findViewById(R.id.mVipCl), VipActivity.class);
        open(root.findViewById(R.id.mCoinsCl), CoinsActivity.class);
        root.findViewById(R.id.mBoostCl).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showBoostPlans();
            }
        });
        open(root.findViewById(R.id.mSettingsCl), SettingsActivity.class);
        open(root.findViewById(R.id.mFaqCl), FAQActivity.class);
        open(root.findViewById(R.id.mAboutCl), AboutActivity.class);
        // The callback is set before the request is made, so the reply can reach onUserDetail.
        mPresenter.setCallback(this);
        mPresenter.getUserDetailByServer();
    }

    private void open(View entry, Class<?> screen) {
        entry.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                startActivity(new Intent(requireContext(), screen));
            }
        });
    }

    private void showBoostPlans() {
        // A new repository is made on each tap. Only onNext is handled here.
        new InteractiveRepositoryRemoteImpl().getTopExposure(new TopExposureReq(), new RequestCallback<ExposureResp>() {
            @Override
            public void onNext(ExposureResp resp) {
                List<ExposureResp.ExposurePlan> plans = resp.getExposure();
                // Each menu item is a plan's price, cast to int and formatted as a coin count. A
                // price of 30.0 shows as 30 in the coin_count text.
                String[] items = new String[plans.size()];
                for (int i = 0; i < items.length; i++) {
                    items[i] = getString(R.string.coin_count, (int) plans.get(i).getPrice());
                }
                // The chosen index picks the plan at the same position, because items were built
                // in plan order. The plan travels as an extra for use after the coin payment.
                MenuDialog.show(requireActivity(), getString(R.string.me_boost), items, index -> mBoostLauncher.launch(
                        new Intent(requireContext(), CoinsDialogActivity.class)
                                .putExtra(CoinsDialogActivity.KEY_EXPOSURE_PLAN_AFTER_PAYMENT, plans.get(index))));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws from the stored detail on every return to the front, so changes stored while
        // away show up.
        showUserDetail(mPresenter.getUserDetailByLocal());
    }

    @Override
    public void onUserDetail(UserDetail userDetail) {
        showUserDetail(userDetail);
    }

    private void showUserDetail(UserDetail userDetail) {
        // A missing detail leaves the views as they are.
        if (userDetail == null) {
            return;
        }
        // The query added to the avatar URL requests a 150 by 150 filled resize. The default head
        // shows while loading and on error.
        Glide.with(this)
                .load(userDetail.getAvatar() + "?x-oss-process=image/resize,m_fill,h_150,w_150")
                .error(R.drawable.icon_head_def)
                .placeholder(R.drawable.icon_head_def)
                .into(mHeadCiv);
        mNicknameTv.setText(userDetail.getNickname());
        // Appending an empty string makes the age a String, so setText takes it as text and not as
        // a resource id.
        mAgeTv.setText(userDetail.getAge() + "");
        mVipStateTv.setText(userDetail.isVip() ? R.string.me_vip_active : R.string.me_vip_inactive);
        // Only a verify status of 2 counts as verified; every other value reads as not verified.
        mVerifyStateTv.setText(userDetail.getVerifyStatus() == 2 ? R.string.me_verified : R.string.me_not_verified);
    }
}
