/*
 * A Weex component that renders a share panel for a short video. The panel has a row of share
 * channels and a row of extra actions: download, report, favorite and continuous play. Weex pushes
 * page attributes into fields through the prop setters. initComponentHostView inflates the layout
 * and starts loading channels, and bindData checks favorite state and wires the view. The two item
 * rows are built only once a view exists and the channel list is non-empty, so either the channel
 * callback or onViewCreated may be the call that builds them. Taps go to sharing, downloading,
 * reporting, favorite requests or the continuous-play toggle, and most of them first announce
 * themselves to the page through a shareitemtapped event; destroy detaches the adapters and
 * releases the sharer and channel supplier.
 */
package com.taobao.android.interactive.wxplatform.component;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.taobao.android.interactive.shortvideo.base.data.model.ShortVideoDetailInfo;
import com.taobao.android.interactive.shortvideo.BarrageConfig;
import com.taobao.android.interactive.shortvideo.ScrollListeners;
import com.taobao.android.interactive.shortvideo.model.ActivityInfo;
import com.taobao.android.interactive.shortvideo.share.ShareItem;
import com.taobao.android.interactive.shortvideo.share.ShareTarget;
import com.taobao.android.interactive.shortvideo.share.ShareTargetAdapter;
import com.taobao.android.interactive.shortvideo.share.ShareTargetCreator;
import com.taobao.android.interactive.shortvideo.share.ShareTargetSupplier;
import com.taobao.android.interactive.utils.ReportLauncher;
import com.taobao.android.interactive.utils.ScreenUtils;
import com.taobao.android.interactive_sdk.downloader.ShortVideoDownloader;
import com.taobao.android.interactive_sdk.share.ShareCallback;
import com.taobao.android.interactive_sdk.share.ShareableItem;
import com.taobao.android.interactive_sdk.share.VideoSharer;
import com.taobao.avplayer.DWNetworkAdapter;
import com.taobao.avplayer.common.DWNetworkListener;
import com.taobao.avplayer.core.model.DWRequest;
import com.taobao.avplayer.core.model.DWResponse;
import com.taobao.htao.android.R;
import com.taobao.login4android.api.Login;
import com.taobao.uikit.feature.view.TRecyclerView;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXAttr;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.ut.share.business.WWMessageType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tb.EventCenter;
import tb.ModuleInitializer;

public class InteractiveShareComponent extends WXComponent<LinearLayout> {
    private static final String TAG = "InteractiveShare";

    /**
     * Host view inflated in initComponentHostView and handed to onViewCreated by bindData; if it
     * is still null at that point, onViewCreated returns without wiring anything.
     */
    private LinearLayout mContentView;

    /**
     * Loads channel names asynchronously in onCreateShare and is released with the current context
     * in onDestroy.
     */
    private ShareTargetSupplier shareTargetSupplier = new ShareTargetSupplier();

    /**
     * Adapter of the extra-actions row. Favorite and continuous-play changes swap items in it;
     * while it is null, before performFillTargets has built the rows, those swaps are skipped.
     */
    private ShareTargetAdapter mAdditionalAdapter;

    /**
     * Channel names appended by the loader callback; performFillTargets does nothing while this
     * list is empty.
     */
    private List<String> mChannels = new ArrayList<>();

    private VideoSharer videoSharer;

    /**
     * Changes only when a favorite network call succeeds, so both the UI and the branch taken in
     * performFavorite follow the server's answer rather than the tap itself.
     */
    private boolean mIsFavored = false;

    /**
     * Reloaded from ScrollListeners for bizType on each fill of the rows, then flipped locally on
     * each tap of the toggle.
     */
    private boolean mIsContinuousPlay = false;

    private String shareUrl = "";
    private String description = "";
    private String imageUrl = "";
    private String businessId = "";
    private String reportUrl = "";

    private boolean showFavor = false;
    private boolean showContinuousPlay = false;

    /**
     * Parsed from the videoId attribute; becomes 0 when parsing fails, and is sent as outItemId in
     * every favorite request.
     */
    private long videoId = 0;
    private String picUrl = "";
    private String contentUrl = "";
    private String title = "";
    private String contentDesc = "";

    private String downloadUrl = "";

    private int duration = 0;

    private ActivityInfo mActivityInfo;

    /**
     * Read from the bizType attribute in initData and used as the key for the stored
     * continuous-play status. The two lazy constructors do not call initData, so there it keeps
     * its initial value.
     */
    public String bizType = "";

    /**
     * Only videoId is ever written here, and only when parsing succeeds.
     */
    private ShortVideoDetailInfo mDetailInfo = new ShortVideoDetailInfo();

    /**
     * Recreated on each fill of the rows; its favorite and continuous-play item fields are the
     * items the adapter swaps between.
     */
    ShareTargetCreator targetCreator;

    /**
     * Endpoints for cancelling and checking a favorite; the add call in addFavoriteRequest writes
     * its API name and version inline instead.
     */
    private static final String CANCEL_COLLECT_API = "mtop.taobao.mercury.deletecontent";
    private static final String CANCEL_COLLECT_API_VERSION = "2.0";
    private static final String IS_COLLECT_API = "mtop.taobao.mercury.content.iscollected";
    private static final String IS_COLLECT_API_VERSION = "2.0";

    static {
        ModuleInitializer.register(-2135328173);
    }

    /**
     * Both non-lazy constructors read bizType from the initial attributes right after the Weex
     * setup.
     */
    public InteractiveShareComponent(WXSDKInstance instance, WXVContainer parent,
                                     int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);

        initData(basicComponentData);
    }

    public InteractiveShareComponent(WXSDKInstance instance, WXVContainer parent,
                                     BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);

        initData(basicComponentData);
    }

    public InteractiveShareComponent(WXSDKInstance instance, WXVContainer parent, String type, boolean lazy, BasicComponentData basicComponentData) {
        super(instance, parent, type, lazy, basicComponentData);
    }

    public InteractiveShareComponent(WXSDKInstance instance, WXVContainer parent, boolean lazy, BasicComponentData basicComponentData) {
        super(instance, parent, lazy, basicComponentData);
    }

    /**
     * A null data object or null attrs leave bizType unchanged. A non-String value makes the cast
     * throw ClassCastException, which is swallowed, so bizType keeps its previous value.
     */
    private void initData(BasicComponentData basicComponentData) {
        if (basicComponentData != null) {
            WXAttr attrs = basicComponentData.getAttrs();
            if (attrs != null) {
                try {
                    bizType = (String)attrs.get("bizType");
                } catch (Exception e) {}
            }
        }
    }

    public void initInfo(ActivityInfo activityInfo, ShortVideoDetailInfo shortVideoDetailInfo) {
        this.mActivityInfo = activityInfo;
    }

    @WXComponentProp(name = "shareUrl")
    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
        Log.e(TAG, "shareUrl:" + shareUrl);
    }

    @WXComponentProp(name = "description")
    public void setDescription(String description) {
        this.description = description;
        Log.e(TAG, "description:" + description);
    }

    @WXComponentProp(name = "businessId")
    public void setBusinessId(String businessId) {
        this.businessId = businessId;
        Log.e(TAG, "businessId:" + businessId);
    }

    @WXComponentProp(name = "reportUrl")
    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
        Log.e(TAG, "reportUrl:" + reportUrl);
    }

    /**
     * Only the exact lowercase string "true" enables the flag; "TRUE", "1" or null all give false,
     * since String.equals is case-sensitive. setShowContinuousPlay follows the same rule.
     */
    @WXComponentProp(name = "showFavor")
    public void setShowFavor(String showFavor) {
        this.showFavor = "true".equals(showFavor);
    }

    @WXComponentProp(name = "showContinuousPlay")
    public void setShowContinuousPlay(String showContinuousPlay) {
        this.showContinuousPlay = "true".equals(showContinuousPlay);
    }

    /**
     * "123" sets 123 in both this field and mDetailInfo. "abc" or null throw
     * NumberFormatException, which is caught, so videoId becomes 0 while mDetailInfo keeps
     * whatever value it had before.
     */
    @WXComponentProp(name = "videoId")
    public void setVideoId(String videoId) {
        try {
            this.videoId = Long.parseLong(videoId);
            mDetailInfo.videoId = this.videoId;
        } catch (Throwable e) {
            this.videoId = 0;
            return;
        }
    }

    @WXComponentProp(name = "picUrl")
    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
        Log.e(TAG, "picUrl:" + picUrl);
    }

    @WXComponentProp(name = "contentUrl")
    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
        Log.e(TAG, "contentUrl:" + contentUrl);
    }

    @WXComponentProp(name = "title")
    public void setTitle(String title) {
        this.title = title;
        Log.e(TAG, "title:" + title);
    }

    @WXComponentProp(name = "contentDesc")
    public void setContentDesc(String contentDesc) {
        this.contentDesc = contentDesc;
        Log.e(TAG, "contentDesc:" + contentDesc);
    }

    /**
     * "15" gives 15; "15.5", "" or null throw and fall back to 0.
     */
    @WXComponentProp(name = "duration")
    public void setDuration(String duration) {
        try {
            this.duration = Integer.parseInt(duration);
        } catch (Throwable e) {
            this.duration = 0;
            return;
        }
    }

    @WXComponentProp(name = "downloadUrl")
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        Log.e(TAG, "downloadUrl:" + downloadUrl);
    }

    @WXComponentProp(name = "imageUrl")
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        Log.e(TAG, "imageUrl:" + imageUrl);
    }

    @Override
    public void bindData(WXComponent component) {
        super.bindData(component);

        // The favorite check runs only with a valid login session, matching needLogin on the
        // request. Without a session mIsFavored stays false, so the favorite item keeps its
        // un-favored form.
        if (Login.checkSessionValid()) {
            queryIsFavoriteRequest();
        }

        // Passes the inflated host view; onViewCreated does not use the saved state.
        onViewCreated(mContentView, null);
    }

    /**
     * Weex calls this to create the host view. Channel loading starts before inflation, and its
     * callback may find no view yet, in which case the rows are built later from onViewCreated.
     */
    @Override
    protected LinearLayout initComponentHostView(@NonNull Context context) {
        onCreateShare();

        //内容区域的View的创建
        mContentView = (LinearLayout) View.inflate(getContext(), R.layout.ict_fullscreen_weex_share, null);

        return mContentView;
    }

    public void onCreateShare() {
        // The context is cast to Activity, so the component must run in an Activity-backed Weex
        // instance or this throws ClassCastException.
        videoSharer = new VideoSharer((Activity) getContext());

        shareTargetSupplier.loadChannels(getContext(), new ShareTargetSupplier.ChannelsCallback() {
            @Override
            public void onChannels(List<String> channels) {
                // Each callback appends to the list and then tries to build the rows; if no view
                // is available yet, performFillTargets returns and onViewCreated builds them
                // later.
                mChannels.addAll(channels);

                View view = getView();
                performFillTargets(view);
            }
        });
    }

    public void onDestroy() {
        if (videoSharer != null) {
            videoSharer.release();
        }
        shareTargetSupplier.release(getContext());
    }

    /**
     * Back key and a tap on the container both go to performRemove. The key listener returns true
     * for back, which consumes that event; every other key returns false and continues normal
     * dispatch.
     */
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            return;
        }

        View container = view.findViewById(R.id.container_fullscreen_short_video_share);
        if (container != null) {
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
        }

        // Builds the rows when the channels arrived before the view was wired.
        performFillTargets(view);
    }

    private void performFillTargets(@Nullable View view) {
        // Both a view and at least one channel are required; otherwise the call does nothing and
        // the other caller builds the rows. If both callers pass this check, the rows are rebuilt
        // with a new creator and new adapters.
        if (view == null || mChannels == null || mChannels.size() == 0) {
            return;
        }

        targetCreator = new ShareTargetCreator(mChannels);
        // The channel row is built before the flags below are assigned, and only
        // createAdditionalItems runs after them. Any new flag for the extra row must be set above
        // that call.
        performInitShare(view, R.id.rv_target_fullscreen_short_video_share, targetCreator.createTargets());

        targetCreator.downloadUrl = downloadUrl;
        targetCreator.reportUrl = reportUrl;
        targetCreator.showFavor = showFavor;
        // Carries a favorite result that arrived before the adapter existed, when
        // doOrNotFavorUIAction had nothing to swap.
        targetCreator.favored = mIsFavored;
        targetCreator.showContinuousPlay = showContinuousPlay;

        // Re-reads the stored status so the toggle starts from the value kept for this bizType,
        // not from this field's previous value.
        mIsContinuousPlay = ScrollListeners.getContinuousPlayStatus(bizType);

        targetCreator.continuousPlay = mIsContinuousPlay;
        mAdditionalAdapter =
                performInitShare(view, R.id.rv_addition_fullscreen_short_video_share, targetCreator.createAdditionalItems());
    }

    /**
     * Assumes the view holds a TRecyclerView with this id; without one, setLayoutManager throws
     * NullPointerException. Both rows share this click dispatch, so any target not matched by the
     * named branches, such as a channel item, falls to the else branch and shares through its
     * targetTypeValue.
     */
    private ShareTargetAdapter performInitShare(View view, @IdRes int id, List<ShareItem> items) {
        TRecyclerView recyclerView = (TRecyclerView) view.findViewById(id);
        recyclerView.setLayoutManager(
                new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        ShareTargetAdapter adapter = new ShareTargetAdapter(
                new ShareTargetAdapter.OnShareTargetClickListener() {
                    @Override
                    public void onTargetClick(ShareItem shareItem) {
                        if (shareItem.target == ShareTarget.DOWNLOAD) {
                            performDownload();
                        } else if (shareItem.target == ShareTarget.REPORT) {
                            performReport();
                        } else if (shareItem.target == ShareTarget.FAVORITE
                                || shareItem.target == ShareTarget.CANCELFAVORITE) {
                            performFavorite();
                        } else if (shareItem.target == ShareTarget.CONTINUOUSPLAY
                                || shareItem.target == ShareTarget.CANCELCONTINUOUSPLAY) {
                            performContinuousPlay();
                        } else {
                            performShare(shareItem.target.targetTypeValue);
                        }
                    }
                }, new ShareTargetAdapter.ShareIdProvider() {
            // Returns videoId at call time, so a videoId attribute set later is still seen by the
            // adapter.
            @Override
            public long getVideoId() {
                return videoId;
            }
        });
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
        adapter.refresh();
        return adapter;
    }

    /**
     * Sends the dismiss event through EventCenter before the view check, then detaches both
     * adapters from their lists.
     */
    public void onDestroyView() {
        EventCenter.getInstance().send((Activity) getContext(), "com.taobao.android.interactive.shortvideo.EVENT_DISMISS_PLAY_BTN");

        View view = getView();
        if (view == null) {
            return;
        }
        performReleaseRv(view, R.id.rv_target_fullscreen_short_video_share);
        performReleaseRv(view, R.id.rv_addition_fullscreen_short_video_share);
    }

    /**
     * Order: the Weex teardown first, then the view cleanup, then release of the sharer and the
     * channel supplier.
     */
    @Override
    public void destroy() {
        super.destroy();
        onDestroyView();
        onDestroy();
    }

    private void performReleaseRv(View view, @IdRes int id) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(id);
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
    }

    private void performDownload() {
        // A return of -1 from the downloader is treated as failure and shows a toast asking to
        // retry later.
        if (-1L == ShortVideoDownloader.getInstance().download(videoId, downloadUrl, title)) {
            BarrageConfig.showToast(getContext(), "保存失败, 请稍候重试", 17);
        }
    }
    /**
     * Fires shareitemtapped with the channel name before sharing. The shared item uses title,
     * description, imageUrl and shareUrl as they stand at tap time.
     */
    private void performShare(String targetType) {
        Map<String, Object> params = new HashMap<>();
        params.put("name", targetType);
        fireEvent("shareitemtapped", params);

        ShareableItem item = new ShareableItem(this.title, this.description, this.imageUrl, this.shareUrl,
                                    "1212_newshort", WWMessageType.WWMessageTypeDefault);
        videoSharer.share(item, targetType, new ShareCallback() {

            @Override
            public void onResult(Map<String, String> data) {
                // Copies the callback's String map into a Map of String to Object because
                // fireEvent takes that type; each key and value passes through unchanged in the
                // sharecallback event.
                Map<String, Object> params = new HashMap<>();
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    params.put(entry.getKey(), entry.getValue());
                }
                fireEvent("sharecallback", params);
            }
        });
    }

    /**
     * The tap event fires even when there is no context, but the report page at reportUrl opens
     * only when a context is available.
     */
    private void performReport() {
        Map<String, Object> params = new HashMap<>();
        params.put("name", "report");
        fireEvent("shareitemtapped", params);

        Context context = getContext();
        if (context != null) {
            ReportLauncher.launch(context, reportUrl);
        }
    }

    /**
     * Chooses by the last confirmed state. When favored, it fires unfavor and sends the cancel
     * request; otherwise it fires favor and sends the add request. The flag and the row change
     * only when the request succeeds.
     */
    private void performFavorite() {
        if (mIsFavored) {
            Map<String, Object> params = new HashMap<>();
            params.put("name", "unfavor");
            fireEvent("shareitemtapped", params);
            cancelFavoriteRequest();
        } else {
            Map<String, Object> params = new HashMap<>();
            params.put("name", "favor");
            fireEvent("shareitemtapped", params);
            addFavoriteRequest();
        }
    }

    /**
     * Unlike favorites, this toggle is local: the flag, the stored status and the row change at
     * once, with no request. For example, when on, a tap sets false, stores false for bizType,
     * fires unContinuousPlay, swaps cancelContinuousPlayItem back to continuousPlayItem and shows
     * a toast.
     */
    private void performContinuousPlay() {
        if (mIsContinuousPlay) {
            mIsContinuousPlay = false;

            ScrollListeners.setContinuousPlayStatus(false, bizType);

            Map<String, Object> params = new HashMap<>();
            params.put("name", "unContinuousPlay");
            fireEvent("shareitemtapped", params);

            if (mAdditionalAdapter != null) {
                mAdditionalAdapter.replaceItem(targetCreator.cancelContinuousPlayItem, targetCreator.continuousPlayItem);
            }
            Context context = getContext();
            if (context != null) {
                ScreenUtils.showToast(context, "自动连播关闭", 17);
            }

        } else {
            mIsContinuousPlay = true;

            ScrollListeners.setContinuousPlayStatus(true, bizType);

            Map<String, Object> params = new HashMap<>();
            params.put("name", "continuousPlay");
            fireEvent("shareitemtapped", params);

            if (mAdditionalAdapter != null) {
                mAdditionalAdapter.replaceItem(targetCreator.continuousPlayItem, targetCreator.cancelContinuousPlayItem);
            }

            Context context = getContext();
            if (context != null) {
                ScreenUtils.showToast(context, "自动连播打开", 17);
            }
        }
    }

    private void performRemove() {

    }


    public void showShare(FragmentManager fragmentManager, @IdRes int containerId) throws IllegalStateException {

    }


    /**
     * Removes the favorite for this video. onSuccess sets mIsFavored to false and swaps the item
     * back; onError only shows a toast, so the state stays as it was.
     */
    public void cancelFavoriteRequest() {
        DWRequest request = new DWRequest();
        request.apiName = CANCEL_COLLECT_API;
        request.apiVersion = CANCEL_COLLECT_API_VERSION;
        request.needLogin = true;
        // Creates the map only if DWRequest did not already supply one, keeping any existing
        // entries.
        if (request.paramMap == null) {
            request.paramMap = new HashMap<String, String>();
        }
        request.paramMap.put("appName", "VideoInteractive");
        request.paramMap.put("itemType", "5");
        request.paramMap.put("bizId", "24");
        // A videoId of 123 is sent as "123"; after a failed parse it is sent as "0".
        request.paramMap.put("outItemId", "" + this.videoId);
        DWNetworkAdapter networkAdapter = new DWNetworkAdapter();
        networkAdapter.sendRequest(new DWNetworkListener() {
            @Override
            public void onSuccess(DWResponse response) {
                response.toString();

                mIsFavored = false;
                doOrNotFavorUIAction(mIsFavored);

                Context context = getContext();
                if (context != null) {
                    ScreenUtils.showToast(context, "取消收藏成功", 17);
                }
            }

            @Override
            public void onError(DWResponse response) {
                Context context = getContext();
                if (context != null) {
                    ScreenUtils.showToast(context, "取消收藏失败", 17);
                }
            }
        }, request);
    }

    /**
     * true replaces favorItem with cancelFavorItem, and false does the reverse. With no adapter it
     * returns at once, and performFillTargets later passes mIsFavored to the creator instead.
     */
    private void doOrNotFavorUIAction(boolean val) {
        if (mAdditionalAdapter == null) {
            return;
        }

        if (val) {
            mAdditionalAdapter.replaceItem(targetCreator.favorItem, targetCreator.cancelFavorItem);
        } else {
            mAdditionalAdapter.replaceItem(targetCreator.cancelFavorItem, targetCreator.favorItem);
        }
    }

    /**
     * Sends the same parameters as the cancel call. On success the result field of the response
     * data sets mIsFavored and the row; on error the state and row stay unchanged.
     */
    public void queryIsFavoriteRequest() {
        DWRequest request = new DWRequest();
        request.apiName = IS_COLLECT_API;
        request.apiVersion = IS_COLLECT_API_VERSION;
        request.needLogin = true;
        if (request.paramMap == null) {
            request.paramMap = new HashMap<String, String>();
        }
        request.paramMap.put("appName", "VideoInteractive");
        request.paramMap.put("itemType", "5");
        request.paramMap.put("bizId", "24");
        request.paramMap.put("outItemId", "" + this.videoId);
        DWNetworkAdapter networkAdapter = new DWNetworkAdapter();
        networkAdapter.sendRequest(new DWNetworkListener() {
            @Override
            public void onSuccess(DWResponse response) {
                mIsFavored = response.data.optBoolean("result");
                doOrNotFavorUIAction(mIsFavored);
            }

            @Override
            public void onError(DWResponse response) {
                response.toString();
            }
        }, request);
    }

    /**
     * Beyond the shared parameters, the add call sends contentUrl, contentDesc as note, picUrl and
     * title, all taken from attributes at tap time. On success mIsFavored becomes true and the
     * item swaps to its cancel form; on error only a toast is shown.
     */
    public void addFavoriteRequest() {
        DWRequest request = new DWRequest();
        request.apiName = "mtop.taobao.mercury.collectcontent";
        request.apiVersion = "2.0";
        request.needLogin = true;
        if (request.paramMap == null) {
            request.paramMap = new HashMap<String, String>();
        }
        request.paramMap.put("appName", "VideoInteractive");
        request.paramMap.put("itemType", "5");
        request.paramMap.put("bizId", "24");
        request.paramMap.put("outItemId", "" + this.videoId);

        request.paramMap.put("contentUrl", this.contentUrl);
        request.paramMap.put("note", this.contentDesc);
        request.paramMap.put("picUrl", this.picUrl);
        request.paramMap.put("title", this.title);
        DWNetworkAdapter networkAdapter = new DWNetworkAdapter();
        networkAdapter.sendRequest(new DWNetworkListener() {
            @Override
            public void onSuccess(DWResponse response) {
                mIsFavored = true;
                doOrNotFavorUIAction(mIsFavored);

                Context context = getContext();
                if (context != null) {
                    ScreenUtils.showToast(context, "收藏成功，去收藏夹浏览", 17);
                }
            }

            @Override
            public void onError(DWResponse response) {
                Context context = getContext();
                if (context != null) {
                    ScreenUtils.showToast(context, "添加收藏失败", 17);
                }
            }
        }, request);
    }
}
