/*
 * Shows a swipeable list of nearby people's cards that NearbyPresenter loads page by page with the
 * current FriendCardInfoReq filter, gated by location permission and by the user's VIP status. The
 * first onResume, pull-to-refresh, retry, filter changes and permission prompts all lead to
 * getDataWhenPermissionGranted or straight to getNearbyData, and the presenter answers through
 * onNearByLoadSuccess or onNearByLoadFailed, which pick the MultiStateView state. The adapter is
 * built on the presenter's observable data list, so list changes reach the screen through
 * AdapterChangedNotifier. For non-VIP users, swipes, paging, photo taps and super likes are turned
 * into a launch of the VIP screen. Results from the VIP and profile-detail screens, plus EventBus
 * events registered between onCreate and onDestroy, update the cards.
 */
package cn.misatix.dating.ui.fragment;

import static android.app.Activity.RESULT_OK;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.misatix.dating.R;
import cn.misatix.dating.bean.ChatObjInfo;
import cn.misatix.dating.bean.InteractiveRecord;
import cn.misatix.dating.bean.ProfilePlaceholderData;
import cn.misatix.dating.bean.req.FriendCardInfoReq;
import cn.misatix.dating.bean.resp.FriendBaseInfo;
import cn.misatix.dating.bean.resp.RecommendChatResp;
import cn.misatix.dating.bean.resp.UserDetail;
import cn.misatix.dating.chat.callback.SimpleMsgStatusCallback;
import cn.misatix.dating.common.AdapterChangedNotifier;
import cn.misatix.dating.event.GoPageTopEvent;
import cn.misatix.dating.event.NewMatchCheckEvent;
import cn.misatix.dating.event.RefreshConversationListEvent;
import cn.misatix.dating.event.UserDetailUpdateSuccessEvent;
import cn.misatix.dating.presenter.NearbyPresenter;
import cn.misatix.dating.presenter.contact.NearbyContact;
import cn.misatix.dating.ui.activity.NewMatchSuccessActivity;
import cn.misatix.dating.ui.activity.ProfileDetailActivity;
import cn.misatix.dating.ui.activity.VipActivityDialogStyle;
import cn.misatix.dating.ui.adapter.NearByAdapter;
import cn.misatix.dating.ui.adapter.RecommendChatSuperLikeAdapter;
import cn.misatix.dating.utils.FastUserUtil;
import cn.misatix.dating.utils.ItemChildClickListener;
import cn.misatix.dating.utils.LocationService;
import cn.misatix.dating.utils.LocationServiceImpl;
import cn.misatix.dating.utils.SingleClickListener;
import cn.misatix.dating.widget.DiscoverLikesItemDecoration;
import cn.misatix.dating.widget.SwipeItemTouchHelperCallback;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMMessage;
import com.kennyc.view.MultiStateView;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.kongzue.dialogx.util.TextInfo;
import com.noober.background.drawable.DrawableCreator;
import com.orhanobut.hawk.Hawk;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class NearbyFragment extends BaseDatingMvpFragment<NearbyContact.View, NearbyPresenter>
        implements NearbyContact.View, OnFilterAdjustedListener {

    /**
     * The EMPTY state's view is swapped at runtime between the permission prompt and the no-data
     * view, using setViewForState with switchToState set to true.
     */
    private MultiStateView mMultiStateView;
    private SmartRefreshLayout mSrl;
    private RecyclerView mListDataRlv;
    private TextView mOpenVipTv;

    /**
     * Set only in onRequestPermissionsResult after a grant. getDataWhenPermissionGranted reads it
     * and clears it, so only the first load after a fresh grant is postponed by 1500 ms.
     */
    private boolean mNeedDelay = false;
    private NearByAdapter mNearByAdapter;
    /**
     * Raised when the never-ask-again dialog sends the user to the app settings page. onResume
     * lowers it on the next return and rechecks the permission exactly once.
     */
    private boolean isGoSettingPageOpenPermission;
    /**
     * Both empty views are inflated lazily by buildEmptyDataView and buildPermissionEmptyView and
     * then reused on each later empty result.
     */
    private View mEmptyDataView;
    private View mPermissionEmptyView;

    /**
     * Default filter used until the filter panel supplies one. onUserDetailUpdateEvent rebuilds
     * the same argument list, so a change to the defaults must be made in both places.
     */
    private FriendCardInfoReq mFilter = new FriendCardInfoReq("", "0", "", 0, 0, 1, 20, "", "", 0, 0, 0, "", "", "", "", -1, 0);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Registration happens before super.onCreate and is paired with the unregister in
        // onDestroy. Both @Subscribe handlers below stay active across view recreation for the
        // fragment's whole life.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public NearbyPresenter initPresenter() {
        return new NearbyPresenter();
    }

    /**
     * Each call to getDataWhenPermissionGranted asks this service to locate the device and sync
     * the location to the server.
     */
    private final LocationService mLocationService = new LocationServiceImpl();
    /**
     * The same callback instance is handed to the ItemTouchHelper in initView, and the listener
     * set there decides what a finished or cancelled swipe does.
     */
    private final SwipeItemTouchHelperCallback itemTouchHelperCallback =
            new SwipeItemTouchHelperCallback(15, 15);

    /**
     * The launcher is registered as a field initializer because registerForActivityResult must run
     * before the fragment is created. The Integer input travels to VipActivityDialogStyle as the
     * FEATURE_ID extra, and RESULT_OK maps to 1 while any other result maps to 0.
     */
    private final ActivityResultLauncher<Integer> mVipLauncher = registerForActivityResult(new ActivityResultContract<Integer, Integer>() {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, Integer input) {
            Intent intent = new Intent(getActivity(), VipActivityDialogStyle.class);
            intent.putExtra("FEATURE_ID", input);
            return intent;
        }

        @Override
        public Integer parseResult(int resultCode, @Nullable Intent intent) {
            if (resultCode == RESULT_OK) {
                return 1;
            } else {
                return 0;
            }
        }
    }, integer -> {
        // Only a result of 1, a successful return, goes on. Every card is then redrawn so the
        // adapter reapplies any VIP-dependent drawing, and the open-VIP bar is hidden if the user
        // is now VIP.
        if (integer != 1) {
            return;
        }
        mNearByAdapter.notifyDataSetChanged();
        mOpenVipTv.setVisibility(FastUserUtil.getInstance().isVip() ? GONE : VISIBLE);
    });


    /**
     * Packs a card's basic fields into a ProfilePlaceholderData extra for ProfileDetailActivity. A
     * gender of 1 becomes "Male" and any other value becomes "Female". A relationship above 0
     * indexes R.array.relationship at relationship - 1, so gender 1 with relationship 2 gives
     * "Male • " followed by the array's second entry. A relationship of 0 or less adds nothing,
     * and the value must not exceed the array length.
     */
    private Intent buildSeeDetailPlaceholderData(FriendBaseInfo friendBaseInfo) {
        Intent intent = new Intent(requireContext(), ProfileDetailActivity.class);

        String gender = friendBaseInfo.getGender() == 1 ? "Male" : "Female";
        int relationship = friendBaseInfo.getRelationship();
        String genderAndRelationship = gender;
        if (relationship > 0) {
            genderAndRelationship += " \u2022 " + getResources().getStringArray(R.array.relationship)[relationship - 1];
        }
        ProfilePlaceholderData data = new ProfilePlaceholderData(
                friendBaseInfo.getNickname(),
                friendBaseInfo.getAge(),
                genderAndRelationship,
                friendBaseInfo.getCountry(),
                friendBaseInfo.getState(),
                friendBaseInfo.getCity(),
                friendBaseInfo.getId(),
                friendBaseInfo.getAvatar(),
                friendBaseInfo.getHxUserName());
        // The detail screen appends this image-processing query to image URLs, which asks for a
        // filled resize to the given height and width.
        data.setOssSuffix("?x-oss-process=image/resize,m_fill,h_540,w_450");
        intent.putExtra("KEY_PLACEHOLDER_DATA", data);
        return intent;
    }

    // 如果有跳转过详情或者聊天，有返回就更新列表
    private final ActivityResultLauncher<Intent> mDetailLauncher = registerForActivityResult(new ActivityResultContract<Intent, InteractiveRecord>() {
        // The caller builds the full Intent with buildSeeDetailPlaceholderData, so createIntent
        // passes it through unchanged.
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, Intent input) {
            return input;
        }

        @Override
        public InteractiveRecord parseResult(int resultCode, @Nullable Intent intent) {
            // A cancelled return, or one without data, yields null, and the callback below ignores
            // null.
            if (resultCode != RESULT_OK || intent == null) {
                return null;
            }
            return intent.getParcelableExtra("KEY_INTERACTIVE_RECORD");
        }
    }, interactiveRecord -> {
        if (interactiveRecord == null) {
            return;
        }
        String hxUserId = interactiveRecord.hxUserId;
        if (TextUtils.isEmpty(hxUserId)) {
            return;
        }
        // Any one of like, superLike, nope, matched or block means the user already acted on this
        // person in the detail screen. The card is then removed by its hx user name, and the
        // presenter's preLoadCheck runs after the list has shrunk. A record with none of these
        // flags leaves the list as it is.
        boolean needRemove = interactiveRecord.like || interactiveRecord.superLike || interactiveRecord.nope || interactiveRecord.matched || interactiveRecord.block;
        if (needRemove) {
            mNearByAdapter.removeItemByUserHxUserName(hxUserId);
            mPresenter.preLoadCheck();
        }
    });


    @Override
    public void initView(View rootView) {
        mMultiStateView = rootView.findViewById(R.id.mMultiStateView);
        mSrl = rootView.findViewById(R.id.mSrl);
        mListDataRlv = rootView.findViewById(R.id.mListDataRlv);
        mOpenVipTv = rootView.findViewById(R.id.mOpenVipTv);
        // The retry button lives in the layout's error state, which onNearByLoadFailed shows for
        // error code 404 when there are no cards.
        TextView mRetryTv = rootView.findViewById(R.id.mRetryTv);

        mSrl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // A non-VIP user with no cards may still load. When cards are already shown, both
                // indicators are stopped and the VIP screen opens instead, so any paging beyond
                // the current cards goes through the VIP screen.
                if (!FastUserUtil.getInstance().isVip()) {
                    if (mNearByAdapter.getData().isEmpty()) {
                        mPresenter.getNearbyData(false, mFilter);
                    } else {
                        mSrl.finishLoadMore();
                        mSrl.finishRefresh();
                        mVipLauncher.launch(1);
                    }
                    return;
                }
                // Load-more passes false as the first argument, while the refresh paths, the first
                // load and filter reloads pass true.
                mPresenter.getNearbyData(false, mFilter);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (!FastUserUtil.getInstance().isVip()) {
                    if (mNearByAdapter.getData().isEmpty()) {
                        // Refresh goes through the permission check, so a granted refresh also
                        // re-syncs the location in getDataWhenPermissionGranted before loading.
                        NearbyFragmentPermissionsDispatcher.getDataWhenPermissionGrantedWithPermissionCheck(NearbyFragment.this);
                    } else {
                        mSrl.finishLoadMore();
                        mSrl.finishRefresh();
                        mVipLauncher.launch(1);
                    }
                    return;
                }
                NearbyFragmentPermissionsDispatcher.getDataWhenPermissionGrantedWithPermissionCheck(NearbyFragment.this);
            }
        });

        mOpenVipTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mVipLauncher.launch(1);
            }
        });

        // The adapter is built on the presenter's list, and the change callback forwards every
        // list mutation the presenter makes to the adapter. Presenter-driven updates therefore
        // need no manual notify calls here.
        mNearByAdapter = new NearByAdapter(mPresenter.data);
        mPresenter.data.addOnListChangedCallback(new AdapterChangedNotifier<FriendBaseInfo>(mNearByAdapter));
        // The adapter's drag-start hook calls startSwipe, so a view inside a card can start a
        // swipe programmatically. The swipe is then handled by the same callback as a finger
        // swipe.
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
        mNearByAdapter.setOnDragStartListener(mItemTouchHelper::startSwipe);
        mItemTouchHelper.attachToRecyclerView(mListDataRlv);
        // A tap on the photo opens the detail screen for VIP users, or the VIP screen with feature
        // 1 otherwise. A tap on the super-like button calls the presenter for VIP users, or opens
        // the VIP screen with feature 9 otherwise. Taps on other child views do nothing.
        mNearByAdapter.setItemChildClickListener(new ItemChildClickListener() {
            @Override
            public void onSingleClick(View view, int position) {
                List<FriendBaseInfo> data = mNearByAdapter.getData();
                if (data == null || data.isEmpty()) {
                    return;
                }
                // The position comes straight from the adapter and must be inside the list; only
                // the empty list is guarded above.
                FriendBaseInfo info = data.get(position);
                if (view.getId() == R.id.mPhotoCiv) {
                    if (FastUserUtil.getInstance().isVip()) {
                        Intent intent = buildSeeDetailPlaceholderData(info);
                        mDetailLauncher.launch(intent);
                    } else {
                        mVipLauncher.launch(1);
                    }
                } else if (view.getId() == R.id.mSuperLikeIv) {
                    if (FastUserUtil.getInstance().isVip()) {
                        mPresenter.superLike(info);
                    } else {
                        mVipLauncher.launch(9);
                    }
                }
            }
        });

        itemTouchHelperCallback.setListener(new SwipeItemTouchHelperCallback.OnDeleteListener() {
            // Runs when a swipe is cancelled, and onDelete also calls it for non-VIP users. Either
            // way the card is put back in place, and only non-VIP users are then sent to the VIP
            // screen.
            @Override
            public void onCancelSwipe(int deletedIndex) {
                // 恢复显示到左面
                mNearByAdapter.resetSwipedItem(deletedIndex);
                // vip 直接 return
                if (FastUserUtil.getInstance().isVip()) {
                    return;
                }
                mVipLauncher.launch(1);
            }

            @Override
            public void onDelete(int deletedIndex, int direction) {
                if (!FastUserUtil.getInstance().isVip()) {
                    onCancelSwipe(deletedIndex);
                    return;
                }
                // The card is read before deleteItem, because after the removal the same index
                // points at the next card or lies past the end.
                FriendBaseInfo friendBaseInfo = mNearByAdapter.getData().get(deletedIndex);
                mNearByAdapter.deleteItem(deletedIndex);
                // LEFT or START is sent as nope, and every other direction, such as RIGHT, is sent
                // as like. A card swiped left at index 3 is first removed locally and then
                // reported with mPresenter.nope.
                if (direction == ItemTouchHelper.LEFT || direction == ItemTouchHelper.START) {
                    mPresenter.nope(friendBaseInfo);
                } else {
                    mPresenter.like(friendBaseInfo);
                }
                // like 或者 nope 后数据被删的完，设置为加载中
                if (mNearByAdapter.getData().isEmpty()) {
                    mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
                }
            }
        });
        // The card spacing is given in dp and converted to pixels for the current screen density.
        mListDataRlv.addItemDecoration(new DiscoverLikesItemDecoration(SizeUtils.dp2px(8), SizeUtils.dp2px(9), SizeUtils.dp2px(8)));
        mListDataRlv.setAdapter(mNearByAdapter);

        // Retries through the permission check, so a missing permission is requested again instead
        // of simply reloading.
        mRetryTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                NearbyFragmentPermissionsDispatcher.getDataWhenPermissionGrantedWithPermissionCheck(NearbyFragment.this);
            }
        });
    }

    /**
     * Stores the panel's new filter, empties the list and shows the loading state before reloading
     * with that filter. Both the list and the view state are reset because the old cards were
     * matched against the previous filter.
     */
    @Override
    public void onFilterAdjusted(FriendCardInfoReq friendCardInfoReq) {
        try {
            this.mFilter = friendCardInfoReq;
            mNearByAdapter.getData().clear();
            mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
            NearbyFragmentPermissionsDispatcher.getDataWhenPermissionGrantedWithPermissionCheck(NearbyFragment.this);
        } catch (Exception e) {
        }

    }

    @Override
    public FriendCardInfoReq currentFilter() {
        return mFilter;
    }

    /**
     * Called when a super like ends in a match. The card is removed, and a bottom dialog that
     * cannot be cancelled shows the person's avatar, suggested opening lines and a message box.
     * Because of the dismiss callback below, both sending and cancelling end in matchedSuccess.
     */
    @Override
    public void superLikeMatchedSuccess(final FriendBaseInfo friendBaseInfo) {
        mNearByAdapter.deleteItemByMatched(friendBaseInfo);
        CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_super_like_result) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        CircleImageView mFriendCiv = v.findViewById(R.id.mFriendCiv);
                        RecyclerView mRecommendRlv = v.findViewById(R.id.mRecommendContentRlv);
                        EditText mChatContentEt = v.findViewById(R.id.mChatContentEt);
                        TextView mSendTv = v.findViewById(R.id.mSendTv);
                        TextView mCancelTv = v.findViewById(R.id.mCancelTv);

                        // The avatar URL gets a query that asks for a filled resize to a small
                        // size, and the default profile icon is shown while loading and on error.
                        Glide.with(NearbyFragment.this)
                                .load(friendBaseInfo.getAvatar() + "?x-oss-process=image/resize,m_fill,h_120,w_120")
                                .error(R.drawable.icon_def_profile).placeholder(R.drawable.icon_def_profile).into(mFriendCiv);

                        // Suggested lines are read from the Hawk cache under LIST_RECOMMEND_CHAT,
                        // with null when nothing is stored. Only entries whose level equals
                        // "matched" are kept. If no entry is kept, the suggestion list is hidden.
                        List<RecommendChatResp> cacheData = Hawk.get("LIST_RECOMMEND_CHAT", null);

                        List<RecommendChatResp> matchedList = new ArrayList<>();
                        if (cacheData != null && !cacheData.isEmpty()) {
                            for (RecommendChatResp recommendChatResp : cacheData) {
                                if (recommendChatResp.getLevel().equals("matched")) {
                                    matchedList.add(recommendChatResp);
                                }
                            }
                        }
                        if (!matchedList.isEmpty()) {
                            // Each suggestion is rendered with the person's nickname. A tap fills
                            // the message box with that suggestion's text, personalised with the
                            // same nickname, and the cursor moves to the end only when the box has
                            // focus.
                            RecommendChatSuperLikeAdapter recommendSuperLikeChatAdapter = new RecommendChatSuperLikeAdapter(matchedList, friendBaseInfo.getNickname());
                            mRecommendRlv.setAdapter(recommendSuperLikeChatAdapter);
                            recommendSuperLikeChatAdapter.setOnItemClickListener((adapter, view, position) -> {
                                String content = recommendSuperLikeChatAdapter.getItem(position).getContent(friendBaseInfo.getNickname());
                                mChatContentEt.setText(content);
                                if (mChatContentEt.hasFocus()) {
                                    mChatContentEt.setSelection(mChatContentEt.getText().toString().length());
                                }
                            });
                            mRecommendRlv.setVisibility(VISIBLE);
                        } else {
                            mRecommendRlv.setVisibility(GONE);
                        }

                        // The two backgrounds are swapped by the text watcher: the gradient when
                        // the box has text and the grey one when it is empty. Until the first text
                        // change, the button keeps the background from the layout.
                        Drawable enableDrawable = new DrawableCreator.Builder()
                                .setRipple(true, ColorUtils.getColor(R.color.C_FFFFFF))
                                .setCornersRadius(getResources().getDimensionPixelSize(R.dimen.dp_30))
                                .setSolidColor(ColorUtils.getColor(R.color.C_974DFF))
                                .setGradientColor(ColorUtils.getColor(R.color.C_D559FF), ColorUtils.getColor(R.color.C_974DFF))
                                .build();
                        Drawable disableDrawable = new DrawableCreator.Builder()
                                .setRipple(true, ColorUtils.getColor(R.color.C_FFFFFF))
                                .setSolidColor(ColorUtils.getColor(R.color.C_C2C2C2))
                                .setCornersRadius(getResources().getDimensionPixelSize(R.dimen.dp_30))
                                .build();
                        // Empty text is ignored. Otherwise a Hyphenate text message addressed to
                        // the person's hx user name is built, deleteNoShowHxConversation runs
                        // first, and the message is sent. The conversation list is refreshed and
                        // the dialog closes at once, without waiting for delivery.
                        mSendTv.setOnClickListener(sendView -> {
                            String content = mChatContentEt.getText().toString();
                            if (TextUtils.isEmpty(content)) {
                                return;
                            }
                            EMMessage msg = EMMessage.createTxtSendMessage(content, friendBaseInfo.getHxUserName());
                            mPresenter.deleteNoShowHxConversation(friendBaseInfo.getHxUserName());
                            mPresenter.sendMsg(msg, friendBaseInfo.getAvatar(), new SimpleMsgStatusCallback() {
                                @Override
                                public void onSuccess() {
                                    // Only after a successful send are the new-match check and a
                                    // second conversation-list refresh posted, and chatByMatched
                                    // is reported for this user id.
                                    EventBus.getDefault().post(new NewMatchCheckEvent(friendBaseInfo.getId()));
                                    EventBus.getDefault().post(new RefreshConversationListEvent());
                                    mPresenter.chatByMatched(friendBaseInfo.getId());
                                }
                            });
                            EventBus.getDefault().post(new RefreshConversationListEvent());
                            dialog.dismiss();
                        });
                        mChatContentEt.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                                if (TextUtils.isEmpty(mChatContentEt.getText().toString())) {
                                    mSendTv.setBackground(disableDrawable);
                                } else {
                                    mSendTv.setBackground(enableDrawable);
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable editable) {

                            }
                        });
                        // Cancelling also dismisses the dialog, which still leads to the match
                        // screen through onDismiss.
                        mCancelTv.setOnClickListener(cancelView -> dialog.dismiss());
                    }

                }).setAutoUnsafePlacePadding(true)
                .setCancelable(false)
                .setAlign(CustomDialog.ALIGN.BOTTOM)
                .setMaskColor(getResources().getColor(R.color.C_EC262626))
                .setEnterAnimDuration(100)//进入动画时长
                .setExitAnimDuration(100)//退出动画时长
                .setDialogLifecycleCallback(new DialogLifecycleCallback<CustomDialog>() {
                    // Runs after every dismissal. matchedSuccess opens NewMatchSuccessActivity and
                    // calls deleteItemByMatched again for the same person.
                    @Override
                    public void onDismiss(CustomDialog dialog) {
                        super.onDismiss(dialog);
                        matchedSuccess(friendBaseInfo);
                    }
                }).show();

    }

    @Override
    public void superLikeSuccess(final FriendBaseInfo friendBaseInfo) {
        mNearByAdapter.getData().remove(friendBaseInfo);
        CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_super_like_result) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        CircleImageView mFriendCiv = v.findViewById(R.id.mFriendCiv);
                        RecyclerView mRecommendRlv = v.findViewById(R.id.mRecommendContentRlv);
                        EditText mChatContentEt = v.findViewById(R.id.mChatContentEt);
                        TextView mSendTv = v.findViewById(R.id.mSendTv);
                        TextView mCancelTv = v.findViewById(R.id.mCancelTv);

                        Glide.with(NearbyFragment.this)
                                .load(friendBaseInfo.getAvatar() + "?x-oss-process=image/resize,m_fill,h_120,w_120")
                                .error(R.drawable.icon_def_profile).placeholder(R.drawable.icon_def_profile).into(mFriendCiv);

                        List<RecommendChatResp> cacheData = Hawk.get("LIST_RECOMMEND_CHAT", null);

                        List<RecommendChatResp> matchedList = new ArrayList<>();
                        if (cacheData != null && !cacheData.isEmpty()) {
                            for (RecommendChatResp recommendChatResp : cacheData) {
                                if (recommendChatResp.getLevel().equals("matched")) {
                                    matchedList.add(recommendChatResp);
                                }
                            }
                        }
                        if (!matchedList.isEmpty()) {
                            RecommendChatSuperLikeAdapter recommendSuperLikeChatAdapter = new RecommendChatSuperLikeAdapter(matchedList, friendBaseInfo.getNickname());
                            mRecommendRlv.setAdapter(recommendSuperLikeChatAdapter);
                            recommendSuperLikeChatAdapter.setOnItemClickListener((adapter, view, position) -> {
                                String content = recommendSuperLikeChatAdapter.getItem(position).getContent(friendBaseInfo.getNickname());
                                mChatContentEt.setText(content);
                                if (mChatContentEt.hasFocus()) {
                                    mChatContentEt.setSelection(mChatContentEt.getText().toString().length());
                                }
                            });
                            mRecommendRlv.setVisibility(VISIBLE);
                        } else {
                            mRecommendRlv.setVisibility(GONE);
                        }

                        Drawable enableDrawable = new DrawableCreator.Builder()
                                .setRipple(true, ColorUtils.getColor(R.color.C_FFFFFF))
                                .setCornersRadius(getResources().getDimensionPixelSize(R.dimen.dp_30))
                                .setSolidColor(ColorUtils.getColor(R.color.C_974DFF))
                                .setGradientColor(ColorUtils.getColor(R.color.C_D559FF), ColorUtils.getColor(R.color.C_974DFF))
                                .build();
                        Drawable disableDrawable = new DrawableCreator.Builder()
                                .setRipple(true, ColorUtils.getColor(R.color.C_FFFFFF))
                                .setSolidColor(ColorUtils.getColor(R.color.C_C2C2C2))
                                .setCornersRadius(getResources().getDimensionPixelSize(R.dimen.dp_30))
                                .build();
                        mSendTv.setOnClickListener(sendView -> {
                            String content = mChatContentEt.getText().toString();
                            if (TextUtils.isEmpty(content)) {
                                return;
                            }
                            // A successful send here posts no match events and makes no
                            // chatByMatched call; only the immediate conversation-list refresh
                            // below is posted.
                            EMMessage msg = EMMessage.createTxtSendMessage(content, friendBaseInfo.getHxUserName());
                            mPresenter.deleteNoShowHxConversation(friendBaseInfo.getHxUserName());
                            mPresenter.sendMsg(msg, friendBaseInfo.getAvatar(), new SimpleMsgStatusCallback() {
                                @Override
                                public void onSuccess() {
                                }
                            });
                            EventBus.getDefault().post(new RefreshConversationListEvent());
                            dialog.dismiss();
                        });
                        mChatContentEt.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                                if (TextUtils.isEmpty(mChatContentEt.getText().toString())) {
                                    mSendTv.setBackground(disableDrawable);
                                } else {
                                    mSendTv.setBackground(enableDrawable);
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable editable) {

                            }
                        });
                        mCancelTv.setOnClickListener(cancelView -> dialog.dismiss());
                    }

                }).setAutoUnsafePlacePadding(true)
                .setCancelable(false)
                .setAlign(CustomDialog.ALIGN.BOTTOM)
                .setMaskColor(getResources().getColor(R.color.C_EC262626))
                .setEnterAnimDuration(100)//进入动画时长
                .setExitAnimDuration(100)//退出动画时长
                .show();
    }

    @Override
    public void matchedSuccess(FriendBaseInfo friendBaseInfo) {
        ChatObjInfo chatObjInfo = new ChatObjInfo();
        chatObjInfo.setSysUserId(friendBaseInfo.getId());
        chatObjInfo.setGender(-1);
        chatObjInfo.setNickName(friendBaseInfo.getNickname());
        chatObjInfo.setAvatar(friendBaseInfo.getAvatar());
        chatObjInfo.setCountry(-1);
        chatObjInfo.setState(-1);
        chatObjInfo.setCity(-1);
        chatObjInfo.setAge(friendBaseInfo.getAge());
        chatObjInfo.setHxUserId(friendBaseInfo.getHxUserName());
        Intent intent = new Intent(requireContext(), NewMatchSuccessActivity.class);
        intent.putExtra("CHAT_OBJ_KEY", chatObjInfo);
        startActivity(intent);
        mNearByAdapter.deleteItemByMatched(friendBaseInfo);
    }

    @Override
    public void onNearByLoadSuccess() {
        mSrl.finishLoadMore();
        mSrl.finishRefresh();
        if (mPresenter.data.isEmpty()) {
            boolean permissionGranted = PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (!permissionGranted) {
                mMultiStateView.setViewForState(buildPermissionEmptyView(), MultiStateView.ViewState.EMPTY, true);
            } else {
                mMultiStateView.setViewForState(buildEmptyDataView(), MultiStateView.ViewState.EMPTY, true);
            }
        } else {
            mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        }
        mOpenVipTv.setVisibility(FastUserUtil.getInstance().isVip() ? GONE : VISIBLE);
    }

    @Override
    public void onNearByLoadFailed(int errorCode) {
        mSrl.finishLoadMore();
        mSrl.finishRefresh();
        switch (errorCode) {
            case -10023:
                if (mPresenter.data.isEmpty()) {
                    mMultiStateView.setViewForState(buildPermissionEmptyView(), MultiStateView.ViewState.EMPTY, true);
                }
                break;
            case 101:
                if (mPresenter.data.isEmpty()) {
                    mMultiStateView.setViewForState(buildEmptyDataView(), MultiStateView.ViewState.EMPTY, true);
                }
                // 限制了数据要开通vip
                mVipLauncher.launch(1);
                break;
            case 1:
                if (mPresenter.data.isEmpty()) {
                    mMultiStateView.setViewForState(buildEmptyDataView(), MultiStateView.ViewState.EMPTY, true);
                }
                break;
            case 404:
                if (mPresenter.data.isEmpty()) {
                    mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Runs only once both location permissions are held. The generated dispatcher calls it
     * directly when they already are, or after the user grants them. The loading state replaces
     * the view only when there are no cards, so a refresh keeps the current cards visible. After a
     * fresh grant the load waits 1500 ms on the UI thread, and otherwise it starts at once.
     */
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    public void getDataWhenPermissionGranted() {
        // 获取到权限上传数据也在这里
        mLocationService.locationAndSyncToServer();

        if (mPresenter.data.isEmpty()) {
            mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
        }
        if (mNeedDelay) {
            mNeedDelay = false;
            ThreadUtils.runOnUiThreadDelayed(() -> mPresenter.getNearbyData(true, mFilter), 1500);
        } else {
            mPresenter.getNearbyData(true, mFilter);
        }
    }

    /**
     * Reached when the user denied the permission and chose never ask again. Further runtime
     * requests cannot show a prompt, so the only way forward offered is the settings page.
     */
    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    public void onLocationPermissionNeverAskAgain() {
        showNeverAskAgainDialog();
    }

    /**
     * The OK button raises isGoSettingPageOpenPermission before opening this app's system settings
     * page, which lets onResume notice the return. Cancel only closes the dialog and leaves the
     * current empty or permission view in place.
     */
    public void showNeverAskAgainDialog() {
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
                .setCancelButtonClickListener((baseDialog, v) -> false)
                .setOkButtonClickListener((baseDialog, v) -> {
                    isGoSettingPageOpenPermission = true;
                    PermissionUtils.launchAppDetailsSettings();
                    return false;
                }).show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // mNeedDelay is set before the dispatcher runs, so when the dispatcher calls
        // getDataWhenPermissionGranted for this grant, that call already sees the flag and delays
        // its load.
        boolean permissionGranted = PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (permissionGranted) {
            mNeedDelay = true;
        }
        // The generated dispatcher routes the result to getDataWhenPermissionGranted, or to
        // onLocationPermissionNeverAskAgain when the user chose never ask again.
        NearbyFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Stays true for the rest of the fragment's life, so the first-visit branch in onResume runs
     * only once per instance.
     */
    private boolean isLoaded = false;

    @Override
    public void onResume() {
        super.onResume();
        // 第一次进入
        if (!isLoaded) {
            isLoaded = true;
            // With permission already granted, the first load calls the presenter directly and so
            // skips the location sync in getDataWhenPermissionGranted. Without permission, the
            // prompt view is shown first and then the system request is made.
            boolean permissionGranted = PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (permissionGranted) {
                mPresenter.getNearbyData(true, mFilter);
            } else {
                mMultiStateView.setViewForState(buildPermissionEmptyView(), MultiStateView.ViewState.EMPTY, true);
                NearbyFragmentPermissionsDispatcher.getDataWhenPermissionGrantedWithPermissionCheck(this);
            }
        }
        if (isGoSettingPageOpenPermission) {
            isGoSettingPageOpenPermission = false;
            // Only the return from the settings page opened by the never-ask-again dialog reaches
            // this check. If the user granted the permission there, the data loads through the
            // normal permission path.
            boolean permissionGranted = PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (permissionGranted) {
                // 这里是跳转设置授权了回来
                NearbyFragmentPermissionsDispatcher.getDataWhenPermissionGrantedWithPermissionCheck(this);
            }
        }
    }

    /**
     * The view is inflated once and cached. Its OK button goes through the same permission check
     * as refresh, so it either prompts again or, if the permission is now granted, loads data.
     */
    private View buildPermissionEmptyView() {
        if (mPermissionEmptyView == null) {
            mPermissionEmptyView = LayoutInflater.from(requireContext()).inflate(R.layout.view_no_gps_permission, null);
            mPermissionEmptyView.findViewById(R.id.mOkTv).setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // 检查权限并且获取数据
                    NearbyFragmentPermissionsDispatcher.getDataWhenPermissionGrantedWithPermissionCheck(NearbyFragment.this);
                }
            });
        }
        return mPermissionEmptyView;
    }

    private View buildEmptyDataView() {
        if (mEmptyDataView == null) {
            mEmptyDataView = LayoutInflater.from(requireContext()).inflate(R.layout.emptyview_nearby, null);
        }
        return mEmptyDataView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserDetailUpdateEvent(UserDetailUpdateSuccessEvent event) {
        if (event.isChangeInterested()) {
            boolean permissionGranted = PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (!permissionGranted) {
                return;
            }
            mNearByAdapter.getData().clear();
            mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
            mFilter =
                    new FriendCardInfoReq("", "0", "", 0, 0, 1, 20, "", "", 0, 0, 0, "", "",
                            "", "", -1, 0);
            mPresenter.getNearbyData(true, mFilter);
        } else { // 开通了VIP
            UserDetail userDetailByLocal = mPresenter.getUserDetailByLocal();
            if (userDetailByLocal == null) {
                return;
            }
            boolean vip = userDetailByLocal.isVip();
            if (!vip) {
                return;
            }
            if (mPresenter.data.isEmpty()) {
                return;
            }
            mOpenVipTv.setVisibility(GONE);
            mNearByAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns true to stop the filter panel from opening. Missing permission starts the permission
     * check and blocks. For a non-VIP user the VIP screen opens, but only while the fragment is
     * attached, and the panel is blocked. A VIP user who holds the permission gets false, which
     * lets the panel open.
     */
    @Override
    public boolean filterIntercept() {
        boolean permissionGranted = PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (!permissionGranted) {
            // 检查权限并且获取数据
            NearbyFragmentPermissionsDispatcher.getDataWhenPermissionGrantedWithPermissionCheck(NearbyFragment.this);
            return true;
        }
        if (!FastUserUtil.getInstance().isVip() && isAdded()) {
            mVipLauncher.launch(1);
        }
        return !FastUserUtil.getInstance().isVip();
    }


    @Override
    public int layoutId() {
        return R.layout.fragment_nearby;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goTopEvent(GoPageTopEvent event) {
        mListDataRlv.scrollToPosition(0);
    }
}
