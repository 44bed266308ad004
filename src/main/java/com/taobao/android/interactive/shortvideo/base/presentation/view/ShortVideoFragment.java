/*
 * Hosts a vertically paged list of short videos with one page per ShortVideoDetailInfo, filled by
 * a ShortVideoPresenter that calls back through the BarrageContract view methods. onViewCreated
 * sets up the keyboard, the close button and the list, and the list setup starts the first load
 * from ShortVideoConfig.videoId. Each detail or load-more success appends to mDetailList, and the
 * adapter is created on the first result. An openNewVideo event from EventCenter starts another
 * detail load, and the next success is sent back out as a refreshOpenNewVideo event. Barrage
 * configs are streamed into BarrageConfigHolder until the view is destroyed, and each idle-scroll
 * notification starts or stops auto-scroll.
 */
package com.taobao.android.interactive.shortvideo.base.presentation.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Toast;

import androidx.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;

import com.taobao.android.interactive.adapter.adapterimpl.global.TLiveIconFontTextView;
import com.taobao.android.interactive.shortvideo.BarrageConfig;
import com.taobao.android.interactive.shortvideo.ScrollListeners;
import com.taobao.android.interactive.shortvideo.ShortVideoConfig;
import com.taobao.android.interactive.shortvideo.base.data.model.ShortVideoDetailInfo;
import com.taobao.android.interactive.shortvideo.base.presentation.BarrageConfigHolder;
import com.taobao.android.interactive.shortvideo.base.presentation.BarrageContract;
import com.taobao.android.interactive.shortvideo.base.presentation.recycler.LoadRecyclerView;
import com.taobao.android.interactive.shortvideo.model.ActivityInfo;
import com.taobao.android.interactive.shortvideo.ui.BarrageInputFrame;
import com.taobao.android.interactive.shortvideo.ui.ShortVideoKeyboardLayout;
import com.taobao.android.interactive.shortvideo.ui.ShortVideoLayoutManager;
import com.taobao.android.interactive.shortvideo.ui.ShortVideoView;
import com.taobao.android.interactive.shortvideo.ui.ShortVideoViewHolder;
import com.taobao.android.interactive.utils.DensityUtils;
import com.taobao.android.interactive.utils.TrackUtils;
import com.taobao.android.nav.Nav;
import com.taobao.htao.android.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Map;

import tb.EventCenter;
import tb.EventObserver;
import tb.AutoScrollHelper;
import tb.VideoAdapter;
import tb.ShortVideoPresenter;
import tb.RecommendResult;
import tb.RecommendFactory;
import tb.DebugUtils;
import tb.OrangeConfig2;
import tb.ModuleInitializer;

public class ShortVideoFragment extends Fragment implements BarrageContract.BarrageContractView, EventObserver {

    /**
     * Backing list handed to the adapter; items are only appended, so each insert notifies the
     * last adapter position.
     */
    private ArrayList<ShortVideoDetailInfo> mDetailList = new ArrayList<>();

    private LoadRecyclerView mRecyclerView;

    private VideoAdapter mAdapter;
    private ShortVideoLayoutManager mLayoutManager;
    /**
     * Set when a load was started by an openNewVideo event; the next detail success sends its
     * result as an event and clears this flag.
     */
    private boolean mResultNeedToSentByEvent;
    private BarrageInputFrame mBarrageInputFrame;

    private ShortVideoKeyboardLayout mKeyboard;
    private TLiveIconFontTextView mCloseBtn;

    private TUrlImageView mTivMiniApp;

    private ShortVideoPresenter mShortVideoPresenter;

    private ActivityInfo mActivityInfo;

    /**
     * Kept here so that an adapter created after setVideoHolderCaller still receives the caller.
     */
    VideoAdapter.VideoHolderCaller mVideoHolderCaller;


    private AutoScrollHelper autoScrollHelper = new AutoScrollHelper();
    /**
     * Emitting on this subject ends the barrage subscription made in onViewCreated (takeUntil on
     * firstElement). onDestroyView emits an item, and onDestroy completes it.
     */
    private final io.reactivex.subjects.Subject<Object> lifecycle = PublishSubject.create();
    /**
     * Added to ScrollListeners only once the adapter exists, and removed in onDestroyView.
     */
    private final ScrollListeners.ScrollListener listener = new ScrollListeners.ScrollListener() {
        @Override
        public void onScrollIdle(boolean scrollByUser) {
            performAutoScrollAction();
        }
    };

    static {
        ModuleInitializer.register(424447090);
        ModuleInitializer.register(-1513371279);
        ModuleInitializer.register(1694574012);
    }

    /**
     * Reads the remote switch before returning, so EventCenter's downgrade flag is already set
     * when onAttach registers and debugToast reads it.
     */
    public static ShortVideoFragment getInstance() {
        ShortVideoFragment shortVideoFragment = new ShortVideoFragment();
        initOrange();
        return shortVideoFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Copied from the static ShortVideoConfig and may be null; onViewCreated, initRecyclerView
        // and onLoadRecommendSuccess check for that.
        mActivityInfo = ShortVideoConfig.activityInfo;

        // Registration is keyed by the attach context, and onDetach unregisters with
        // getActivity().
        EventCenter.getInstance().register(context, this);

        debugToast();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventCenter.getInstance().unregister(getActivity(), this);
    }

    /**
     * Reports the page for the first visible item, or null when no item is laid out or the index
     * falls outside mDetailList, for example before any detail has loaded.
     */
    public void trackPage() {
        int currentIndex = -1;
        if (mLayoutManager != null) {
            currentIndex = mLayoutManager.findFirstVisibleItemPosition();
        }
        TrackUtils.trackPageShow(getActivity(),
                currentIndex >= 0 && currentIndex < mDetailList.size() ? mDetailList.get(currentIndex) : null,
                mActivityInfo);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The presenter is created here because initRecyclerView, called from onViewCreated, uses
        // it to load.
        mShortVideoPresenter = new ShortVideoPresenter(this);
        mShortVideoPresenter.setActivityInfo(mActivityInfo);
        // On first creation mLayoutManager is still null, so this reports the page without an
        // item.
        trackPage();
        return inflater.inflate(R.layout.ict_shortvideo_fragment_layout, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mActivityInfo != null) {
            ViewGroup recommendContainer = getView().findViewById(R.id.guide);
            // Holds the guide container that onLoadRecommendSuccess later renders recommendation
            // results into.
            mActivityInfo.recommendFactory = new RecommendFactory(recommendContainer);
        }
        // initRecyclerView runs last because it starts the first load, and the success handler
        // reads mTivMiniApp, which initCloseBtn sets.
        initKeyBoard();
        initCloseBtn();
        initRecyclerView();


        // 弹幕侧的业务逻辑...
        mShortVideoPresenter.getBarrageContents().takeUntil(lifecycle.firstElement().toObservable())
                .subscribe(barrageContent -> {
                    // Each emitted config replaces the holder's current one; errors and completion
                    // are ignored, and onDestroyView clears the holder.
                    BarrageConfigHolder.setBarrageConfig(barrageContent);
                }, throwable -> {
                    //ignore
                }, () -> {
                    //ignore
                });
    }

    /**
     * Runs after each idle-scroll notification and once when the adapter is first set;
     * ScrollListeners.canAutoScroll decides between starting on the inner RecyclerView and
     * stopping.
     */
    private void performAutoScrollAction() {
        if (ScrollListeners.canAutoScroll("")) {
            autoScrollHelper.start(mRecyclerView.getRecyclerView());
        } else {
            autoScrollHelper.stop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is removed and auto-scroll stopped first so no idle callback restarts
        // scrolling on a destroyed view; emitting before clearing the holder ends the barrage
        // subscription, so no later config is written back.
        ScrollListeners.removeListener(listener);
        autoScrollHelper.stop();
        lifecycle.onNext(new Object());
        BarrageConfigHolder.clearBarrageConfig();
        if (mShortVideoPresenter != null) {
            mShortVideoPresenter.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape shows a back icon and portrait a close icon, matching what the click handler
        // does in each orientation.
        if (getActivity().getRequestedOrientation() == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            mCloseBtn.setText(R.string.uik_icon_back);
        } else {
            mCloseBtn.setText(R.string.uik_icon_close);
        }

        if (null != mAdapter && null != mRecyclerView) {
            // Every holder in the adapter's holders list gets the requested orientation, not only
            // the visible one.
            for (int i = 0; i < mAdapter.holders.size(); i++) {
                RecyclerView.ViewHolder viewHolder = mAdapter.holders.get(i);
                if (viewHolder instanceof ShortVideoViewHolder) {
                    ((ShortVideoViewHolder) viewHolder).onOrientationChanged(getActivity().getRequestedOrientation());
                }
            }
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        lifecycle.onComplete();
        // mKeyboard is null if the view was never created.
        if (null != mKeyboard) {
            mKeyboard.onDestory();
        }
    }

    public void destroyFrames() {
        // Loops over all adapter positions, but only holders attached to the list are released;
        // findViewHolderForAdapterPosition gives null for the others, and the instanceof test
        // skips those.
        if (null != mAdapter && null != mRecyclerView) {
            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(i);
                if (viewHolder instanceof ShortVideoViewHolder) {
                    ((ShortVideoViewHolder) viewHolder).release();
                }
            }
        }
    }

    /**
     * With page snapping, the first visible position is the page on screen; the result is null
     * when that position has no attached holder.
     */
    public ShortVideoViewHolder getCurrentHolder() {
        return (ShortVideoViewHolder) mRecyclerView.findViewHolderForAdapterPosition(mLayoutManager.findFirstVisibleItemPosition());
    }

    private void initKeyBoard() {
        mKeyboard = getView().findViewById(R.id.keyboard_view);
        mBarrageInputFrame = new BarrageInputFrame(getContext());
        // The input frame is given to the keyboard together with the stub inside the keyboard
        // layout.
        mKeyboard.onCreateView(mBarrageInputFrame,
                (ViewStub) mKeyboard.findViewById(R.id.barrage_input_stub));

    }

    /**
     * Remembers a hideCloseBtn() call made before the view exists; initCloseBtn applies it.
     */
    private boolean hideCloseBtn = false;

    private void initCloseBtn() {
        mCloseBtn = getView().findViewById(R.id.close_btn);
        mTivMiniApp = getView().findViewById(R.id.tiv_mini_app);
        if (null == mCloseBtn) {
            return;
        }
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In landscape the button rotates back to portrait; in portrait it acts as back.
                if (getActivity().getRequestedOrientation() == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    getActivity().setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    getActivity().onBackPressed();
                }


            }
        });
        if (hideCloseBtn) {
            mCloseBtn.setVisibility(View.GONE);
        }
    }

    public void hideCloseBtn() {
        hideCloseBtn = true;
        if (null != mCloseBtn) {
            mCloseBtn.setVisibility(View.GONE);
        }
    }

    public void setVideoHolderCaller(VideoAdapter.VideoHolderCaller callback) {
        mVideoHolderCaller = callback;
        if (mAdapter != null) {
            mAdapter.setVideoHolderCaller(callback);
        }
    }

    public VideoAdapter getAdapter() {
        return mAdapter;
    }

    public void initRecyclerView() {
        mRecyclerView = getView().findViewById(R.id.short_video_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new ShortVideoLayoutManager(getContext());
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Attached to the inner RecyclerView so that each fling settles on exactly one page.
        new PagerSnapHelper().attachToRecyclerView(mRecyclerView.getRecyclerView());

        // Both callbacks delegate to the presenter; onLoadMoreSuccess ends the loading state with
        // finishLoadMore.
        mRecyclerView.setOnLoadMoreListener(new LoadRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mShortVideoPresenter.loadMore();
            }

            @Override
            public boolean canLoadMore() {
                return mShortVideoPresenter.hasMore();
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (null == recyclerView) {
                    return;
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // On idle, this plays the first fully visible page; NO_POSITION means no page
                    // is fully visible, so nothing plays.
                    int pos = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(pos);
                        if (viewHolder instanceof ShortVideoViewHolder) {
                            ((ShortVideoViewHolder) viewHolder).playVideo(false);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        if (mActivityInfo != null) {
            // The first load uses the global video id; detailParameters is added to ext only when
            // it is non-empty.
            long firstMediaId = ShortVideoConfig.videoId;
            Map<String, Object> ext = BarrageConfig.build(mActivityInfo);
            if (!TextUtils.isEmpty(mActivityInfo.detailParameters)) {
                ext.put("detailParameters", mActivityInfo.detailParameters);
            }
            mShortVideoPresenter.loadVideo(firstMediaId,
                    mActivityInfo.sourceId, mActivityInfo.moduleId, mActivityInfo.pageType,
                    ext, mActivityInfo.itemId, mActivityInfo.extraId);
        }
    }


    private static void initOrange() {
        // Any value other than the exact string "true", including the "false" default, turns the
        // downgrade off.
        if ("true".equals(new OrangeConfig2().getConfig("hiv_android", "downgradeToLastEventCenter", "false"))) {
            EventCenter.downgradeToLastEventCenter = true;
        } else {
            EventCenter.downgradeToLastEventCenter = false;
        }
    }

    @Override
    public void onVideoDetailSuccess(ShortVideoDetailInfo s) {
        if (null != s) {
            // The latest detail's playId is copied to the shared activity info, and the detail
            // takes the activity's trackInfo.
            mActivityInfo.playId = s.playId;
            s.trackInfo = mActivityInfo.trackInfo;

            if (s != null) {
                mDetailList.add(s);

                // The first result creates and sets the adapter, checks auto-scroll once and
                // registers the scroll listener; later results only notify the newly appended last
                // position.
                if (mAdapter == null) {
                    mAdapter = new VideoAdapter(getContext(), mDetailList, mActivityInfo);
                    mAdapter.setVideoHolderCaller(mVideoHolderCaller);
                    mRecyclerView.setAdapter(mAdapter);
                    performAutoScrollAction();
                    ScrollListeners.addListener(listener);
                } else {
                    mAdapter.notifyItemInserted(mAdapter.getItemCount() - 1);
                }
            }
            if (mResultNeedToSentByEvent) {
                EventCenter.getInstance().send(getActivity(), "com.taobao.android.interactive.shortvideo.refreshOpenNewVideo", s);

                mResultNeedToSentByEvent = false;
            }

            // The mini-app icon is handled only for markType ICONLINK; a non-positive size returns
            // after tracking, before any sizing or image.
            if (null != s.miniApp && null != mTivMiniApp && "ICONLINK".equals(s.miniApp.markType)) {
                if (s.miniApp.height <= 0 || s.miniApp.width <= 0) {
                    trackPage();
                    return;
                }
                // Both dimensions are converted with DensityUtils.toPixels; the size is applied
                // even if the image URL check below then returns early.
                mTivMiniApp.getLayoutParams().height = DensityUtils.toPixels(getContext(), s.miniApp.height);
                mTivMiniApp.getLayoutParams().width = DensityUtils.toPixels(getContext(), s.miniApp.width);
                if (TextUtils.isEmpty(s.miniApp.imgUrl)) {
                    trackPage();
                    return;
                }

                mTivMiniApp.setImageUrl(s.miniApp.imgUrl);
                mTivMiniApp.setVisibility(View.VISIBLE);
                TrackUtils.TrackParams trackParams = new TrackUtils.TrackParams(s);
                trackParams.put("miniAppId", mActivityInfo.miniAppId);
                TrackUtils.sendOriginalHit("Page_videointeract", "appshow", trackParams);

                // A click listener is attached only when there is a target URL; the click sends
                // tracking and then navigates there.
                if (!TextUtils.isEmpty(s.miniApp.targetUrl)) {
                    mTivMiniApp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArrayList<String> shareUrlParams = new ArrayList<>();
                            shareUrlParams.add("miniAppId=" + mActivityInfo.miniAppId);
                            TrackUtils.trackClick("appclick", shareUrlParams, s, mActivityInfo);

                            Nav.from(getActivity()).toUri(s.miniApp.targetUrl);
                        }
                    });
                }
            }
        }
        trackPage();
    }

    @Override
    public void onVideoDetailFail() {
        // On failure, shows a toast and, if still attached to an activity, tracks the page and
        // finishes that activity.
        if (null != getContext()) {
            Toast.makeText(getContext(), "获取视频详情失败", Toast.LENGTH_SHORT).show();
        }
        Activity activity = getActivity();
        if (activity != null) {
            trackPage();
            activity.finish();
        }
    }

    @Override
    public void onLoadMoreSuccess(ShortVideoDetailInfo shortVideoDetailInfo) {
        // Ends the load-more state, then appends as onVideoDetailSuccess does, but without the
        // auto-scroll check or listener registration.
        mRecyclerView.finishLoadMore();
        mDetailList.add(shortVideoDetailInfo);

        if (mAdapter == null) {
            mAdapter = new VideoAdapter(getContext(), mDetailList, mActivityInfo);
            mAdapter.setVideoHolderCaller(mVideoHolderCaller);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyItemInserted(mAdapter.getItemCount() - 1);
        }

        // Passes the presenter's hasMore to the recommendation factory; nothing is shown when
        // there is no factory or it returns null.
        onLoadRecommendSuccess(mShortVideoPresenter.hasMore());
    }

    private void onLoadRecommendSuccess(boolean hasMore) {
        RecommendResult.RecommendResultBuilder builder = new RecommendResult.RecommendResultBuilder();
        builder.hasMore = hasMore;
        if (mActivityInfo != null && mActivityInfo.recommendFactory != null) {
            RecommendResult recommendResult = mActivityInfo.recommendFactory.create(getContext(), builder);
            if (recommendResult != null) {
                recommendResult.show();
            }
        }

    }

    @Override
    public void onEvent(String eventName, Object event) {
        // Only openNewVideo events carrying a VideoChild are handled; an empty, non-numeric or -1
        // mediaId is ignored.
        if ("com.taobao.android.interactive.shortvideo.openNewVideo".equals(eventName)
                && event != null && event instanceof ShortVideoView.VideoChild) {
            ShortVideoView.VideoChild videoChild = (ShortVideoView.VideoChild) event;
            if (TextUtils.isEmpty(videoChild.mediaId)) {
                return;
            }
            long mediaId;
            try {
                mediaId = Long.parseLong(videoChild.mediaId);
                if (mediaId == -1) {
                    return;
                }
            } catch (Throwable e) {
                e.toString();
                return;
            }
            // Location is updated and extraParams cleared before loading; unlike the first load,
            // ext here never gets detailParameters.
            mActivityInfo.updateLocation(videoChild.level, videoChild.index);
            mActivityInfo.extraParams = null;
            mShortVideoPresenter.loadVideo(mediaId, mActivityInfo.sourceId, mActivityInfo.moduleId, mActivityInfo.pageType, BarrageConfig.build(mActivityInfo),
                    mActivityInfo.itemId, mActivityInfo.extraId);
            // Setting this after starting the load makes the next onVideoDetailSuccess send its
            // result as a refreshOpenNewVideo event.
            mResultNeedToSentByEvent = true;

        }
    }

    @Override
    public String[] observeEvents() {
        // Names listed here should match the one onEvent checks, since onEvent also filters by
        // name.
        return new String[]{
                "com.taobao.android.interactive.shortvideo.openNewVideo"
        };
    }

    private void debugToast(){
        // The warning shows only in debug builds, and only when initOrange turned the downgrade
        // on.
        if (DebugUtils.isDebug() && EventCenter.downgradeToLastEventCenter) {
            Toast.makeText(getActivity(), "开启事件中心降级了!downgradeToLastEventCenter=true", Toast.LENGTH_LONG).show();
        }
    }
}
