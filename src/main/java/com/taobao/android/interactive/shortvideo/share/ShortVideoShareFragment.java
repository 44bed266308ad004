/*
 * Bottom-sheet fragment that offers share channels plus download, report and favorite actions for
 * one short video. A caller must call initInfo before the fragment is created and then showShare
 * to add it; onCreate removes the fragment at once if either info object is missing. Channels
 * arrive asynchronously from ShareTargetSupplier, so performFillTargets runs both from that
 * callback and from onViewCreated, and it builds the two horizontal lists only when both the view
 * and the channels are present. Favorite state lives in mIsFavored and is set by the query, add
 * and cancel requests; the additional list swaps its favorite item to match.
 */
package com.taobao.android.interactive.shortvideo.share;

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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.taobao.android.interactive.shortvideo.BarrageConfig;
import com.taobao.android.interactive.shortvideo.base.data.model.ShortVideoDetailInfo;
import com.taobao.android.interactive.shortvideo.model.ActivityInfo;
import com.taobao.android.interactive.utils.ReportLauncher;
import com.taobao.android.interactive.utils.ScreenUtils;
import com.taobao.android.interactive.utils.TrackUtils;
import com.taobao.android.interactive_sdk.downloader.ShortVideoDownloader;
import com.taobao.android.interactive_sdk.share.ShareableItem;
import com.taobao.android.interactive_sdk.share.VideoSharer;
import com.taobao.avplayer.DWNetworkAdapter;
import com.taobao.avplayer.common.DWNetworkListener;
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

public class ShortVideoShareFragment extends Fragment {

    /**
     * Tag under which showShare puts the fragment into the container.
     */
    private static final String TAG = "ShortVideoShareFragment";

    private ShortVideoDetailInfo mDetailInfo;
    private ActivityInfo mActivityInfo;

    /**
     * Created in performFillTargets before mAdditionalAdapter, so it is always present when
     * doOrNotFavorUIAction gets past its adapter null check.
     */
    private ShareTargetCreator targetCreator;
    private ShareTargetSupplier shareTargetSupplier = new ShareTargetSupplier();
    /**
     * Filled by the loadChannels callback; while it is empty, performFillTargets builds nothing.
     */
    private List<String> mChannels = new ArrayList<>();
    /**
     * Created in onCreate only when both info objects are set; released and cleared in onDestroy.
     */
    private VideoSharer videoSharer;

    /**
     * 是否被收藏
     */
    private boolean mIsFavored;
    /**
     * Adapter of the list built from createAdditionalItems; until it exists, favorite UI swaps are
     * skipped.
     */
    private ShareTargetAdapter mAdditionalAdapter;

    /**
     * 查操作查询是否被收藏
     */
    private static final String IS_COLLECT_API = "mtop.taobao.mercury.content.iscollected";
    private static final String IS_COLLECT_API_VERSION = "2.0";
    /**
     * 取消收藏api
     */
    private static final String CANCEL_COLLECT_API = "mtop.taobao.mercury.deletecontent";
    private static final String CANCEL_COLLECT_API_VERSION = "2.0";

    static {
        ModuleInitializer.init(1292466480);
    }

    /**
     * Must run before onCreate; a null in either argument makes onCreate remove the fragment.
     */
    public void initInfo(ActivityInfo activityInfo, ShortVideoDetailInfo detailInfo) {
        mActivityInfo = activityInfo;
        mDetailInfo = detailInfo;
    }

    /**
     * Replaces whatever fragment is in containerId with this one, using slide animations. commit
     * throws IllegalStateException if the host has already saved its state.
     */
    public void showShare(FragmentManager fragmentManager, @IdRes int containerId) throws IllegalStateException {
        if (fragmentManager == null) return;
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.talent_popup_bottom_in, R.anim.talent_popup_bottom_out)
                .replace(containerId, this, TAG)
                .commit();
        // The favorite query is sent only with a valid login session. Its answer may arrive before
        // the lists exist; performFillTargets then reapplies mIsFavored.
        if (Login.checkSessionValid()) {
            queryIsFavoriteRequest();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing can be shared without both info objects, so the fragment removes itself.
        if (mActivityInfo == null || mDetailInfo == null) {
            performRemove();
        } else {
            videoSharer = new VideoSharer(getActivity());
            // Channels may arrive before the view exists; rootView is then null and onViewCreated
            // fills the lists later.
            shareTargetSupplier.loadChannels(getContext(), new ShareTargetSupplier.ChannelsCallback() {
                @Override
                public void onChannels(List<String> channelList) {
                    mChannels.addAll(channelList);
                    View rootView = getView();
                    // Skips filling once the fragment is no longer added to its host.
                    if (!isAdded()) return;
                    performFillTargets(rootView);
                }
            });

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoSharer != null) {
            videoSharer.release();
            videoSharer = null;
        }
        // shareTargetSupplier exists from construction, so it is released even when onCreate
        // skipped loadChannels.
        shareTargetSupplier.release(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ict_fullscreen_share_fragment, container, false);
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // The outer container closes the sheet both on the back key and on taps that reach it
        // directly.
        View root = rootView.findViewById(R.id.container_fullscreen_short_video_share);
        root.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    performRemove();
                    return true;
                }
                return false;
            }
        });
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performRemove();
            }
        });
        // Covers channels that loaded before the view was created.
        performFillTargets(rootView);
    }

    private void performFillTargets(@Nullable View rootView) {
        if (rootView == null) return;
        if (mChannels == null || mChannels.size() == 0) return;
        // A new creator is made on each call, so the favorite items swapped later belong to the
        // most recently built lists.
        targetCreator = new ShareTargetCreator(mChannels);
        performInitShare(rootView,R.id.rv_target_fullscreen_short_video_share,targetCreator.createTargets());
        // downloadUrl and reportUrl are assigned before createAdditionalItems is called, so they
        // are set when the additional items are built.
        targetCreator.downloadUrl = mDetailInfo.downloadUrl;
        targetCreator.reportUrl = mDetailInfo.reportUrl;
        mAdditionalAdapter = performInitShare(rootView,R.id.rv_addition_fullscreen_short_video_share,
                targetCreator.createAdditionalItems());
        // Applies a favorite state from queryIsFavoriteRequest that arrived before the lists were
        // built.
        if (mIsFavored) {
            doOrNotFavorUIAction(true);
        }
    }

    /**
     * @return 绑定到列表的adapter
     * */
    private ShareTargetAdapter performInitShare(View rootView, @IdRes int rvRoot, List<ShareItem> data) {
        // Shared builder for both lists: a horizontal layout and one click listener. The listener
        // routes download, report and favorite or cancel-favorite to their handlers, and every
        // other target to performShare with its targetTypeValue.
        TRecyclerView targetsRv = (TRecyclerView)rootView.findViewById(rvRoot);
        targetsRv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        ShareTargetAdapter adapter = new ShareTargetAdapter(
                new ShareTargetAdapter.OnShareTargetClickListener() {
            @Override
            public void onTargetClick(ShareItem targetType) {
                if (targetType.target == ShareTarget.DOWNLOAD) {
                    performDownload();
                    TrackUtils.sendControlHit("Page_videointeract",
                            "download",
                            new TrackUtils.TrackParams(mDetailInfo));
                } else if (targetType.target == ShareTarget.REPORT) {
                    performReport();
                } else if (targetType.target == ShareTarget.FAVORITE ||
                        targetType.target == ShareTarget.CANCELFAVORITE) {
                    performFavorite();
                } else {
                    performShare(targetType.target.targetTypeValue);
                }
            }
        }, new ShareTargetAdapter.ShareIdProvider() {
            @Override
            public long getVideoId() {
                // Read on each call from the detail info given to initInfo.
                return mDetailInfo.videoId;
            }
        });
        adapter.setItems(data);
        targetsRv.setAdapter(adapter);
        // The download-show event is tracked only when this list actually contains a download
        // entry.
        if (adapter.hasDownloadEntry()) {
            TrackUtils.sendOriginalHit("Page_videointeract", "downloadshow", new TrackUtils.TrackParams(mDetailInfo));
        }
        return adapter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sends the dismiss event to the activity each time the view is torn down, before the
        // lists are released.
        EventCenter.getInstance().sendEvent(getActivity(),
                "com.taobao.android.interactive.shortvideo.EVENT_DISMISS_PLAY_BTN");
        View rootView = getView();
        if (rootView == null) return;
        performReleaseRv(rootView, R.id.rv_target_fullscreen_short_video_share);
        performReleaseRv(rootView, R.id.rv_addition_fullscreen_short_video_share);
    }

    /**
     * Clears the adapter of the list with id rvId; a list that is not found is ignored.
     */
    private void performReleaseRv(View rootView, @IdRes int rvId) {
        RecyclerView rv = (RecyclerView)rootView.findViewById(rvId);
        if (rv != null) {
            rv.setAdapter(null);
        }
    }

    private void performReport() {
        TrackUtils.trackClick("Report", null, mDetailInfo, mActivityInfo);
        Context context = getContext();
        // Opens the report page only while the fragment still has a context.
        if (context != null) {
            ReportLauncher.launch(context, mDetailInfo.reportUrl);
        }
    }

    private void performFavorite() {
        // Picks cancel or add from the last known state, which changes only when one of the
        // requests succeeds.
        if (mIsFavored) {
            TrackUtils.trackClick("CancelCollection", null, mDetailInfo, mActivityInfo);
            cancelFavoriteRequest();
        } else {
            TrackUtils.trackClick("Collection", null, mDetailInfo, mActivityInfo);
            addFavoriteRequest();
        }
    }

    /**
     * Sends the delete request for this video. On success it clears mIsFavored and swaps the list
     * item back to favorite. Either outcome shows a toast (cancel succeeded or cancel failed) if a
     * context is still available.
     */
    public void cancelFavoriteRequest() {
        DWRequest request = new DWRequest();
        request.apiName = CANCEL_COLLECT_API;
        request.apiVersion = CANCEL_COLLECT_API_VERSION;
        request.needLogin = true;
        if (request.paramMap == null) {
            request.paramMap = new HashMap<>();
        }
        // The query, add and cancel requests all identify the item with these same four
        // parameters; outItemId is the video id as a decimal string, so 123 becomes "123".
        request.paramMap.put("appName", "VideoInteractive");
        request.paramMap.put("itemType", "5");
        request.paramMap.put("bizId", "24");
        request.paramMap.put("outItemId", "" + mDetailInfo.videoId);

        DWNetworkAdapter adapter = new DWNetworkAdapter();
        adapter.sendRequest(new DWNetworkListener() {

            @Override
            public void onSuccess(DWResponse response) {
                response.toString();
                // Updated before the UI swap so that the next tap sends an add request.
                mIsFavored = false;
                doOrNotFavorUIAction(false);
                Context context = getContext();
                if (context != null) {
                    ScreenUtils.showToast(context, "取消收藏成功", Gravity.CENTER);
                }
            }

            @Override
            public void onError(DWResponse response) {
                Context context = getContext();
                if (context != null) {
                    ScreenUtils.showToast(context, "取消收藏失败", Gravity.CENTER);
                }
            }
        }, request);
    }

    /**
     * 是否收藏换成取消收藏，或者取消收藏换成收藏
     */
    private void doOrNotFavorUIAction(boolean isFavored) {
        // Before performFillTargets builds the additional list there is nothing to swap; the state
        // stays in mIsFavored and is applied there.
        if (mAdditionalAdapter == null) return;
        if (isFavored) {
            // replaceItem takes the old item and then the new one, so true puts cancel-favorite
            // where favorite was.
            mAdditionalAdapter.replaceItem(targetCreator.favorItem, targetCreator.cancelFavorItem);
        } else {
            mAdditionalAdapter.replaceItem(targetCreator.cancelFavorItem, targetCreator.favorItem);
        }
    }

    /**
     * Asks whether this video is already a favorite. The boolean "result" in the response data
     * becomes mIsFavored, and optBoolean yields false when that field is missing. An error leaves
     * the current state unchanged.
     */
    public void queryIsFavoriteRequest() {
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
        request.paramMap.put("outItemId", "" + mDetailInfo.videoId);

        DWNetworkAdapter adapter = new DWNetworkAdapter();
        adapter.sendRequest(new DWNetworkListener() {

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

    private void performDownload() {
        long result = ShortVideoDownloader.getInstance().download(
                mDetailInfo.videoId, mDetailInfo.downloadUrl, mDetailInfo.title);
        // download returns -1 on failure, which shows a retry toast; any other value shows nothing
        // here.
        if (-1 == result) {
            BarrageConfig.showToast(getActivity(), "保存失败, 请稍候重试", Gravity.CENTER);
        }
    }

    /**
     * Builds the payload, hands it to VideoSharer with the chosen channel's type value, and then
     * closes the sheet.
     */
    private void performShare(String targetType) {
        ShareableItem shareableItem = createShareableItem(mActivityInfo, mDetailInfo);
        videoSharer.share(shareableItem, targetType, null);
        performRemove();
    }

    private ShareableItem createShareableItem(ActivityInfo activityInfo, ShortVideoDetailInfo detailInfo) {
        String title, coverImg, targetUrl;
        String appName;
        // With no shareData, the link is built from the video's own details. Otherwise the
        // activity's shareData supplies every value: its title becomes the app name and its desc
        // the share title.
        if (activityInfo.shareData == null) {
            title = detailInfo.title;
            coverImg = detailInfo.coverImg;
            // A video without a topic passes 0 as the topic id.
            long topicId = detailInfo.topic != null ? detailInfo.topic.topicId : 0;
            targetUrl = activityInfo.buildShareUrl(
                    detailInfo.id,
                    detailInfo.videoUrl,
                    detailInfo.interactiveId,
                    detailInfo.contentId,
                    detailInfo.videoProducer.userId,
                    detailInfo.height,
                    detailInfo.width,
                    topicId);
            appName = "短视频";
        } else {
            appName = activityInfo.shareData.title;
            title = activityInfo.shareData.desc;
            coverImg = activityInfo.shareData.imageUrl;
            targetUrl = activityInfo.shareData.url;
        }
        // Every item built here uses this fixed channel key and the default message type.
        String channelKey = "1212_newshort";

        return new ShareableItem(appName, title, coverImg, targetUrl, channelKey, WWMessageType.WWMessageTypeDefault);
    }

    /**
     * Removes the sheet with the same animations used to show it. Called on the back key, on
     * outside taps, when info is missing and after a share.
     */
    private void performRemove() {
        getFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.talent_popup_bottom_in, R.anim.talent_popup_bottom_out)
                .remove(this)
                .commit();
    }

    /**
     * Adds this video to favorites. Besides the four shared id parameters, it sends a content URL,
     * the summary, the cover image and the title. On success it sets mIsFavored and swaps the item
     * to cancel-favorite.
     */
    public void addFavoriteRequest() {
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
        request.paramMap.put("outItemId", "" + mDetailInfo.videoId);
        // appendParam runs twice: first it adds interactiveId to the activity's base URL, then it
        // adds id to that result.
        String contentUrl = BarrageConfig.appendParam(
                mActivityInfo.baseUrl,
                "interactiveId",
                "" + mDetailInfo.interactiveId);
        contentUrl = BarrageConfig.appendParam(contentUrl, "id", "" + mDetailInfo.id);
        request.paramMap.put("contentUrl", contentUrl);
        request.paramMap.put("note", mDetailInfo.summary);
        request.paramMap.put("picUrl", mDetailInfo.coverImg);
        request.paramMap.put("title", mDetailInfo.title);
        DWNetworkAdapter dwNetworkAdapter = new DWNetworkAdapter();
        dwNetworkAdapter.sendRequest(new DWNetworkListener() {
            @Override
            public void onSuccess(DWResponse dwResponse) {
                // Set before the swap so that the next tap sends the cancel request.
                mIsFavored = true;
                doOrNotFavorUIAction(true);
                Context context = getContext();
                if (context != null) {
                    ScreenUtils.showToast(context, "收藏成功，去收藏夹浏览", Gravity.CENTER);
                }
            }

            @Override
            public void onError(DWResponse dwResponse) {
                Context context = getContext();
                if (context != null) {
                    ScreenUtils.showToast(context, "添加收藏失败", Gravity.CENTER);
                }
            }
        }, request);
    }
}
