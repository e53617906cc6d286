/*
 * Runs a VIP subscription screen: a looping feature banner, a goods list whose checked item the
 * buy or trial button sends to the presenter's payment flow, and a footer whose agreement and
 * privacy links open in WebActivity. Leaving the screen, by the close icon or back, runs a chain
 * of retention dialogs picked from CommonInfo's praise mode and sale mode: a rating guide, an
 * email guide, a trial offer, a timed sale offer or a free-VIP offer, with most paths ending in
 * finish(). Goods lists arrive through the VipContact.View callbacks and are kept in fields for
 * the later dialogs. Hawk keys persist the sale end time and last-shown times across launches.
 * goMarket, onStop and onResume together time the user's visit to the store and can grant free
 * VIP.
 */
package cn.misatix.dating.ui.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.MetaDataUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.library.zldbaselibrary.ui.dialog.ILoading;
import com.library.zldbaselibrary.util.L;
import com.orhanobut.hawk.Hawk;
import com.zhpan.bannerview.BannerViewPager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements VipContact.View, so the presenter reports goods lists, payment results and praise
 * results back through the overriding callbacks below.
 */
public class VipActivityDialogStyle extends BaseDatingMvpActivity<VipContact.View, VipPresenter> implements VipContact.View {

    /**
     * Intent extra holding the int id of the banner feature to open on; when it is absent the id 0
     * is used for the lookup.
     */
    public static final String FEATURE_ID = "FEATURE_ID";

    /**
     * Close icon whose click handler holds the whole exit decision; onBackPressed reuses it.
     */
    private ImageView mCloseIv;
    private BannerViewPager<VipFeature> mBannerBvp;
    private RecyclerView mGoodsRlv;
    private TextView mTrialHintTv;
    private TextView mFooterTv;
    private GoodsAdapter mAdapter;

    /**
     * Intent extra holding a long handed to VipFeatureAdapter; it reads as -1 when absent.
     */
    public static final String KEY_COUNT_DOWN_END_TIME = "KEY_COUNT_DOWN_END_TIME";
    /**
     * VIP state captured when the screen opens; finish() compares against it so RESULT_OK is set
     * only when the user became VIP here.
     */
    private boolean initVipStatus = false;
    private long countDownEndTime = -1;

    private TextView mTimeTv;
    private CustomDialog saleDialog;

    /**
     * Time the activity stopped after goMarket, or -1 when no store visit is being timed.
     */
    private long praiseStartTime = -1;
    /**
     * True only between goMarket and the next onResume, so a single store visit is counted at most
     * once.
     */
    private boolean firstChoice;
    //特价商品列表
    private List<Goods.GoodsDetail> saleGoods;
    //试用商品列表
    private List<Goods.GoodsDetail> trialGoods;


    @Override
    public int layoutId() {
        return R.layout.activity_vip_dialog_style;
    }

    @Override
    public VipPresenter initPresenter() {
        return new VipPresenter();
    }

    @Override
    public void initView(Bundle saveInstance) {
        // Read before the banner adapter is built, because VipFeatureAdapter receives it in its
        // constructor.
        countDownEndTime = getIntent().getLongExtra(KEY_COUNT_DOWN_END_TIME, -1);
        // If no local user detail exists, initVipStatus stays false, so a user who is VIP at
        // finish time gets RESULT_OK.
        UserDetail userDetail = mPresenter.getUserDetailByLocal();
        if (userDetail != null) {
            initVipStatus = userDetail.isVip();
        }
        mCloseIv = findViewById(R.id.mCloseIv);
        mBannerBvp = findViewById(R.id.mBannerBvp);
        mGoodsRlv = findViewById(R.id.mGoodsRlv);
        TextView mBuyTv = findViewById(R.id.mBuyTv);
        TextView mTrialTv = findViewById(R.id.mTrialTv);
        mTrialHintTv = findViewById(R.id.mTrialHintTv);
        mFooterTv = findViewById(R.id.mFooterTv);
        setStatusBarColor(ContextCompat.getColor(this,R.color.C_80000000));
        mPresenter.checkPraiseCommentCount();
        //弹窗
        mCloseIv.setOnClickListener((View view) -> {
                // Check mode, closed praise and praise mode 1 skip all praise guides. Mode 2 shows
                // the rating guide until isPraise becomes true. Mode 3 shows the email guide only
                // to users who have not praised. Any other mode goes straight to the sale chain.
                if (CommonInfo.getInstance().isCheckMode()
                        || CommonInfo.getInstance().isClosePraise() || CommonInfo.getInstance().getPraiseMode() == 1) {
                    checkSaleStatus();
                } else if (CommonInfo.getInstance().getPraiseMode() == 2) {
                    //重复引导
                    if (CommonInfo.getInstance().isPraise()) {
                        checkSaleStatus();
                    } else {
                        showPraiseGuideDialog();
                    }
                } else if (CommonInfo.getInstance().getPraiseMode() == 3) {
                    long curTime = System.currentTimeMillis();
                    // A missing key reads as 0, so on the first close any current time passes the
                    // 24-hour check.
                    long latestShowTime = Hawk.get("LONG_LATEST_CONTACT_US_GET_VIP_TIME", 0L);
                    // 24 * 3600 * 1000 = 86,400,000 ms. If the guide was last shown at time T, it
                    // is shown again only once curTime >= T + 86,400,000; earlier closes fall
                    // through to checkSaleStatus.
                    if (!CommonInfo.getInstance().isPraise() && curTime >= (latestShowTime + 24 * 3600 * 1000)) {
                        showContactUsGuideDialog();
                        // Stored after showing, so the 24-hour window restarts from this display.
                        Hawk.put("LONG_LATEST_CONTACT_US_GET_VIP_TIME", curTime);
                    } else {
                        checkSaleStatus();
                    }
                } else {
                    checkSaleStatus();
                }
        });
        // Lists come back through showTrialGoodsList, showNormalGoodsList, showInAppGoodsList and
        // onGoodsListLoadSuccess. Until one of the show methods runs, mAdapter is null and both
        // purchase buttons return without doing anything.
        mPresenter.loadGoodsList();
        //根据外部传入的featureId就行滚动
        int featureId = getIntent().getIntExtra(FEATURE_ID, 0);
        mBannerBvp.setOnPageClickListener((pageView, pageIndex) -> {
        });
        mBannerBvp.setAutoPlay(true);
        // The list must have at least seven entries, because the seventh, features.get(6), is
        // passed to the adapter; fewer throws IndexOutOfBoundsException.
        List<VipFeature> features = VipFeature.buildDefFeatureList2(RedDotNotification.getInstance().getLikeMeTotal());
        // The banner is bound to the activity lifecycle, turns pages every 4000 ms and loops;
        // onPause and onResume stop and restart the loop.
        mBannerBvp
                .setLifecycleRegistry(getLifecycle())
                .setAdapter(new VipFeatureAdapter(countDownEndTime, features.get(6)))
                .setPageStyle(0)
                .setInterval(4000)
                .setCanLoop(true)
                .setIndicatorMargin(0, 0, 0, 0)
                .setPageMargin((int) getResources().getDimension(R.dimen.dp_16))
                .setIndicatorSliderRadius((int) getResources().getDimension(R.dimen.dp_3))
                .setIndicatorSliderColor(ContextCompat.getColor(this, R.color.C_B2B2B2), ContextCompat.getColor(this, R.color.C_262626))
                .create(features);
        //初始化底部协议文字
        initBuyFooter();
        // Linear search for the requested feature id. If no entry matches, setCurrentItem is never
        // called.
        for (int i = 0; i < features.size(); i++) {
            if (features.get(i).getId() == featureId) {
                mBannerBvp.setCurrentItem(i);
                break;
            }
        }
        // Only the first checked goods item is paid for. If none is checked, no loading dialog
        // appears and no payment starts.
        mBuyTv.setOnClickListener((View view) -> {
            if (mAdapter == null) {
                return;
            }
            List<Goods.GoodsDetail> goodsList = mAdapter.getData();
            for (Goods.GoodsDetail detail : goodsList) {
                if (detail.isChecked()) {
                    // The loading dialog is shown before the payment call; callbacks such as
                    // resumeAutoRenew dismiss it.
                    showLoadingDialog(this,null);
                    mPresenter.startPayment(this, detail);
                    break;
                }
            }
        });
        // Does the same as the buy button; the two differ only in which one is visible.
        mTrialTv.setOnClickListener((View view) -> {
            if (mAdapter == null) {
                return;
            }
            List<Goods.GoodsDetail> goodsList = mAdapter.getData();
            for (Goods.GoodsDetail detail : goodsList) {
                if (detail.isChecked()) {
                    showLoadingDialog(this,null);
                    mPresenter.startPayment(this, detail);
                    break;
                }
            }
        });

        //显示试用还是购买按钮
        int goodsListMode = CommonInfo.getInstance().getGoodsListMode();
        // Read from FastUserUtil rather than the presenter, and used without a null check.
        UserDetail userDetail1 = FastUserUtil.getInstance().getUserDetail();
        if (goodsListMode == 2 && userDetail1.getVipEndTime() <= 0) {
            //试用模式
            mBuyTv.setVisibility(View.GONE);
            mTrialTv.setVisibility(View.VISIBLE);
        } else {
            mBuyTv.setVisibility(View.VISIBLE);
            mTrialTv.setVisibility(View.GONE);
        }
    }

    /**
     * Offer shown for sale mode 4. It finishes without a dialog when the user already has a VIP
     * end time, when the market status JSON is missing, or when the day count is missing or not
     * positive.
     */
    private void showGetVipForFreeDialog() {
        if (FastUserUtil.getInstance().getUserDetail().getVipEndTime() > 0) {
            finish();
            return;
        }
        JSONObject object = CommonInfo.getInstance().getMarketStatusJsonObject();
        if (object == null) {
            finish();
            return;
        }

        int finalFreeVipDayCount;
        try {
            // The key is built from the sale mode, so with sale mode 4 this reads
            // "vip_market_status_4". getInt throws JSONException if the key is missing or its
            // value is not numeric.
            finalFreeVipDayCount = object.getInt("vip_market_status_" + CommonInfo.getInstance().getSaleMode());
        } catch (JSONException e) {
            e.printStackTrace();
            finish();
            return;
        }
        if (finalFreeVipDayCount <= 0) {
            finish();
            return;
        }

        // The dialog is not cancelable, so only its two buttons close it. Accepting starts
        // presenter.getVipForFree, which reports back through onGetVipForFreeSuccess.
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_get_vip_for_free) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView mGetFreeVipTv = v.findViewById(R.id.mGetFreeVipTv);
                TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                TextView mTitleTv = v.findViewById(R.id.mTitleTv);
                mTitleTv.setText(getString(R.string.get_vip_for_free, finalFreeVipDayCount));

                mCancelTv.setOnClickListener((View view) -> {
                    dialog.dismiss();
                    finish();
                });

                mGetFreeVipTv.setOnClickListener((View view) -> {
                    dialog.dismiss();
                    showLoadingDialog(VipActivityDialogStyle.this, null);
                    mPresenter.getVipForFree();
                });
            }
        }).setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.C_8C262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
    }

    /*
     * 初始化底部布局
     * */
    private void initBuyFooter() {
        //初始化Footer
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        // The span offsets below are fixed character positions inside R.string.vip_footer: [69,87)
        // for the agreement and [91,107) for the privacy policy. They must match the wording in
        // every translation, and setSpan throws if the text is shorter than 107 characters.
        spanBuilder.append(getString(R.string.vip_footer));
        ClickableSpan agreementClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Built at click time from the environment base URL plus the package name,
                // platform and CHANNEL manifest meta-data, then passed to WebActivity under the
                // "URL" extra.
                String url = EnvironmentUtil.getBaseUrl() + "index/webpage/useagreement?package_name=" + AppUtils.getAppPackageName() + "&platform=android&channel=" + MetaDataUtils.getMetaDataInApp("CHANNEL");
                Intent intent = new Intent(VipActivityDialogStyle.this, WebActivity.class);
                intent.putExtra("URL", url);
                startActivity(intent);
            }
        };
        ClickableSpan privacyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                String url = EnvironmentUtil.getBaseUrl() + "index/webpage/privacypolicy?package_name=" + AppUtils.getAppPackageName() + "&platform=android&channel=" + MetaDataUtils.getMetaDataInApp("CHANNEL");
                Intent intent = new Intent(VipActivityDialogStyle.this, WebActivity.class);
                intent.putExtra("URL", url);
                startActivity(intent);
            }
        };
        // Each range receives three spans: a click span, a grey color and bold type.
        spanBuilder.setSpan(agreementClickableSpan, 69, 87, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.setSpan(privacyClickableSpan, 91, 107, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan agreementForegroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.C_999999));
        ForegroundColorSpan privacyForegroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.C_999999));

        StyleSpan agreementStyleSpan = new StyleSpan(Typeface.BOLD);
        StyleSpan privacyStyleSpan = new StyleSpan(Typeface.BOLD);
        spanBuilder.setSpan(agreementForegroundColorSpan, 69, 87, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.setSpan(privacyForegroundColorSpan, 91, 107, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.setSpan(agreementStyleSpan, 69, 87, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.setSpan(privacyStyleSpan, 91, 107, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight hides the tap flash on the links. LinkMovementMethod is what
        // lets the ClickableSpans receive taps.
        mFooterTv.setHighlightColor(getResources().getColor(android.R.color.transparent));
        mFooterTv.setText(spanBuilder);
        mFooterTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onUpgradeSuccess() {
        L.d("Debug--3");
        // Posted 200 ms later on the UI thread. Pressing OK finishes the activity, and finish()
        // then reports RESULT_OK if the user has just become VIP.
        ThreadUtils.runOnUiThreadDelayed(() -> {
            CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_upgradle_success) {
                @Override
                public void onBind(CustomDialog dialog, View v) {
                    TextView mOkTv = v.findViewById(R.id.mOkTv);
                    mOkTv.setOnClickListener((View view) -> {
                        dialog.dismiss();
                        finish();
                    });
                }
            }).setCancelable(false)
                    .setMaskColor(getResources().getColor(R.color.C_8C262626))
                    .setEnterAnimDuration(100)
                    .setExitAnimDuration(100);
        }, 200);
    }

    //恢复订阅的弹窗
    @Override
    public void resumeAutoRenew(Purchase purchase) {
        // Clears the loading dialog from the purchase click, then offers to open the Google Play
        // subscription management page for this purchase.
        dismissLoadingDialog();
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_resume_subs) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView mViewNowTv = v.findViewById(R.id.mViewNowTv);
                TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                mViewNowTv.setOnClickListener((View view) -> {
                    dialog.dismiss();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Uses the first SKU of the purchase, so the purchase must list at least one.
                    String url = "https://play.google.com/store/account/subscriptions?sku=" + purchase.getSkus().get(0) + "&package=" + AppUtils.getAppPackageName();
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                });
                mCancelTv.setOnClickListener((View view) -> dialog.dismiss());
            }
        }).setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.C_8C262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
    }

    private void showPraiseGuideDialog() {
        // A null title means no rating guide is available, so the activity closes instead.
        String praiseDialogTitle = mPresenter.getPraiseDialogTitle();
        if (praiseDialogTitle == null) {
            finish();
            return;
        }
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_rate_us_and_get_vip) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView mRateUsTv = v.findViewById(R.id.mRateUsTv);
                TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                TextView mTitleTv = v.findViewById(R.id.mTitleTv);
                mTitleTv.setText(praiseDialogTitle);
                mRateUsTv.setOnClickListener((View view) -> {
                    // If the server holds review text, the presenter fetches it and answers
                    // through onCommentRandomLoadSuccess. Otherwise that callback is called
                    // directly with null, which goes straight to goMarket.
                    if (mPresenter.hasCommentContentInServer) {
                        showLoadingDialog(VipActivityDialogStyle.this, null);
                        mPresenter.getPraiseContent();
                    } else {
                        onCommentRandomLoadSuccess(null);
                    }
                    dialog.dismiss();
                });
                mCancelTv.setOnClickListener((View view) -> {
                    dialog.dismiss();
                    finish();
                });
            }
        }).setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.C_8C262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
    }

    @Override
    public void onCommentRandomLoadSuccess(String content) {
        dismissLoadingDialog();
        if (!TextUtils.isEmpty(content)) {
            CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_comment_content) {
                // Per-dialog flag, false until the copy area is tapped. It decides whether the
                // paste button nags the user or proceeds.
                boolean isCopy;

                @Override
                public void onBind(CustomDialog dialog, View v) {
                    TextView mCommentContentTv = v.findViewById(R.id.mCommentContentTv);
                    LinearLayout mCopyLl = v.findViewById(R.id.mCopyLl);
                    TextView mPasteTv = v.findViewById(R.id.mPasteTv);
                    TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                    TextView mTitleTv = v.findViewById(R.id.mTitleTv);
                    String title = mPresenter.getPraiseDialogContent();
                    mTitleTv.setText(title == null? "":title);
                    mCommentContentTv.setText(content);
                    // Lets long review text scroll inside its fixed-height view.
                    mCommentContentTv.setMovementMethod(new ScrollingMovementMethod());
                    mCommentContentTv.setScrollbarFadingEnabled(true);
                    mPasteTv.setOnClickListener(new SingleClickListener() {
                        @Override
                        public void onSingleClick(View view) {
                            if (!isCopy) {
                                // Moves 10 px to the right and back, using CycleInterpolator(3)
                                // over 500 ms, which gives three quick back-and-forth swings.
                                Animation shake = new TranslateAnimation(0, 10, 0, 0);//左右晃动
                                shake.setInterpolator(new CycleInterpolator(3));
                                shake.setDuration(500);
                                mCopyLl.startAnimation(shake);
                                String buttonContent = mPresenter.getSureButtonContent();
                                if (TextUtils.isEmpty(buttonContent)) {
                                    // Falls back to a local string when the presenter supplies no
                                    // button text.
                                    buttonContent = getString(R.string.please_copy_the_content);
                                }
                                ToastUtils
                                        .getDefaultMaker()
                                        .setGravity(Gravity.CENTER, 0, 0)
                                        .setBgColor(getColor(R.color.C_FF000000))
                                        .setTextColor(getColor(R.color.C_FFFFFF))
                                        .show(buttonContent);
                            } else {
                                // Copies again so the clipboard still holds the text if something
                                // replaced it after the first copy.
                                ClipboardUtils.copyText(content);
                                goMarket();
                                dialog.dismiss();
                            }
                        }
                    });
                    mCopyLl.setOnClickListener(new SingleClickListener() {
                        @Override
                        public void onSingleClick(View view) {
                            isCopy = true;
                            ClipboardUtils.copyText(content);
                            String buttonContent = mPresenter.getCopyButtonContent();
                            if (TextUtils.isEmpty(buttonContent)) {
                                buttonContent = getString(R.string.success);
                            }
                            ToastUtils
                                    .getDefaultMaker()
                                    .setGravity(Gravity.CENTER, 0, 0)
                                    .setDurationIsLong(true)
                                    .setBgColor(getColor(R.color.C_FF000000))
                                    .setTextColor(getColor(R.color.C_FFFFFF))
                                    .show(buttonContent);
                        }
                    });
                    mCancelTv.setOnClickListener(new SingleClickListener() {
                        @Override
                        public void onSingleClick(View view) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                }
            }).setCancelable(false)
                    .setMaskColor(getResources().getColor(R.color.C_8C262626))
                    .setEnterAnimDuration(100)
                    .setExitAnimDuration(100);
        } else {
            goMarket();
        }
    }

    /**
     * Opens this app's store page. When the Play Store app is installed, the intent targets its
     * package, and if that throws, a plain VIEW intent is tried. Without the Play Store app, the
     * plain intent is used directly.
     */
    private void goMarket() {
        if (AppUtils.isAppInstalled("com.android.vending")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + AppUtils.getAppPackageName()));
                intent.setPackage("com.android.vending");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + AppUtils.getAppPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } else {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + AppUtils.getAppPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        // Arms the store-visit timer: onStop records when the user leaves, and onResume checks how
        // long they were gone.
        firstChoice = true;
    }

    /**
     * Picks the offer for the sale mode: 2 is the trial dialog, 3 is the timed sale, 4 is free
     * VIP, and any other value finishes immediately.
     */
    private void checkSaleStatus() {
        int saleMode = CommonInfo.getInstance().getSaleMode();
        UserDetail userDetail1 = FastUserUtil.getInstance().getUserDetail();
        switch (saleMode) {
            case 2:
                //未试用
                showTrialDialog();
                break;
            case 3:
                //特价
                if (userDetail1.isVip()) {
                    finish();
                    return;
                }
                // saleGoods stays null until onGoodsListLoadSuccess runs. Only the first entry is
                // offered.
                if (saleGoods == null || saleGoods.isEmpty()) {
                    finish();
                    return;
                }
                Goods.GoodsDetail saleDetail = saleGoods.get(0);
                long curTime = System.currentTimeMillis();
                // Remaining time comes from the persisted end time. A missing key reads as 0,
                // which makes the remaining time negative and takes the expired branch.
                long saleRemainTime = Hawk.get("LONG_SALE_END_TIME", 0L) - curTime;
                if (saleRemainTime <= 0) {
                    //特价已过期，距上次展示不足一天则不展示
                    long latestShowTime = Hawk.get("LONG_SALE_DIALOG_LATEST_SHOW_TIME", 0L);
                    // An expired sale is restarted at most once per 24 hours. If it was last shown
                    // at T, a close at T + 10 h finishes, while a close after T + 24 h restarts
                    // it.
                    if (curTime <= (latestShowTime + 24 * 3600 * 1000)) {
                        finish();
                    } else {
                        // Despite its name, this value is treated as a duration. For example,
                        // 3,600,000 gives a new end of now + 1 h, which is stored so the countdown
                        // can read it.
                        long saleStatTime = CommonInfo.getInstance().getSaleEndTime();
                        if (saleStatTime <= 0) {
                            finish();
                        } else {
                            //直接更新截至时间，并且显示
                            long countDownTime = saleStatTime + curTime;
                            Hawk.put("LONG_SALE_END_TIME", countDownTime);
                            Hawk.put("LONG_SALE_DIALOG_LATEST_SHOW_TIME", curTime);
                            showSaleDialog(saleDetail);
                        }
                    }
                } else {
                    //特价未过期，继续展示
                    showSaleDialog(saleDetail);
                }
                break;
            case 4:
                //免费领取会员
                showGetVipForFreeDialog();
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    public void showTrialGoodsList(List<Goods.GoodsDetail> trialGoods) {
        mAdapter = new GoodsAdapter(trialGoods);
        mGoodsRlv.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // checkGoods is given the product id of the tapped row, so the adapter marks that
            // product as checked.
            mAdapter.checkGoods(mAdapter.getItem(position).getProductId());
            Goods.GoodsDetail detail = mAdapter.getData().get(position);
            float giveCoin = detail.getGiveCoin();
            String moneyStr = "";
            if (giveCoin > 0) {
                moneyStr = getString(R.string.and_get_coins, (int) giveCoin);
            }
            switch (detail.getProductId()) {
                case "subs_dating.hookup.elite.single.sugar.free.apps_1499_trial":
                    mTrialHintTv.setText(getString(R.string.trial_then_one_month, "$" + detail.getRealPrice(), moneyStr));
                    break;
                case "subs_dating.hookup.elite.single.sugar.free.apps_2999_trial":
                    mTrialHintTv.setText(getString(R.string.trial_then_three_month, "$" + detail.getRealPrice(), moneyStr));
                    break;
                case "subs_dating.hookup.elite.single.sugar.free.apps_4999_trial":
                    mTrialHintTv.setText(getString(R.string.trial_then_six_month, "$" + detail.getRealPrice(), moneyStr));
                    break;
            }
        });
        // Sets the initial hint from the first checked item. If none is checked, the hint text
        // stays unchanged but is still made visible below.
        for (Goods.GoodsDetail goodsDetail : mAdapter.getData()) {
            if (!goodsDetail.isChecked()) {
                continue;
            }
            float giveCoin = goodsDetail.getGiveCoin();
            String moneyStr = "";
            if (giveCoin > 0) {
                moneyStr = getString(R.string.and_get_coins, (int) giveCoin);
            }
            switch (goodsDetail.getProductId()) {
                case "subs_dating.hookup.elite.single.sugar.free.apps_1499_trial":
                    mTrialHintTv.setText(getString(R.string.trial_then_one_month, "$" + goodsDetail.getRealPrice(), moneyStr));
                    break;
                case "subs_dating.hookup.elite.single.sugar.free.apps_2999_trial":
                    mTrialHintTv.setText(getString(R.string.trial_then_three_month, "$" + goodsDetail.getRealPrice(), moneyStr));
                    break;
                case "subs_dating.hookup.elite.single.sugar.free.apps_4999_trial":
                    mTrialHintTv.setText(getString(R.string.trial_then_six_month, "$" + goodsDetail.getRealPrice(), moneyStr));
                    break;
            }
            break;
        }
        mTrialHintTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNormalGoodsList(List<Goods.GoodsDetail> normalGoods) {
        mAdapter = new GoodsAdapter(normalGoods);
        mGoodsRlv.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            mAdapter.checkGoods(mAdapter.getItem(position).getProductId());
        });
        mTrialHintTv.setVisibility(View.GONE);
    }


    @Override
    public void onGoodsListLoadSuccess(List<Goods.GoodsDetail> trialGoods, List<Goods.GoodsDetail> saleGoods) {
        this.trialGoods = trialGoods;
        this.saleGoods = saleGoods;
    }

    @Override
    public void onPraiseFreeVipSuccess() {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_upgradle_success) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView mOkTv = v.findViewById(R.id.mOkTv);
                mOkTv.setOnClickListener((View view) -> {
                    dialog.dismiss();
                    finish();
                });
            }
        }).setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.C_8C262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
    }

    /**
     * Buying from this dialog starts payment and leaves the dialog open. The countdown runnable is
     * started at once and writes into this dialog's time view.
     */
    private void showSaleDialog(Goods.GoodsDetail saleGoods) {
        saleDialog = CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_sale) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView mTimeTv = v.findViewById(R.id.mTimeTv);
                TextView mSalePriceTv = v.findViewById(R.id.mSalePriceTv);
                TextView mGetDiscountTv = v.findViewById(R.id.mGetDiscountTv);
                TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                mSalePriceTv.setText("$" + saleGoods.getRealPrice());
                mGetDiscountTv.setOnClickListener((View view) -> {
                    showLoadingDialog(VipActivityDialogStyle.this, null);
                    mPresenter.startPayment(VipActivityDialogStyle.this, saleGoods);
                });
                mCancelTv.setOnClickListener((View view) -> {
                    dialog.dismiss();
                    finish();
                });
                // Hands the dialog's time view to the shared field read by mRunnable; a later sale
                // dialog replaces it.
                VipActivityDialogStyle.this.mTimeTv = mTimeTv;
                mHandler.post(mRunnable);
            }
        }).setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.C_8C262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
    }

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the activity.
     */
    private Handler mHandler = new Handler();

    /**
     * One countdown tick per second. It reads the persisted end time each time, closes the sale
     * dialog and stops once the end time is missing or reached, and otherwise shows the remaining
     * time. For example, an end of now + 65,000 ms passes 65,000 to CountDownUtil.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            long saleEndTime = Hawk.get("LONG_SALE_END_TIME", 0L);
            long curTime = System.currentTimeMillis();
            if (saleEndTime <= 0) {
                if (saleDialog != null && saleDialog.isShow()) {
                    saleDialog.dismiss();
                }
                // Clears any other pending copy of this runnable, for example one from a second
                // showSaleDialog, so ticks stop completely.
                mHandler.removeCallbacks(this);
                return;
            }
            long remainTime = saleEndTime - curTime;
            if (remainTime <= 0) {
                if (saleDialog != null && saleDialog.isShow()) {
                    saleDialog.dismiss();
                }
                mHandler.removeCallbacks(this);
                return;
            }
            if (mTimeTv != null) {
                mTimeTv.setText(CountDownUtil.getInstance().getTimeStr(remainTime));
            }
            // Reposting only on this path keeps exactly one tick chain alive while time remains.
            mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * The email guide builds a mailto URI with an encoded subject and body. If no app handles
     * ACTION_SENDTO, startActivity throws, which shows a toast and closes the screen. After a
     * successful launch, the activity stays open.
     */
    private void showContactUsGuideDialog() {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_mail_us) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView mMailUsTv = v.findViewById(R.id.mMailUsTv);
                TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                TextView mTitleTv = v.findViewById(R.id.mTitleTv);
                TextView mSubTitleTv = v.findViewById(R.id.mSubTitleTv);
                mTitleTv.setText(CommonInfo.getInstance().getEmailTitle());
                mSubTitleTv.setText(CommonInfo.getInstance().getEmailSubTitle());
                mMailUsTv.setOnClickListener((View view) -> {
                    dialog.dismiss();
                    try {
                        Uri uri = Uri.parse("mailto:" + CommonInfo.getInstance().getEmail() + "?subject=" + Uri.encode(CommonInfo.getInstance().getEmailSubject()) + "&body=" + Uri.encode(CommonInfo.getInstance().getEmailBaseContent()));
                        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception e) {
                        ErrorToast.show(VipActivityDialogStyle.this, getString(R.string.not_installed_email_app));
                        finish();
                    }
                });
                mCancelTv.setOnClickListener((View view) -> {
                    dialog.dismiss();
                    finish();
                });
            }
        }).setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.C_8C262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
    }

    /**
     * Shown for sale mode 2, but only to users with no VIP end time and with trial goods loaded.
     * Accepting pays for the one trial product id matched below. If that product is not in the
     * list, the dialog simply closes.
     */
    private void showTrialDialog() {
        UserDetail userDetail = FastUserUtil.getInstance().getUserDetail();
        if (userDetail == null) {
            //userDetail没有值
            finish();
            return;
        }
        if (userDetail.getVipEndTime() > 0) {
            //已经订阅过，则直接返回，不再显示试用对话框
            finish();
            return;
        }
        //没有试用商品，直接返回
        if (trialGoods == null || trialGoods.isEmpty()) {
            finish();
            return;
        }
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_give_up_trial_dialog) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView mGetFreeVipTv = v.findViewById(R.id.mGetFreeVipTv);
                TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                mGetFreeVipTv.setOnClickListener((View view) -> {
                    dialog.dismiss();
                    for (Goods.GoodsDetail goodsDetail : trialGoods) {
                        if (goodsDetail.getProductId().equals("subs_dating.hookup.elite.single.sugar.free.apps_2999_trial")) {
                            showLoadingDialog(VipActivityDialogStyle.this,null);
                            mPresenter.startPayment(VipActivityDialogStyle.this, goodsDetail);
                            return;
                        }
                    }
                });
                mCancelTv.setOnClickListener((View view) -> {
                    dialog.dismiss();
                    finish();
                });
            }
        }).setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.C_8C262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
    }

    @Override
    public void onBackPressed() {
        // Back runs through the close icon's handler, so it follows the same dialog chain instead
        // of closing at once.
        mCloseIv.performClick();
    }

    @Override
    public void finish() {
        UserDetail userDetail1 = mPresenter.getUserDetailByLocal();
        if (userDetail1 != null && userDetail1.isVip()) {
            if (!initVipStatus) {
                setResult(RESULT_OK);
            }
        }
        VipFeatureAdapter adapter = (VipFeatureAdapter) mBannerBvp.getAdapter();
        adapter.finishCountDown();
        super.finish();
        overridePendingTransition(R.anim.bottom_enter_anim, R.anim.bottom_exit_anim);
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
        //从给好评跳过来
        if (praiseStartTime != -1 && System.currentTimeMillis() - praiseStartTime >= 12 * 1000 && firstChoice) {
            praiseStartTime = -1;
            showLoadingDialog(VipActivityDialogStyle.this, null);
            // Marked before the request, so praise mode 2 skips the rating guide on later closes
            // whatever the request returns.
            CommonInfo.getInstance().setIsPraise(true);
            mPresenter.getPraiseFreeVip();
        } else {
            praiseStartTime = -1;
        }
        firstChoice = false;
        super.onResume();
    }

    @Override
    public ILoading initLoading() {
        return new MaskLoadingMsgImpl();
    }

    @Override
    public void onGetVipForFreeSuccess() {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_upgradle_success) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView mOkTv = v.findViewById(R.id.mOkTv);
                mOkTv.setOnClickListener((View view) -> {
                    dialog.dismiss();
                    finish();
                });
            }
        }).setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.C_8C262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
    }

    @Override
    public void showInAppGoodsList(List<Goods.GoodsDetail> inAppGoods) {
        mAdapter = new GoodsAdapter(inAppGoods);
        mGoodsRlv.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            mAdapter.checkGoods(mAdapter.getItem(position).getProductId());
        });
        mTrialHintTv.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        if (null != mBannerBvp) {
            mBannerBvp.stopLoop();
        }
        super.onDestroy();
        mHandler.removeCallbacks(mRunnable);
        mHandler = null;
        mRunnable = null;
    }
}
