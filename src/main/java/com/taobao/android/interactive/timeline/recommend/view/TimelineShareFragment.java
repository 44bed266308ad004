/*
 * Slides in a share panel for one VideoFeed with a row of share targets and a row of extra actions
 * such as report and favorite. The caller must pass the feed through initInfo before showShare,
 * which commits the fragment and, for a logged-in user, queries the favorite state; onCreate
 * removes the fragment if no feed was given. Share channels load asynchronously in onCreate while
 * the view is built in onViewCreated; both paths call performFillTargets, which builds the rows
 * only once a view and channels both exist. mIsFavored is shared by the query, add and cancel
 * network callbacks and by row building, with doOrNotFavorUIAction swapping the favorite entry in
 * the extra-actions adapter. Teardown detaches adapters, sends a dismiss event and releases the
 * sharer and channel supplier.
 */
package com.taobao.android.interactive.timeline.recommend.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.taobao.android.interactive.shortvideo.share.ShareTarget;
import com.taobao.android.interactive.shortvideo.share.ShareItem;
import com.taobao.android.interactive.shortvideo.share.ShareTargetAdapter;
import com.taobao.android.interactive.shortvideo.share.ShareTargetCreator;
import com.taobao.android.interactive.shortvideo.share.ShareTargetSupplier;
import com.taobao.android.interactive.timeline.recommend.model.VideoFeed;
import com.taobao.android.interactive.utils.TrackUtils;
import com.taobao.android.interactive.utils.ReportLauncher;
import com.taobao.android.interactive.utils.StringUtils;
import com.taobao.android.interactive_sdk.share.ShareableItem;
import com.taobao.android.interactive_sdk.share.VideoSharer;
import com.taobao.android.interactive.utils.ScreenUtils;
import com.taobao.avplayer.DWNetworkAdapter;
import com.taobao.avplayer.common.IDWNetworkListener;
import com.taobao.avplayer.core.model.DWRequest;
import com.taobao.avplayer.core.model.DWResponse;
import com.taobao.htao.android.R;
import com.taobao.login4android.api.Login;
import com.taobao.uikit.feature.view.TRecyclerView;
import com.ut.share.business.WWMessageType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tb.EventCenter;
import tb.ModuleInitializer;

public class TimelineShareFragment extends Fragment {
    /**
     * Also used as the fragment tag in the replace transaction.
     */
    private static final String TAG = "TimelineShareFragment";
    private static final String IS_COLLECT_API = "mtop.taobao.mercury.content.iscollected";
    private static final String CANCEL_COLLECT_API = "mtop.taobao.mercury.deletecontent";
    private static final String IS_COLLECT_API_VERSION = "2.0";
    private static final String CANCEL_COLLECT_API_VERSION = "2.0";

    private VideoFeed mVideoFeed;
    private ShareTargetAdapter mAdditionalAdapter;
    private ShareTargetCreator targetCreator;
    private VideoSharer videoSharer;
    /**
     * Changed only by successful network callbacks; performFavorite reads it to choose between add
     * and cancel.
     */
    private boolean mIsFavored;
    private ShareTargetSupplier shareTargetSupplier = new ShareTargetSupplier();
    /**
     * Filled once by the channel callback; while it is empty, performFillTargets builds nothing.
     */
    private List<String> mChannels = new ArrayList<>();

    static {
        ModuleInitializer.init(1379432165);
    }

    public void initInfo(VideoFeed videoFeed) {
        mVideoFeed = videoFeed;
    }

    /**
     * 展示分享页面
     */
    public void showShare(final FragmentManager fragmentManager, @IdRes int layoutId) throws IllegalStateException {
        // commit() is asynchronous, so the lifecycle runs later; it throws IllegalStateException
        // if called after the host saved its state. The favorite query reads mVideoFeed.mVId, so
        // initInfo must come first, and its reply may arrive before or after the rows exist.
        if (null == fragmentManager) {
            return;
        }
        final FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(
                R.anim.talent_popup_bottom_in, R.anim.talent_popup_bottom_out)
                .replace(layoutId, this, TAG).commit();

        //是否收藏过
        if (Login.checkSessionValid()) {
            queryIsFavoriteRequest();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no feed there is nothing to share, so the fragment removes itself and skips the
        // channel load.
        if (null == mVideoFeed) {
            performRemove();
            return;
        }
        videoSharer = new VideoSharer(getActivity());
        shareTargetSupplier.loadChannels(getContext(), new ShareTargetSupplier.ChannelsCallback() {
            @Override
            public void onChannels(List<String> channels) {
                // The callback may run before the view exists (getView() is null, so
                // performFillTargets returns and onViewCreated builds later) or after it; isAdded
                // stops building once the fragment is detached.
                mChannels.addAll(channels);
                View rootView = TimelineShareFragment.this.getView();
                if (!TimelineShareFragment.this.isAdded()) {
                    return;
                }
                performFillTargets(rootView);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != videoSharer) {
            videoSharer.release();
        }
        shareTargetSupplier.release(this.getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ict_fullscreen_share_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View container = view.findViewById(R.id.container_fullscreen_short_video_share);
        // Both a back key and a tap on the container close the panel; returning true consumes the
        // back key.
        container.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    performRemove();
                    return true;
                }
                return false;
            }
        });
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performRemove();
            }
        });
        // Covers the case where channels loaded before the view was created.
        performFillTargets(view);
    }


    private void performFillTargets(@Nullable View view) {
        if (null == view) {
            return;
        }
        // Rows are rebuilt from scratch on each successful call.
        if (null == mChannels || 0 == mChannels.size()) {
            return;
        }
        targetCreator = new ShareTargetCreator(mChannels);
        performInitShare(view, R.id.rv_target_fullscreen_short_video_share, targetCreator.createTargets());
        // reportUrl is set before createAdditionalItems runs, not before createTargets.
        targetCreator.reportUrl = mVideoFeed.mReportUrl;
        mAdditionalAdapter = performInitShare(view, R.id.rv_addition_fullscreen_short_video_share, targetCreator.createAdditionalItems());
        // If the favorite query finished before this row existed, doOrNotFavorUIAction returned
        // early; the state is applied here instead.
        if (mIsFavored) {
            doOrNotFavorUIAction(true);
        }
    }

    private ShareTargetAdapter performInitShare(@Nullable View view, @IdRes int id, List<ShareItem> items) {
        // Callers pass a view they have already null-checked, despite the annotation.
        TRecyclerView recyclerView = view.findViewById(id);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        ShareTargetAdapter adapter = new ShareTargetAdapter(new ShareTargetAdapter.OnShareTargetClickListener() {
            @Override
            public void onTargetClick(ShareItem shareItem) {
                // FAVORITE and CANCELFAVORITE both go to performFavorite, which decides by
                // mIsFavored, not by which entry was tapped; any other target is shared using its
                // type value.
                if (shareItem.target == ShareTarget.REPORT) {
                    performReport();
                } else if (shareItem.target == ShareTarget.FAVORITE || shareItem.target == ShareTarget.CANCELFAVORITE) {
                    performFavorite();
                } else {
                    performShare(shareItem.target.targetTypeValue);
                }
            }
        }, new ShareTargetAdapter.ShareIdProvider() {
            @Override
            public long getVideoId() {
                return StringUtils.toLong(mVideoFeed.mVId);
            }
        });
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
        return adapter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dismiss event is sent on every view teardown, before the null-view check, and
        // adapters are then detached from both RecyclerViews.
        EventCenter.getInstance().send(getActivity(), "com.taobao.android.interactive.shortvideo.EVENT_DISMISS_PLAY_BTN");
        View view = getView();
        if (null == view) {
            return;
        }
        performReleaseRv(view, R.id.rv_target_fullscreen_short_video_share);
        performReleaseRv(view, R.id.rv_addition_fullscreen_short_video_share);
    }

    private void performReleaseRv(View view, @IdRes int id) {
        RecyclerView recyclerView = view.findViewById(id);
        if (null != recyclerView) {
            recyclerView.setAdapter(null);
        }
    }

    private void performReport() {
        Context context = getContext();
        // Without a context (fragment detached) neither the tracking event nor the report page
        // runs.
        if (null != context) {
            TrackUtils.sendTimelineEvent(mVideoFeed, "Report");
            ReportLauncher.launch(context, mVideoFeed.mReportUrl);
        }
    }

    private void performFavorite() {
        if (mIsFavored) {
            TrackUtils.sendTimelineEvent(mVideoFeed, "CancelCollection");
            cancelFavoriteRequest();
        } else {
            TrackUtils.sendTimelineEvent(mVideoFeed, "Collection");
            addFavoriteRequest();
        }
    }

    /**
     * 取消收藏
     */
    public void cancelFavoriteRequest() {
        // Uses the same fixed appName, itemType and bizId as the query, keyed by the video id; on
        // error mIsFavored and the row stay unchanged, and toasts appear only while a context
        // exists.
        DWRequest request = new DWRequest();

        request.apiName = CANCEL_COLLECT_API;
        request.apiVersion = CANCEL_COLLECT_API_VERSION;
        request.needLogin = true;
        if (request.paramMap == null) {
            request.paramMap = new HashMap<>();
        }
        request.paramMap.put("appName", "VideoInteractive");
        request.paramMap.put("itemType", "5");
        request.paramMap.put("bizId", "24");
        request.paramMap.put("outItemId", mVideoFeed.mVId);

        DWNetworkAdapter networkAdapter = new DWNetworkAdapter();
        networkAdapter.sendRequest(new IDWNetworkListener() {
            @Override
            public void onSuccess(DWResponse response) {
                response.toString();
                mIsFavored = false;
                doOrNotFavorUIAction(false);
                Context context = getContext();
                if (null != context){
                    ScreenUtils.showToast(getContext(), "取消收藏成功", Gravity.CENTER);
                }
            }

            @Override
            public void onError(DWResponse response) {
                Context context = getContext();
                if (null != context){
                    ScreenUtils.showToast(getContext(), "取消收藏失败", Gravity.CENTER);
                }
            }
        }, request);
    }

    /**
     * 替换mAdditionalAdapter的数据
     */
    private void doOrNotFavorUIAction(boolean favoriteFlag) {
        // The addition row may not be built yet. In that case only mIsFavored reflects the state,
        // and performFillTargets applies it when the row is built.
        if (null == mAdditionalAdapter){
            return;
        }
        // true passes favorItem then cancelFavorItem to replaceItem, false the reverse, so the
        // favorite entry follows the current state.
        if (favoriteFlag) {
            mAdditionalAdapter.replaceItem(targetCreator.favorItem, targetCreator.cancelFavorItem);
        } else {
            mAdditionalAdapter.replaceItem(targetCreator.cancelFavorItem, targetCreator.favorItem);
        }
    }

    /**
     * 是否收藏
     */
    public void queryIsFavoriteRequest() {

        // Sent only when showShare found a valid session; the request is marked needLogin.
        DWRequest request = new DWRequest();

        request.apiName = IS_COLLECT_API;
        request.apiVersion = IS_COLLECT_API_VERSION;
        request.needLogin = true;
        if (request.paramMap == null) {
            request.paramMap = new HashMap<>();
        }
        request.paramMap.put("appName", "VideoInteractive");
        request.paramMap.put("itemType", "5");
        request.paramMap.put("bizId", "24");
        request.paramMap.put("outItemId", mVideoFeed.mVId);

        DWNetworkAdapter networkAdapter = new DWNetworkAdapter();
        networkAdapter.sendRequest(new IDWNetworkListener() {
            @Override
            public void onSuccess(DWResponse response) {
                // optBoolean yields false when "result" is missing or not a boolean; on error
                // mIsFavored keeps its value.
                mIsFavored = response.data.optBoolean("result");
                doOrNotFavorUIAction(mIsFavored);
            }

            @Override
            public void onError(DWResponse response) {
                response.toString();
            }
        }, request);
    }

    private void performShare(String type) {
        // videoSharer is created in onCreate before any row can exist, and the panel closes right
        // after the share starts.
        ShareableItem shareableItem = createShareableItem(mVideoFeed);
        videoSharer.share(shareableItem, type, null);
        performRemove();
    }

    private ShareableItem createShareableItem(VideoFeed feed) {
        String shareTitle = feed.mShareTitle;
        String shareText = feed.mShareDescription;
        String shareImage = feed.mShareCover;
        String shareUrl = feed.mShareUrl;
        // businessId and the message type are fixed; only title, text, cover and URL come from the
        // feed.
        String businessId = "1212_shipin";
        String campaignIdFragId = WWMessageType.WWMessageTypeWeitao;

        ShareableItem shareableItem = new ShareableItem(shareTitle, shareText, shareImage, shareUrl,
                businessId, campaignIdFragId);
        return shareableItem;
    }

    private void performRemove() {
        // Uses the same animations as showShare, so the panel leaves with the bottom-out
        // animation.
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(
                R.anim.talent_popup_bottom_in, R.anim.talent_popup_bottom_out)
                .remove(this).commit();
    }

    /**
     * 收藏请求
     */
    public void addFavoriteRequest() {

        // Unlike query and cancel, also sends the feed's share URL, description, cover and title
        // as the saved content; only success sets mIsFavored and swaps the row.
        DWRequest request = new DWRequest();

        request.apiName = "mtop.taobao.mercury.collectcontent";
        request.apiVersion = "2.0";
        request.needLogin = true;
        if (request.paramMap == null) {
            request.paramMap = new HashMap<>();
        }
        request.paramMap.put("appName", "VideoInteractive");
        request.paramMap.put("itemType", "5");
        request.paramMap.put("bizId", "24");
        request.paramMap.put("outItemId", mVideoFeed.mVId);
        request.paramMap.put("contentUrl", mVideoFeed.mShareUrl);
        request.paramMap.put("note", mVideoFeed.mShareDescription);
        request.paramMap.put("picUrl", mVideoFeed.mShareCover);
        request.paramMap.put("title", mVideoFeed.mShareTitle);

        DWNetworkAdapter networkAdapter = new DWNetworkAdapter();
        networkAdapter.sendRequest(new IDWNetworkListener() {
            @Override
            public void onSuccess(DWResponse response) {
                mIsFavored = true;
                doOrNotFavorUIAction(true);
                Context context = getContext();
                if (null != context){
                    ScreenUtils.showToast(getContext(), "收藏成功，去收藏夹浏览", Gravity.CENTER);
                }
            }

            @Override
            public void onError(DWResponse response) {
                Context context = getContext();
                if (null != context){
                    ScreenUtils.showToast(getContext(), "添加收藏失败", Gravity.CENTER);
                }
            }
        }, request);
    }
}
