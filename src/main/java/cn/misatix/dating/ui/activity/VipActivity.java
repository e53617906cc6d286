/*
 * Runs the membership purchase screen: a looping banner of features, a product list that
 * VipPresenter fills in through the View callbacks here, and a footer with terms and privacy
 * links. Purchases and reward requests go to the presenter, which answers by calling the show/on
 * methods below. Leaving the screen, by the back icon or system back, runs a chain chosen from
 * CommonInfo settings: an optional rate-us or contact-us dialog, then checkSaleStatus, which shows
 * a trial, timed-discount or free-VIP dialog or finishes. The discount end time lives in Hawk and
 * a Handler ticks it each second. finish() sets RESULT_OK only when the user turned VIP during
 * this visit.
 */
package cn.misatix.dating.ui.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.misatix.dating.R;
import cn.misatix.dating.bean.RedDotNotification;
import cn.misatix.dating.bean.VipFeature;
import cn.misatix.dating.bean.resp.Goods;
import cn.misatix.dating.bean.resp.UserDetail;
import cn.misatix.dating.presenter.VipPresenter;
import cn.misatix.dating.presenter.contact.VipContact;
import cn.misatix.dating.ui.adapter.GoodsAdapter;
import cn.misatix.dating.ui.adapter.VipFeatureAdapter;
import cn.misatix.dating.utils.CommonInfo;
import cn.misatix.dating.utils.CountDownUtil;
import cn.misatix.dating.utils.EnvironmentUtil;
import cn.misatix.dating.utils.ErrorToast;
import cn.misatix.dating.utils.FastUserUtil;
import cn.misatix.dating.utils.SingleClickListener;
import cn.misatix.dating.widget.MaskLoadingMsgImpl;

import com.android.billingclient.api.Purchase;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.MetaDataUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.library.zldbaselibrary.ui.dialog.ILoading;
import com.orhanobut.hawk.Hawk;
import com.zhpan.bannerview.BannerViewPager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VipActivity extends BaseDatingMvpActivity<VipContact.View, VipPresenter> implements VipContact.View {
    /**
     * Intent extra holding an int VipFeature id; initView moves the banner to the page whose id
     * matches, and if none matches (default 0) no page change is made.
     */
    public static final String FEATURE_ID = "FEATURE_ID";

    private BannerViewPager<VipFeature> mBannerBvp;
    private RecyclerView mGoodsRlv;
    private GoodsAdapter mAdapter;
    private TextView mFooterTv;
    private TextView mTimeTv;
    private ConstraintLayout mTitleBarCl;
    private ImageView mBackIv;

    /**
     * End time passed in with KEY_COUNT_DOWN_END_TIME, -1 when absent; it is only handed on to
     * VipFeatureAdapter.
     */
    private long countDownEndTime = -1;
    /**
     * VIP state of the locally stored user when the screen opened; finish() compares the current
     * state against it.
     */
    private boolean initVipStatus = false;
    /**
     * Set true only by goMarket; onStop then starts the store-visit timer, and onResume clears it
     * after each return.
     */
    private boolean firstChoice;

    private List<Goods.GoodsDetail> saleGoods;
    private List<Goods.GoodsDetail> trialGoods;
    private TextView mTrialHintTv;
    /**
     * Time the user left for the store; -1 means no visit is being timed.
     */
    private long praiseStartTime = -1;
    /**
     * Kept so the countdown runnable can dismiss the discount dialog once the sale expires.
     */
    private CustomDialog saleDialog;
    private Handler mHandler = new Handler();
    /**
     * Countdown tick: reads the stored sale end each time, so a new end written by checkSaleStatus
     * is picked up; while time remains it shows it and reposts after 1000 ms, otherwise it closes
     * the sale dialog and stops. Example: end at now + 5000 ms shows five seconds left, then ticks
     * about five more times before expiring.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // The default 0 stands for no sale ever started and takes the expired branch below.
            long endTime = Hawk.get("LONG_SALE_END_TIME", 0L);
            long currentTime = System.currentTimeMillis();
            if (endTime > 0) {
                // 还有多久结束
                long diffTime = endTime - currentTime;
                // 倒计时没有结束
                if (diffTime > 0) {
                    // mTimeTv is only set when showSaleDialog binds its layout.
                    if (mTimeTv != null) {
                        mTimeTv.setText(CountDownUtil.getInstance().getTimeStr(diffTime));
                    }
                    mHandler.postDelayed(this, 1000);
                } else {
                    if (saleDialog != null && saleDialog.isShow()) {
                        saleDialog.dismiss();
                    }
                    mHandler.removeCallbacks(this);
                }
            } else {
                if (saleDialog != null && saleDialog.isShow()) {
                    saleDialog.dismiss();
                }
                mHandler.removeCallbacks(this);
            }
        }
    };

    @Override
    public VipPresenter initPresenter() {
        return new VipPresenter();
    }

    @Override
    public ILoading initLoading() {
        // Loading view used by every showLoadingDialog call in this activity.
        return new MaskLoadingMsgImpl();
    }

    @Override
    public int layoutId() {
        return R.layout.activity_vip;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Read before any view work so the banner adapter below gets it.
        countDownEndTime = getIntent().getLongExtra("KEY_COUNT_DOWN_END_TIME", -1);
        // Snapshot of VIP state taken before any purchase, used later by finish().
        UserDetail userDetail = mPresenter.getUserDetailByLocal();
        if (userDetail != null) {
            initVipStatus = userDetail.isVip();
        }
        mBannerBvp = findViewById(R.id.mBannerBvp);
        mGoodsRlv = findViewById(R.id.mGoodsRlv);
        TextView mBuyTv = findViewById(R.id.mBuyTv);
        TextView mTrialTv = findViewById(R.id.mTrialTv);
        mFooterTv = findViewById(R.id.mFooterTv);
        mTitleBarCl = findViewById(R.id.mTitleBarCl);
        mBackIv = findViewById(R.id.mBackIv);
        TextView mTitleTv = findViewById(R.id.mTitleTv);
        mTrialHintTv = findViewById(R.id.mTrialHintTv);
        // Posted so it runs once the title bar is attached; the new top padding is the status bar
        // height plus half the old top padding, e.g. 24 px bar and 20 px padding give 34 px.
        mTitleBarCl.post(() -> mTitleBarCl.setPadding(0, BarUtils.getStatusBarHeight() + mTitleBarCl.getPaddingTop() / 2, 0, mTitleBarCl.getPaddingBottom()));
        setStatusBarColor(ContextCompat.getColor(this, R.color.C_FFFFFF));
        setStatusBarLightMode(true);
        mTitleTv.setText(getString(R.string.upgrade_membership));
        mPresenter.checkPraiseCommentCount();
        // Exit decision: check mode or closed praise goes straight to checkSaleStatus; praise mode
        // 1 does too; mode 2 shows the rate-us dialog until the user has praised; mode 3 shows the
        // contact-us dialog at most once per 24 hours while not praised; any other mode goes to
        // checkSaleStatus.
        mBackIv.setOnClickListener(v -> {
            boolean isClosePraise = CommonInfo.getInstance().isClosePraise();
            int praiseModel = CommonInfo.getInstance().getPraiseMode();
            boolean isPraise = CommonInfo.getInstance().isPraise();
            // 审核模式或者关闭评论服务消失
            if (CommonInfo.getInstance().isCheckMode() || isClosePraise) {
                checkSaleStatus();
            } else {
                switch (praiseModel) {
                    case 1:
                        checkSaleStatus();
                        break;
                    case 2:
                        if (!isPraise) {
                            showPraiseGuideDialog();
                        } else {
                            checkSaleStatus();
                        }
                        break;
                    case 3:
                        // 没有弹窗间隔24小时
                        long currentTime = System.currentTimeMillis();
                        long oldTime = Hawk.get("LONG_LATEST_CONTACT_US_GET_VIP_TIME", 0L);
                        // 86400000 ms is 24 hours. Example: shown last at T, a click at T plus 23
                        // hours goes to checkSaleStatus, at T plus 24 hours shows again; the
                        // stored default 0 lets the first click show it.
                        if (!isPraise && currentTime >= (oldTime + 86400000L)) {
                            showContactUsGuideDialog();
                            // Saved right after showing, so the 24 hour wait starts even if the
                            // user cancels.
                            Hawk.put("LONG_LATEST_CONTACT_US_GET_VIP_TIME", currentTime);
                        } else {
                            checkSaleStatus();
                        }
                        break;
                    default:
                        checkSaleStatus();
                        break;
                }
            }
        });
        // Results arrive later through the show*GoodsList and onGoodsListLoadSuccess callbacks;
        // until a list is shown mAdapter is null and both pay buttons ignore clicks.
        mPresenter.loadGoodsList();
        int featureId = getIntent().getIntExtra(FEATURE_ID, 0);
        mBannerBvp.setOnPageClickListener((v, position) -> {

        });
        mBannerBvp.setAutoPlay(true);
        // list.get(6) needs the built list to hold at least seven features, or this throws.
        List<VipFeature> list = VipFeature.buildDefFeatureList2(RedDotNotification.getInstance().getLikeMeTotal());
        mBannerBvp.setLifecycleRegistry(getLifecycle())
                .setAdapter(new VipFeatureAdapter(countDownEndTime, list.get(6)))
                .setPageStyle(0)
                .setInterval(4000)
                .setCanLoop(true)
                .setIndicatorMargin(0, 0, 0, 0)
                .setPageMargin((int) getResources().getDimension(R.dimen.dp_16))
                .setIndicatorSliderRadius((int) getResources().getDimension(R.dimen.dp_3))
                .setIndicatorSliderColor(ContextCompat.getColor(this, R.color.C_B2B2B2), ContextCompat.getColor(this, R.color.C_262626))
                .create(list);
        initBuyFooter();
        // Runs after create(list) so the banner already has its pages when the current item is
        // set.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == featureId) {
                mBannerBvp.setCurrentItem(i);
                break;
            }
        }
        // Pays for the first checked item only; with nothing checked no loading dialog appears and
        // nothing is sent.
        mBuyTv.setOnClickListener(v -> {
            if (mAdapter == null) {
                return;
            }
            for (Goods.GoodsDetail checkGoods : mAdapter.getData()) {
                if (checkGoods.isChecked()) {
                    showLoadingDialog(VipActivity.this, null);
                    mPresenter.startPayment(VipActivity.this, checkGoods);
                    break;
                }
            }
        });
        // Same action as the buy button; the two only differ in which one is visible below.
        mTrialTv.setOnClickListener(v -> {
            if (mAdapter == null) {
                return;
            }
            for (Goods.GoodsDetail checkGoods : mAdapter.getData()) {
                if (checkGoods.isChecked()) {
                    showLoadingDialog(VipActivity.this, null);
                    mPresenter.startPayment(VipActivity.this, checkGoods);
                    break;
                }
            }
        });
        // 页面初始化逻辑
        int goodsListMode = CommonInfo.getInstance().getGoodsListMode();
        UserDetail userDetail1 = FastUserUtil.getInstance().getUserDetail();
        // 模式2且从未开通过会员时显示试用按钮
        if (goodsListMode == 2 && userDetail1.getVipEndTime() <= 0) {
            mBuyTv.setVisibility(View.GONE);
            mTrialTv.setVisibility(View.VISIBLE);
        } else {
            mBuyTv.setVisibility(View.VISIBLE);
            mTrialTv.setVisibility(View.GONE);
        }
    }

    /**
     * Every branch either shows a dialog, whose cancel button finishes, or finishes directly. Mode
     * 3 shows the discount dialog for the first sale product only when the user is not VIP, sale
     * goods have loaded, and either a countdown is still running or a new one may start.
     */
    private void checkSaleStatus() {
        // 2=试用弹窗，3=限时折扣弹窗，4=免费领取VIP，其他直接退出
        int saleMode = CommonInfo.getInstance().getSaleMode();
        UserDetail userDetail = FastUserUtil.getInstance().getUserDetail();
        switch (saleMode) {
            case 2:
                showTrialDialog();
                break;
            case 3:
                if (userDetail.isVip()) {
                    finish();
                    return;
                }
                // saleGoods stays null until onGoodsListLoadSuccess runs, so an early back press
                // just finishes.
                if (saleGoods == null || saleGoods.isEmpty()) {
                    finish();
                    return;
                }
                Goods.GoodsDetail goodsDetail = saleGoods.get(0);
                long currentTime = System.currentTimeMillis();
                long endTime = Hawk.get("LONG_SALE_END_TIME", 0L);
                // True both for an expired countdown and for none stored (end 0).
                if (endTime - currentTime <= 0) {

                    long latestShowTime = Hawk.get("LONG_SALE_DIALOG_LATEST_SHOW_TIME", 0L);
                    // 距上次弹出不足24小时则直接退出
                    if (currentTime <= (latestShowTime + 86400000L)) {
                        finish();
                        return;
                    }
                    // 重新设置倒计时
                    long addCountDownTime = CommonInfo.getInstance().getSaleEndTime();
                    if (addCountDownTime <= 0) {
                        finish();
                        return;
                    }
                    // Both values are written before the dialog shows so the first tick of
                    // mRunnable reads the new end time.
                    Hawk.put("LONG_SALE_END_TIME", addCountDownTime + currentTime);
                    Hawk.put("LONG_SALE_DIALOG_LATEST_SHOW_TIME", currentTime);
                    showSaleDialog(goodsDetail);
                } else {
                    // A running countdown reuses its stored end and does not touch the last-shown
                    // time.
                    showSaleDialog(goodsDetail);
                }

                break;
            case 4:
                showGetVipForFreeDialog();
                break;
            default:
                finish();
                break;
        }
    }


    /**
     * Offers a free membership only to users who never had one; the day count comes from the
     * market status JSON under "vip_market_status_" plus the sale mode, which is 4 when reached
     * from checkSaleStatus. A missing object, a missing or non-int key, or a count of zero or less
     * finishes the screen. Accepting asks the presenter, which answers through
     * onGetVipForFreeSuccess.
     */
    private void showGetVipForFreeDialog() {
        // 开通过会员的不再赠送
        UserDetail userDetail = FastUserUtil.getInstance().getUserDetail();
        if (userDetail.getVipEndTime() > 0) {
            finish();
            return;
        }
        JSONObject marketStatusObject = CommonInfo.getInstance().getMarketStatusJsonObject();
        if (marketStatusObject == null) {
            finish();
            return;
        }
        int finalFreeVipDayCount;
        try {
            finalFreeVipDayCount = marketStatusObject.getInt("vip_market_status_" + CommonInfo.getInstance().getSaleMode());
        } catch (JSONException e) {
            e.printStackTrace();
            finish();
            return;
        }
        if (finalFreeVipDayCount <= 0) {
            finish();
            return;
        }

        // Not cancelable, so only the two buttons close it, and each of them dismisses it first.
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_get_vip_for_free) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView getFreeVipTv = v.findViewById(R.id.mGetFreeVipTv);
                TextView cancelTv = v.findViewById(R.id.mCancelTv);
                TextView mTitleTv = v.findViewById(R.id.mTitleTv);
                mTitleTv.setText(getString(R.string.get_vip_for_free, finalFreeVipDayCount));
                cancelTv.setOnClickListener(view -> {
                    dialog.dismiss();
                    finish();
                });
                getFreeVipTv.setOnClickListener(view -> {
                    dialog.dismiss();
                    showLoadingDialog(VipActivity.this, null);
                    mPresenter.getVipForFree();
                });
            }
        })
                .setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.C_8C262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
    }

    /**
     * Needs a known user who never had a membership and a loaded trial list; otherwise the screen
     * finishes without a dialog.
     */
    private void showTrialDialog() {
        UserDetail userDetail = FastUserUtil.getInstance().getUserDetail();
        if (userDetail == null) {
            finish();
            return;
        }
        if (userDetail.getVipEndTime() > 0) {
            finish();
            return;
        }
        if (trialGoods == null || trialGoods.isEmpty()) {
            finish();
            return;
        }
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_give_up_trial_dialog) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView getFreeVipTv = v.findViewById(R.id.mGetFreeVipTv);
                TextView cancelTv = v.findViewById(R.id.mCancelTv);
                getFreeVipTv.setOnClickListener(view -> {
                    dialog.dismiss();
                    // Pays only for the trial product with this exact id; if the list holds no
                    // such id, the dialog closes and the screen stays open with nothing sent.
                    for (Goods.GoodsDetail mGoodsDetail : trialGoods) {
                        // 默认选中3个月的订阅
                        if (mGoodsDetail.getProductId().equals("subs_dating.hookup.elite.single.sugar.free.apps_2999_trial")) {
                            showLoadingDialog(VipActivity.this, null);
                            mPresenter.startPayment(VipActivity.this, mGoodsDetail);
                            break;
                        }
                    }
                });
                cancelTv.setOnClickListener(view -> {
                    dialog.dismiss();
                    finish();
                });
            }
        })
                .setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.C_8C262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
    }


    /**
     * Contact-us dialog. Accept opens a mail app; a successful launch leaves this screen open,
     * while a launch error shows a toast and finishes. Cancel finishes.
     */
    private void showContactUsGuideDialog() {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_mail_us) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView mailUsTv = v.findViewById(R.id.mMailUsTv);
                TextView cancelTv = v.findViewById(R.id.mCancelTv);
                TextView titleTv = v.findViewById(R.id.mTitleTv);
                TextView subTitle = v.findViewById(R.id.mSubTitleTv);
                titleTv.setText(CommonInfo.getInstance().getEmailTitle());
                subTitle.setText(CommonInfo.getInstance().getEmailSubTitle());
                mailUsTv.setOnClickListener(view -> {
                    dialog.dismiss();
                    try {
                        // 发送邮件的Intent
                        String email = CommonInfo.getInstance().getEmail();
                        // Subject and body go through Uri.encode so spaces, ? or & in them do not
                        // break the mailto query; the address is used as given.
                        String uriStr = "mailto:" + email +
                                "?subject=" + Uri.encode(CommonInfo.getInstance().getEmailSubject()) +
                                "&body=" + Uri.encode(CommonInfo.getInstance().getEmailBaseContent());
                        Uri uri = Uri.parse(uriStr);
                        // ACTION_SENDTO with a mailto URI limits the choice to email apps; if none
                        // is installed, startActivity throws and the catch below runs.
                        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                        // 添加额外的标志
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // 启动邮件应用
                        startActivity(intent);
                    } catch (Exception e) {
                        // 处理异常情况
                        // 例如，如果没有安装邮件应用
                        ErrorToast.show(VipActivity.this, getString(R.string.not_installed_email_app));
                        finish();
                    }
                });
                cancelTv.setOnClickListener(view -> {
                    dialog.dismiss();
                    finish();
                });
            }
        })
                .setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.C_8C262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
    }

    /**
     * Rate-us dialog, skipped by finishing when the presenter has no title. Rate either fetches a
     * comment from the server, answered through onCommentRandomLoadSuccess, or passes null there
     * directly, which opens the store at once.
     */
    private void showPraiseGuideDialog() {
        String title = mPresenter.getPraiseDialogTitle();
        if (title == null) {
            finish();
            return;
        }
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_rate_us_and_get_vip) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView mRateUsTv = v.findViewById(R.id.mRateUsTv);
                TextView cancelTv = v.findViewById(R.id.mCancelTv);
                TextView mTitleTv = v.findViewById(R.id.mTitleTv);
                mTitleTv.setText(title);
                mRateUsTv.setOnClickListener(view -> {
                    if (mPresenter.hasCommentContentInServer) {
                        showLoadingDialog(VipActivity.this, null);
                        mPresenter.getPraiseContent();
                    } else {
                        onCommentRandomLoadSuccess(null);
                    }
                    dialog.dismiss();
                });
                cancelTv.setOnClickListener(view -> {
                    dialog.dismiss();
                    finish();
                });
            }
        })
                .setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.C_8C262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
    }

    @Override
    public void onCommentRandomLoadSuccess(String comment) {
        dismissLoadingDialog();
        if (!TextUtils.isEmpty(comment)) {
            CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_comment_content) {
                // Per-dialog flag, false until the copy area is tapped; the paste button checks
                // it.
                boolean isCopy = false;

                @Override
                public void onBind(CustomDialog dialog, View v) {
                    TextView commentContentTv = v.findViewById(R.id.mCommentContentTv);
                    LinearLayout mCopyLl = v.findViewById(R.id.mCopyLl);
                    TextView pasteTv = v.findViewById(R.id.mPasteTv);
                    TextView cancelTv = v.findViewById(R.id.mCancelTv);
                    TextView mTitleTv = v.findViewById(R.id.mTitleTv);
                    String praiseDialogContent = mPresenter.getPraiseDialogContent();
                    mTitleTv.setText(TextUtils.isEmpty(praiseDialogContent) ? "" : praiseDialogContent);
                    commentContentTv.setText(comment);
                    // 允许滚动的关键设置
                    commentContentTv.setMovementMethod(new ScrollingMovementMethod());
                    // 可选 显示滚动条
                    commentContentTv.setScrollbarFadingEnabled(true);
                    View.OnClickListener listener = new SingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            // Before copying, paste only shakes the copy area and shows a prompt,
                            // using the presenter's text or a default string when it is empty.
                            if (!isCopy) {
                                // 执行抖动一下动画，提配置提醒
                                TranslateAnimation animation = new TranslateAnimation(0, 10, 0, 0);
                                animation.setInterpolator(new CycleInterpolator(3));
                                animation.setDuration(500);
                                mCopyLl.startAnimation(animation);
                                String sureButtonContent = mPresenter.getSureButtonContent();
                                ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0)
                                        .setBgColor(getColor(R.color.C_FF000000))
                                        .setTextColor(getColor(R.color.C_FFFFFF))
                                        .show(TextUtils.isEmpty(sureButtonContent) ?
                                                getString(R.string.please_copy_the_content) : sureButtonContent);
                            } else {
                                // Copies again just before leaving so the clipboard holds the
                                // comment when the store opens.
                                ClipboardUtils.copyText(comment);
                                goMarket();
                                dialog.dismiss();
                            }
                        }
                    };
                    pasteTv.setOnClickListener(listener);
                    mCopyLl.setOnClickListener(new SingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            isCopy = true;
                            ClipboardUtils.copyText(comment);
                            String copyButtonContent = mPresenter.getCopyButtonContent();
                            ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0)
                                    .setDurationIsLong(true)
                                    .setBgColor(getColor(R.color.C_FF000000))
                                    .setTextColor(getColor(R.color.C_FFFFFF))
                                    .show(TextUtils.isEmpty(copyButtonContent) ? getString(R.string.success) : copyButtonContent);
                        }
                    });
                    cancelTv.setOnClickListener(new SingleClickListener() {
                        @Override
                        public void onSingleClick(View view) {
                            dialog.dismiss();
                            finish();
                        }
                    });

                }
            })
                    .setCancelable(false)
                    .setMaskColor(getResources().getColor(R.color.C_8C262626))
                    .setEnterAnimDuration(100)
                    .setExitAnimDuration(100);
        } else {
            // With no comment to show, the user goes to the store straight away.
            goMarket();
        }
    }

    /**
     * Opens this app's store page, preferring the Play Store app when it is installed and falling
     * back to a browser view of the same details URL if that launch throws. The flag set at the
     * end arms the store-visit timer in onStop and onResume.
     */
    private void goMarket() {
        // 如果安装了Google Play商店，使用Google Play商店打开
        if (AppUtils.isAppInstalled("com.android.vending")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + AppUtils.getAppPackageName()));
                intent.setPackage("com.android.vending");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                // 如果连接Play商店失败，使用浏览器打开
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + AppUtils.getAppPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } else {
            // 如果没有安装Google Play商店，使用浏览器打开
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + AppUtils.getAppPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        firstChoice = true;
    }

    @Override
    public void onGetVipForFreeSuccess() {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_upgradle_success) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView mOkTv = v.findViewById(R.id.mOkTv);
                mOkTv.setOnClickListener(view -> {
                    dialog.dismiss();
                    finish();
                });
            }
        })
                .setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.C_8C262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
    }

    @Override
    public void showInAppGoodsList(List<Goods.GoodsDetail> goodsList) {
        mAdapter = new GoodsAdapter(goodsList);
        mGoodsRlv.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            Goods.GoodsDetail mGoodsDetail = mAdapter.getItem(position);
            mAdapter.checkGoods(mGoodsDetail.getProductId());
        });
        mTrialHintTv.setVisibility(View.GONE);
    }

    /**
     * Turns two ranges of the vip_footer string into grey bold links, terms at characters 69 to 87
     * and privacy at 91 to 107 with the ends exclusive. The string must be at least 107 characters
     * long and have the link words at those offsets in every translation, or the wrong text is
     * linked or setSpan throws.
     */
    private void initBuyFooter() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(getString(R.string.vip_footer));
        ClickableSpan termsClickSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Each link opens WebActivity on a page from the base URL, tagged with package
                // name, platform and the CHANNEL meta-data value.
                String baseUrl = EnvironmentUtil.getBaseUrl();
                String term = baseUrl + "index/webpage/useagreement?package_name=" + AppUtils.getAppPackageName() + "&platform=android" + "&channel=" + MetaDataUtils.getMetaDataInApp("CHANNEL");
                Intent intent = new Intent(VipActivity.this, WebActivity.class);
                intent.putExtra("URL", term);
                startActivity(intent);
            }
        };
        ClickableSpan privacyClickSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                String baseUrl = EnvironmentUtil.getBaseUrl();
                String privacy = baseUrl + "index/webpage/privacypolicy?package_name=" + AppUtils.getAppPackageName() + "&platform=android" + "&channel=" + MetaDataUtils.getMetaDataInApp("CHANNEL");
                Intent intent = new Intent(VipActivity.this, WebActivity.class);
                intent.putExtra("URL", privacy);
                startActivity(intent);
            }
        };
        ssb.setSpan(termsClickSpan, 69, 87, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(privacyClickSpan, 91, 107, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan termsColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.C_999999));
        ForegroundColorSpan privacyColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.C_999999));
        StyleSpan termsBoldSpan = new StyleSpan(Typeface.BOLD);
        StyleSpan privacyBoldSpan = new StyleSpan(Typeface.BOLD);
        ssb.setSpan(termsColorSpan, 69, 87, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(privacyColorSpan, 91, 107, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(termsBoldSpan, 69, 87, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(privacyBoldSpan, 91, 107, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight keeps the tapped link from being shaded.
        mFooterTv.setHighlightColor(getResources().getColor(android.R.color.transparent));
        mFooterTv.setText(ssb);
        // Without LinkMovementMethod the ClickableSpans never receive taps.
        mFooterTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void resumeAutoRenew(Purchase purchase) {
        dismissLoadingDialog();
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_resume_subs) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView mViewNowTv = v.findViewById(R.id.mViewNowTv);
                TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                mViewNowTv.setOnClickListener(view -> {
                    // 跳转订阅管理
                    dialog.dismiss();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/account/subscriptions?sku=" + purchase.getSkus().get(0) + "&package=" + AppUtils.getAppPackageName()));
                    startActivity(intent);
                });
                mCancelTv.setOnClickListener(view -> {
                    dialog.dismiss();
                });
            }
        })
                .setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.C_8C262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
    }

    @Override
    public void showTrialGoodsList(List<Goods.GoodsDetail> goodsList) {
        mAdapter = new GoodsAdapter(goodsList);
        mGoodsRlv.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            Goods.GoodsDetail mGoodsDetail = mAdapter.getItem(position);
            mAdapter.checkGoods(mGoodsDetail.getProductId());
            // Read after checkGoods, from the same position as the tapped item.
            Goods.GoodsDetail checkGoods = mAdapter.getData().get(position);

            float giveCoin = checkGoods.getGiveCoin();
            String giveString = "";
            // Coins are cut to int, so 100.7 becomes 100; zero or less adds no coin text.
            if (giveCoin > 0) {
                giveString = getString(R.string.and_get_coins, (int) giveCoin);
            }
            switch (checkGoods.getProductId()) {
                case "subs_dating.hookup.elite.single.sugar.free.apps_4999_trial":
                    mTrialHintTv.setText(getString(R.string.trial_then_six_month, "$" + checkGoods.getRealPrice(), giveString));
                    break;
                case "subs_dating.hookup.elite.single.sugar.free.apps_2999_trial":
                    mTrialHintTv.setText(getString(R.string.trial_then_three_month, "$" + checkGoods.getRealPrice(), giveString));
                    break;
                case "subs_dating.hookup.elite.single.sugar.free.apps_1499_trial":
                    mTrialHintTv.setText(getString(R.string.trial_then_one_month, "$" + checkGoods.getRealPrice(), giveString));
                    break;
            }
        });
        // Sets the first hint from the first pre-checked item; if none is checked the hint keeps
        // its existing text but still becomes visible.
        for (Goods.GoodsDetail hookGoods : mAdapter.getData()) {
            if (hookGoods.isChecked()) {

                float giveCoin = hookGoods.getGiveCoin();
                String giveString = "";
                if (giveCoin > 0) {
                    giveString = getString(R.string.and_get_coins, (int) giveCoin);
                }
                switch (hookGoods.getProductId()) {
                    case "subs_dating.hookup.elite.single.sugar.free.apps_4999_trial":
                        mTrialHintTv.setText(getString(R.string.trial_then_six_month, "$" + hookGoods.getRealPrice(), giveString));
                        break;
                    case "subs_dating.hookup.elite.single.sugar.free.apps_2999_trial":
                        mTrialHintTv.setText(getString(R.string.trial_then_three_month, "$" + hookGoods.getRealPrice(), giveString));
                        break;
                    case "subs_dating.hookup.elite.single.sugar.free.apps_1499_trial":
                        mTrialHintTv.setText(getString(R.string.trial_then_one_month, "$" + hookGoods.getRealPrice(), giveString));
                        break;
                }
                break;
            }
        }
        mTrialHintTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNormalGoodsList(List<Goods.GoodsDetail> goodsList) {
        mAdapter = new GoodsAdapter(goodsList);
        mGoodsRlv.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            Goods.GoodsDetail mGoodsDetail = mAdapter.getItem(position);
            mAdapter.checkGoods(mGoodsDetail.getProductId());
        });
        mTrialHintTv.setVisibility(View.GONE);
    }

    @Override
    public void onGoodsListLoadSuccess(List<Goods.GoodsDetail> trialGoods, List<Goods.GoodsDetail> goodsDetails) {
        this.trialGoods = trialGoods;
        saleGoods = goodsDetails;
    }

    @Override
    public void onPraiseFreeVipSuccess() {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_upgradle_success) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView mOkTv = v.findViewById(R.id.mOkTv);
                mOkTv.setOnClickListener(view -> {
                    dialog.dismiss();
                    finish();
                });
            }
        })
                .setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.C_8C262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
    }

    @Override
    public void onUpgradeSuccess() {
        // Shown on the UI thread after a 200 ms delay; OK finishes, and finish() then reports
        // RESULT_OK.
        ThreadUtils.runOnUiThreadDelayed(() -> CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_upgradle_success) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView mOkTv = v.findViewById(R.id.mOkTv);
                mOkTv.setOnClickListener(view -> {
                    dialog.dismiss();
                    finish();
                });
            }
        })
                .setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.C_8C262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100), 200);
    }

    @Override
    public void finish() {
        UserDetail userDetail = mPresenter.getUserDetailByLocal();
        if (userDetail != null && userDetail.isVip() && !initVipStatus) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    /**
     * Discount dialog for one product. Get starts payment but leaves the dialog open; cancel
     * closes it and finishes. Binding hands the dialog's time view to the activity and posts the
     * runnable so the first tick runs right away.
     */
    private void showSaleDialog(Goods.GoodsDetail goodsDetail) {
        saleDialog = CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_sale) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView mTimeTv = v.findViewById(R.id.mTimeTv);
                TextView mSalePriceTv = v.findViewById(R.id.mSalePriceTv);
                TextView mGetDiscountTv = v.findViewById(R.id.mGetDiscountTv);
                TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                mSalePriceTv.setText("$" + goodsDetail.getRealPrice());
                mGetDiscountTv.setOnClickListener(view -> {
                    showLoadingDialog(VipActivity.this, null);
                    mPresenter.startPayment(VipActivity.this, goodsDetail);
                });
                mCancelTv.setOnClickListener(view -> {
                    dialog.dismiss();
                    finish();
                });
                // The local view shadows the field, so it is assigned explicitly; mRunnable only
                // writes to the field.
                VipActivity.this.mTimeTv = mTimeTv;
                mHandler.post(mRunnable);
            }
        })
                // 禁止点击外部空白区域关闭窗口
                .setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.C_8C262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
    }

    @Override
    public void onBackPressed() {
        mBackIv.performClick();
    }

    @Override
    public void onPause() {
        if (mBannerBvp != null) {
            mBannerBvp.stopLoop();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (firstChoice) {
            praiseStartTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onResume() {
        if (mBannerBvp != null) {
            mBannerBvp.startLoop();
        }
        if (praiseStartTime != -1 && (System.currentTimeMillis() - praiseStartTime >= 12000) && firstChoice) {
            praiseStartTime = -1;
            showLoadingDialog(VipActivity.this, null);
            CommonInfo.getInstance().setIsPraise(true);
            mPresenter.getPraiseFreeVip();
        } else {
            praiseStartTime = -1;
        }
        firstChoice = false;
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (mBannerBvp != null) {
            mBannerBvp.stopLoop();
        }
        super.onDestroy();
        mHandler.removeCallbacks(mRunnable);
        mHandler = null;
        mRunnable = null;
    }
}
