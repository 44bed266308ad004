/*
 * Builds the reply bar's expandable panel under the chat input: a paged grid of action items
 * (album, camera, short video, red packet, video and voice chat, optional profile card,
 * voice-to-text and expression-package entries, plus items supplied by the host) and turns
 * activity results from those actions into messages sent through the presenter. On each resume,
 * initExpandGridView finds the pager views and sizes the panel. initGridList then assembles and
 * filters the item list, and processGridlist splits the visible items into pages of eight, each
 * page getting its own GridView and adapter. The host ChattingFragment and
 * NormalChattingDetailPresenter are shared with every item handler and must be known before
 * onResume, either from the two-argument constructor or from the parent fragment in onCreateView.
 * A static temp-file field, mirrored in preferences, keeps the camera capture path across fragment
 * recreation until startShowImgActivity uses it up.
 */
package com.alibaba.mobileim.kit.chat.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.fundamental.widget.NoScrollGridView;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.kit.chat.adapter.ExpandPagerAdapter;
import com.alibaba.mobileim.kit.chat.presenter.NormalChattingDetailPresenter;
import com.alibaba.mobileim.kit.chat.replybar.AlbumPluginActionHandler;
import com.alibaba.mobileim.kit.chat.replybar.CameraPluginActionHandler;
import com.alibaba.mobileim.kit.chat.replybar.HongbaoPluginActionHandler;
import com.alibaba.mobileim.kit.chat.replybar.ProfileCardPluginActionHandler;
import com.alibaba.mobileim.kit.chat.replybar.ShortVideoPluginActionHandler;
import com.alibaba.mobileim.kit.chat.replybar.VideoChatPluginActionHandler;
import com.alibaba.mobileim.kit.chat.replybar.VoiceChatPluginActionHandler;
import com.alibaba.mobileim.kit.chat.replybar.VoiceToTextPluginActionHandler;
import com.alibaba.mobileim.kit.chat.view.CirclePageIndicator;
import com.alibaba.mobileim.kit.chat.widget.qucikpick.PhotoQuickPickDialogFragment;
import com.alibaba.mobileim.kit.imageviewer.ShowImageActivity;
import com.alibaba.mobileim.kit.widget.WrapContentHeightViewPager;
import com.alibaba.mobileim.utility.DensityUtil;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.mobileim.utility.IMUtil;
import com.alibaba.mobileim.utility.ShortVideoKitProcesser;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.xplugin.ampsdk.interfacex.IXAmpSdkBridge;
import com.alibaba.mobileim.xplugin.expressionpkg.ExpressionPkgPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.expressionpkg.interfacex.IXExpressionPkgPluginKitFactory;
import com.alibaba.mobileim.xplugin.hongbao.HongbaoPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.hongbao.interfacex.IXHongbaoPresenter;
import com.alibaba.mobileim.xplugin.hongbao.interfacex.IXHongbaoPresenterFactory;
import com.alibaba.mobileim.xplugin.videochat.VideoChatPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.videochat.interfacex.IXVideoChatKit;
import com.alibaba.mobileim.xplugin.videochat.interfacex.IXVideoChatPluginKitFactory;
import com.alibaba.wxlib.util.AppMonitorWrapper;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.UIHandler;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.htao.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Exposes itself to the host through IGridViewFragment; the host reaches this instance via
 * getFragment and refreshes pages via notifyGridViewDataSetChanged.
 */
public class GridViewFragment extends Fragment implements IGridViewFragment {


    /**
     * Argument keys for the round-image flag and corner radius; newInstance writes them and
     * onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Page size used by processGridlist. For example, 11 visible items give one page of 8 and one
     * page of 3.
     */
    private static final int EXPAND_GRIDVIEW_ITEM_MAX_COUNT = 8;


    private Context mContext;

    private LayoutInflater mInflater;
    private WrapContentHeightViewPager mExpandViewPager;
    private ExpandPagerAdapter mPagerAdapter;
    private CirclePageIndicator mExpandViewPagerIndicator;
    /**
     * Full item list chosen by initGridList, hidden items included; mGridList holds only the
     * visible subset in the same order.
     */
    private List<ReplyBarItem> replyBarItemList;
    /**
     * Changed only in onHiddenChanged, so it tracks hide/show transactions and not attach or
     * resume.
     */
    private boolean isShowing;
    private float mRoundRadiusPixels;
    private boolean mNeedRoundChattingImage;
    private NormalChattingDetailPresenter mPresenter;
    private ArrayList<ReplyBarItem> mGridList;
    private IXHongbaoPresenter hongbaoPresenter;
    /**
     * One adapter per page, rebuilt by every processGridlist call so that
     * notifyGridViewDataSetChanged can refresh all pages.
     */
    private List<GridViewAdapter> mGridAdapterList;
    private UserContext mUserContext;
    private IXVideoChatKit videoChatKit;
    private long mUserId;
    /**
     * Written from the isManagerInTribe callback and read by initGridList. Once true, later
     * rebuilds skip the check and no longer hide the short-video item, which keeps whatever state
     * the short-video processer gave it.
     */
    private volatile boolean isAmpManager;
    private boolean isAmpTribeManger = false;
    private View mView;
    private Handler mUIHandler = new Handler(Looper.getMainLooper());
    /**
     * Pixel value of 240dp, set in onCreate; initGridViewHeight never lets the panel go below it.
     */
    private int MIN_HEIGHT ;//默认最小高度
    /**
     * Panel height in pixels. It starts from the stored "replybar_keybord_height" preference, or
     * MIN_HEIGHT when none is stored, and initGridViewHeight updates it.
     */
    private int desiredHeight = 0;

    private static final String TAG = "GridViewFragment";

   /**
    * Page name passed to usage tracking and to the quick-pick dialog. The source order is the
    * host's "extraUtPageName" argument, then the activity page name, then "Chat".
    */
   private String extraUtPageName;

    /**
     * Keeps the presenter and host for the item handlers. The host must already have arguments,
     * because its bundle is read without a null check.
     */
    public GridViewFragment(NormalChattingDetailPresenter presenter,ChattingFragment fragment) {
        this.mPresenter=presenter;
        this.mFragment=fragment;

        Bundle bundle=mFragment.getArguments();
        extraUtPageName = bundle.getString("extraUtPageName");
        if(extraUtPageName==null&&getActivity()!=null){
            extraUtPageName=IMUtil.getActivityPageName(getActivity());
        }else if(extraUtPageName==null&&getActivity()==null){
            extraUtPageName = "Chat";
        }

    }


    /**
     * Needed when the system recreates the fragment; mFragment and mPresenter are then taken from
     * the parent fragment in onCreateView.
     */
    public GridViewFragment() {

    }




    private ChattingFragment mFragment;
    public static final int CAMERA_ORDER = 1;
    /**
     * Base for item ids. Camera through the temporary expression item use offsets 1 to 8, and the
     * video and voice chat items use offsets 4 and 9 directly.
     */
    public static final int REPLY_BAR_ID_INDEX = 6000;

    private static final int ID_CAMERA = REPLY_BAR_ID_INDEX + 1;
    private static final int ID_ALBUM = REPLY_BAR_ID_INDEX + 2;
    public static final int ID_SHORT_VIDEO = REPLY_BAR_ID_INDEX + 3;
    private static final int ID_HONGBAO = REPLY_BAR_ID_INDEX + 5;
    private static final int ID_VOICE_TEXT = REPLY_BAR_ID_INDEX + 6;
    private static final int ID_PROFILE_CARD = REPLY_BAR_ID_INDEX + 7;

    public static final int ID_TEMP_EXPRESSIONPKG = REPLY_BAR_ID_INDEX + 8;

    @Deprecated
    public static final int PHOTO_PICKED_WITH_DATA = 2;
    public static final int CAMERA_WITH_DATA = 1;
    public static final int SHORT_VIDEO_CAPATURED_WITH_DATA = 18;
    public final static int MULIT_PIC_CHOOSE_WITH_DATA = 10;
    public static final int SELECT_VIDEO_TRIBE_MEMBER_CODE = 32698;
    /**
     * Static so the static startShowImgActivity can read it. It is mirrored in preferences under
     * IMAGE_TEMP_FILE, so a restarted process can recover the path.
     */
    private static File mImageTempFile;
    public static final int PROFILE_CARD_REQUEST_CODE = 5;

    public static final String PROFILE_CARD_CONTACT = "profileCardContact";


    public static final String IMAGE_TEMP_FILE = "imageTempFile";

    PhotoQuickPickDialogFragment mQuickPickPicPopWindow;
    /**
     * A set, so registering the same listener twice still notifies it once; every entry is called
     * from onHiddenChanged.
     */
    private Set<OnVisibilityChangeListener> onVisibilityChangeListenerSet = new HashSet<OnVisibilityChangeListener>(2);

    /**
     * The two-argument constructor copies the page name from the host's arguments before this
     * fragment's own bundle is set. That bundle carries the round flag, the radius and the
     * parcelable user context read in onCreateView.
     */
    public static GridViewFragment newInstance(UserContext userContext, boolean needRoundChattingImage, float roundPixels,NormalChattingDetailPresenter presenter,ChattingFragment fragment) {
        GridViewFragment fragment1 = new GridViewFragment(presenter,fragment);
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM1, needRoundChattingImage);
        args.putFloat(ARG_PARAM2, roundPixels);
        args.putParcelable("user_context", userContext);
        fragment1.setArguments(args);
        return fragment1;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mNeedRoundChattingImage = getArguments().getBoolean(ARG_PARAM1);
            mRoundRadiusPixels = getArguments().getFloat(ARG_PARAM2);
        }

        // MIN_HEIGHT must be computed first because it is the fallback for the stored height.
        MIN_HEIGHT= DensityUtil.dip2px(SysUtil.sApp, 240.0F);
        desiredHeight = IMPrefsTools.getIntPrefs(SysUtil.sApp, "replybar_keybord_height", MIN_HEIGHT);

        WxLog.d(TAG,"onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assumes the arguments set by newInstance; a fragment made without them fails here.
        mUserContext = (UserContext) getArguments().getParcelable("user_context");
        // Each plugin factory may be absent. hongbaoPresenter and videoChatKit then stay null and
        // are passed to handlers or checked as null.
        IXHongbaoPresenterFactory hongbaoPresenterFactory = HongbaoPluginKitFactoryMgr.getInstance()
                .getPluginFactory();
        if (hongbaoPresenterFactory != null) {
            hongbaoPresenter = hongbaoPresenterFactory.createHongbaoPresenter();
        }

        IXVideoChatPluginKitFactory videoChatPluginKitFactory = VideoChatPluginKitFactoryMgr.getInstance()
                .getPluginFactory();
        if (videoChatPluginKitFactory != null) {
            videoChatKit = videoChatPluginKitFactory.createVideoChatKit();
        }


        // processGridlist inflates the page grids with this inflater, so onCreateView must run
        // before any grid is built.
        mInflater = LayoutInflater.from(SysUtil.sApp);
        mView = mInflater.inflate(R.layout.aliwx_chatting_expand_view_pager_layout, container, false);

        // Covers the no-argument constructor path. The parent fragment must be a ChattingFragment,
        // or the cast fails.
        if(mFragment==null){
            mFragment = (ChattingFragment) getParentFragment();
            mPresenter = mFragment.getPresenter();
        }

        // Reloads a camera temp path saved before the fragment was destroyed.
        onRestoreState();
        WxLog.d(TAG,"onCreateView");
        return mView;


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies the temp path to preferences as well, because the path is not stored in outState.
        onSaveInstanceState();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        WxLog.d(TAG,"onAttach");
        mContext = context;
    }


    /**
     * A height of zero, or a call before the view exists, changes nothing. Smaller values are
     * raised to MIN_HEIGHT; for example, with a MIN_HEIGHT of 720px, a request of 500 becomes 720.
     * The result is remembered in desiredHeight for the next resume.
     */
    public void initGridViewHeight(int height){

        if (height != 0 && mView != null) {

            if (height < MIN_HEIGHT){
                height = MIN_HEIGHT;
            }

            desiredHeight = height;

            ViewGroup.LayoutParams layoutParams = mView.getLayoutParams();
            layoutParams.height = height;
            mView.setLayoutParams(layoutParams);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        WxLog.d(TAG,"onDetach");
        mContext = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the item list, pages and adapters are rebuilt each time the
        // fragment comes back.
        initExpandGridView();
        WxLog.d(TAG,"onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        WxLog.d(TAG,"onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        WxLog.d(TAG,"onStop");

    }

    @Override
    public void onDestroy() {
        // Persists the temp path before teardown and dismisses any open quick-pick dialog.
        onSaveInstanceState();
        if (mQuickPickPicPopWindow != null) {
            mQuickPickPicPopWindow.hideDialogFragment();
        }
        super.onDestroy();

        WxLog.d(TAG,"onDestroy");

    }


    /**
     * Must run after onCreateView, because it reads views from mView and uses mInflater through
     * initExpandGridViewData.
     */
    public void initExpandGridView() {

        mExpandViewPager = (WrapContentHeightViewPager) mView.findViewById(R.id.reply_bar_expand_viewpager);
        mExpandViewPagerIndicator = (CirclePageIndicator) mView.findViewById(R.id.reply_bar_expand_viewpager_indicator);

        initGridViewHeight(desiredHeight);

        initExpandGridViewData();
    }


    private void initExpandGridViewData() {
        initGridList();

        processGridlist();

    }

    /**
     * Posted after a tribe-manager check succeeds. A null pager adapter means the pages were never
     * built, so there is nothing to refresh yet.
     */
    private void callOnUIThreadUpdateExpandGridViewData() {


        if (mPagerAdapter == null)
            return;

        initGridList();

        processGridlist();

        notifyGridViewDataSetChanged();


    }

    @NonNull
    private List<GridView> processGridlist() {
        //分页 每EXPAND_GRIDVIEW_ITEM_MAX_COUNT个分为一页
        int page = mGridList.size() % EXPAND_GRIDVIEW_ITEM_MAX_COUNT == 0 ? mGridList.size() / EXPAND_GRIDVIEW_ITEM_MAX_COUNT : mGridList.size() / EXPAND_GRIDVIEW_ITEM_MAX_COUNT + 1;
        List<GridView> gridViews = new ArrayList<>(page);
        // One listener is shared by all pages; it finds the clicked item through the parent's own
        // adapter.
        OnGridViewItemClickListener onGridViewItemClickListener = new OnGridViewItemClickListener();

        // Cleared rather than replaced, so the list always matches the pages built below.
        if (mGridAdapterList == null) {
            mGridAdapterList = new ArrayList<>();
        } else {
            mGridAdapterList.clear();
        }

        for (int i = 0; i < page; i++) {
            int startIndex = i * EXPAND_GRIDVIEW_ITEM_MAX_COUNT;
            int endIndex = startIndex + EXPAND_GRIDVIEW_ITEM_MAX_COUNT;
            // Clamps the last page. For example, with 11 items page 1 covers indices 8 to 10.
            if (endIndex > mGridList.size())
                endIndex = mGridList.size();
            List<ReplyBarItem> rangeList = new ArrayList<>();
            for (int j = startIndex; j < endIndex; j++) {
                rangeList.add(mGridList.get(j));
            }
            // Inflated without a parent; ExpandPagerAdapter receives the views and places them in
            // the pager.
            NoScrollGridView gridView = (NoScrollGridView) mInflater.inflate(R.layout.aliwx_chatting_detail_grid, null);
            GridViewAdapter adapter = new GridViewAdapter(getActivity(), rangeList, mPresenter);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(onGridViewItemClickListener);
            gridViews.add(gridView);

            mGridAdapterList.add(adapter);
        }

        //只有1页时，就隐藏pager indicator
        if (gridViews.size() <= 1) {
            // With zero or one page there is nothing to swipe, so the indicator is hidden.
            mExpandViewPagerIndicator.setVisibility(View.GONE);
        } else {
            mExpandViewPagerIndicator.setVisibility(View.VISIBLE);
        }

        // The gravity is changed only for four or fewer pages, and only when the pager sits in a
        // FrameLayout.
        if (gridViews.size() <= 4) {
            if (mExpandViewPager.getLayoutParams() != null && mExpandViewPager.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) mExpandViewPager.getLayoutParams()).gravity = 56;
            }
        }
        // A fresh pager adapter is installed on every rebuild, so old page views are dropped
        // rather than updated.
        mPagerAdapter = new ExpandPagerAdapter(gridViews);
        mExpandViewPager.setAdapter(mPagerAdapter);

        // The indicator is bound after the adapter is set, so it reads the new page count.
        mExpandViewPagerIndicator.setViewPager(mExpandViewPager);
        return gridViews;
    }

    /**
     * Default order: album, camera, short video, then the profile card, temporary expression item,
     * red packet, voice-to-text, video chat and voice chat, each when its condition holds. The
     * host may then replace or extend the list, and finally hidden items are filtered out.
     */
    private void initGridList() {
        if (mGridList == null) {
            mGridList = new ArrayList<>();
        } else {
            mGridList.clear();
        }
        List<ReplyBarItem> defaultReplyBarItemList = new ArrayList<>();
        List<ReplyBarItem> defaultAllReplyBarItemList = new ArrayList<>();

        //前2个默认是相册和照相，需要先加上
        ReplyBarItem albumItem = addDefaultAlbumReplyBarItem(defaultReplyBarItemList);
        ReplyBarItem cameraItem = addDefaultCameraReplyBarItem(defaultReplyBarItemList);
        // Holds only album and camera; it is used when the conversation belongs to the feedback
        // account.
        defaultAllReplyBarItemList.addAll(defaultReplyBarItemList);
        //第三个是短视频按钮
        ReplyBarItem shortVideoReplyBarItem = addDefaultShortVideoItem(defaultReplyBarItemList);
        String conversationId = mPresenter.getConversation().getConversationId();
        // The profile card is added only when the channel app id equals 1, and voice-to-text below
        // only when it equals 2.
        if (IMChannel.getAppId()==1) {
            addDefaultProfileCardReplyBarItem(defaultReplyBarItemList);
        }


        // Needs both the expression-package plugin and the app id 65.
        if (ExpressionPkgPluginKitFactoryMgr.getInstance().getPluginFactory() != null && SysUtil.sAPPID == 65){
            addTempExpressionPkgReplyBarItem(defaultReplyBarItemList);
        }


        addHongbaoReplyBarItem(defaultReplyBarItemList);

        if (IMChannel.getAppId()==2) {
            addDefaultVoiceToTextReplyBarItem(defaultReplyBarItemList);
        }

        addVideoChatReplyBarItem(defaultReplyBarItemList);

        addVoiceChatReplyBarItem(defaultReplyBarItemList);

        // Album and camera stay in the list either way, but when the host declines default items
        // they are marked hidden and dropped by setDataForGridList.
        if (mFragment.showDefaultBarItems(mPresenter.getConversation())) {
            cameraItem.setNeedHide(false);
            albumItem.setNeedHide(false);
        } else {
            cameraItem.setNeedHide(true);
            albumItem.setNeedHide(true);
        }

        // A non-empty list from the two-argument getReplyBarItems fully replaces the defaults.
        // Otherwise the one-argument custom items, if any, are added after the defaults.
        List<ReplyBarItem> customReplyItems = mFragment.getReplyBarItems(mPresenter.getConversation());
        List<ReplyBarItem> allReplyBarItems = mFragment.getReplyBarItems(mPresenter.getConversation(), defaultReplyBarItemList);

        if (allReplyBarItems != null && allReplyBarItems.size() > 0) {
            replyBarItemList = allReplyBarItems;
        } else {
            if (customReplyItems != null) {
                defaultReplyBarItemList.addAll(customReplyItems);
            }
            replyBarItemList = defaultReplyBarItemList;
        }

        String conversationChatId = mPresenter.getConversation().getConversationId();
        // If the conversation id contains the stored feedback account, the chosen list is cleared
        // in place and refilled with album and camera. Clearing in place also empties a list the
        // host returned.
        String feedbackAccount = IMPrefsTools.getStringPrefs(IMChannel.getApplication(), "FeedbackAccount", "");
        if(!TextUtils.isEmpty(feedbackAccount) && conversationChatId != null && conversationChatId.contains(feedbackAccount)){
            replyBarItemList.clear();
            replyBarItemList.addAll(defaultAllReplyBarItemList);
        }

        // For AMP tribe conversations the short-video item starts hidden until the manager check
        // answers. With two results both must be true; with one, the first decides. A positive
        // answer re-shows the item and posts a full rebuild to the UI handler.
        if (!isAmpManager) {
            if (mPresenter.getConversation() != null && mPresenter.getConversation().getConversationType() == YWConversationType.AMPTribe) {
                if (shortVideoReplyBarItem != null) {
                    shortVideoReplyBarItem.setNeedHide(true);
                }
                checkIsAmpManager(conversationId, new IWxCallback() {
                    @Override
                    public void onSuccess(final Object... result) {
                        if (result != null && result.length > 0) {
                            if (result.length == 2) {
                                // The casts assume Boolean results; any other type throws inside
                                // the callback.
                                isAmpManager = (Boolean) result[0] && (Boolean) result[1];
                                if (isAmpManager) {
                                    if (shortVideoReplyBarItem != null) {
                                        shortVideoReplyBarItem.setNeedHide(false);
                                    }
                                    UIHandler.handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callOnUIThreadUpdateExpandGridViewData();
                                        }
                                    });
                                }
                            } else {
                                isAmpManager = (Boolean) result[0];
                                if (isAmpManager) {
                                    UIHandler.handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callOnUIThreadUpdateExpandGridViewData();
                                        }
                                    });
                                }
                            }
                        } else {
                            isAmpManager = false;
                        }
                    }

                    @Override
                    public void onError(int errCode, String description) {
                    }

                    @Override
                    public void onProgress(int progress) {
                    }
                });
            }
        }

        // Runs before the asynchronous check answers, so the first build always reflects the
        // hidden short-video item.
        setDataForGridList();
    }

    /**
     * Keeps order and drops hidden items; a null or empty list leaves mGridList empty, which gives
     * zero pages.
     */
    private void setDataForGridList() {
        if (replyBarItemList != null && !replyBarItemList.isEmpty()){
            for (ReplyBarItem i : replyBarItemList){
                if (!i.isNeedHide()) {
                    mGridList.add(i);
                }
            }
        }
    }

    /**
     * The processer may return null. The handler is attached only to a real item, and callers must
     * null-check the result, as initGridList does.
     */
    private ReplyBarItem addDefaultShortVideoItem(List<ReplyBarItem> defaultReplyBarItemList) {
        ReplyBarItem shortVideoItem = ShortVideoKitProcesser.addShortVideoItemToReplyBar(mPresenter, getActivity(), mFragment, defaultReplyBarItemList);
        if (shortVideoItem != null) {
            shortVideoItem.setHandler(new ShortVideoPluginActionHandler(shortVideoItem, mFragment, mPresenter));
        }
        return shortVideoItem;
    }

    @NonNull
    private ReplyBarItem addDefaultCameraReplyBarItem(List<ReplyBarItem> defaultReplyBarItemList) {
        ReplyBarItem cameraItem = new ReplyBarItem();
        cameraItem.setItemImageRes(R.drawable.aliwx_reply_bar_camera);
        cameraItem.setItemLabel(getString(R.string.aliyw_chat_camera));

        if (mFragment.getCustomPhotoReplyBarItem() != null) {
            if (mFragment.getCustomPhotoReplyBarItem().getItemImageRes() > 0) {
                cameraItem.setItemImageRes(mFragment.getCustomPhotoReplyBarItem().getItemImageRes());
            }
            if (!TextUtils.isEmpty(mFragment.getCustomPhotoReplyBarItem().getItemImageUrl())) {
                cameraItem.setItemImageUrl(mFragment.getCustomPhotoReplyBarItem().getItemImageUrl());
            }
            if (!TextUtils.isEmpty(mFragment.getCustomPhotoReplyBarItem().getItemLabel())) {
                cameraItem.setItemLabel(mFragment.getCustomPhotoReplyBarItem().getItemLabel());
            }
        }
        cameraItem.setItemId(ID_CAMERA);
        // The handler receives the temp-file value at build time. Later changes to the static
        // field are not seen by this handler instance.
        cameraItem.setHandler(new CameraPluginActionHandler(cameraItem, mFragment, mPresenter,mImageTempFile));
        defaultReplyBarItemList.add(cameraItem);
        return cameraItem;
    }

    private ReplyBarItem addDefaultVoiceToTextReplyBarItem(List<ReplyBarItem> defaultReplyBarItemList) {
        ReplyBarItem voiceToTextItem = new ReplyBarItem();
        voiceToTextItem.setItemImageRes(R.drawable.aliwx_reply_bar_voice_to_text);
        voiceToTextItem.setItemLabel(getString(R.string.aliyw_chat_voice_to_text));
        voiceToTextItem.setItemId(ID_VOICE_TEXT);
        voiceToTextItem.setHandler(new VoiceToTextPluginActionHandler(voiceToTextItem, mFragment));
        defaultReplyBarItemList.add(voiceToTextItem);
        return voiceToTextItem;
    }

    private ReplyBarItem addDefaultProfileCardReplyBarItem(List<ReplyBarItem> defaultReplyBarItemList) {
        ReplyBarItem profileCardItem = new ReplyBarItem();
        profileCardItem.setItemImageRes(R.drawable.aliwx_reply_bar_profile_card);
        profileCardItem.setItemLabel(getString(R.string.aliyw_chat_profile_card));
        profileCardItem.setItemId(ID_PROFILE_CARD);
        profileCardItem.setHandler(new ProfileCardPluginActionHandler(profileCardItem, mFragment, mUserContext, this));
        defaultReplyBarItemList.add(profileCardItem);
        return profileCardItem;
    }

    /**
     * Unlike most defaults, it has a click listener and no handler. It opens the
     * expression-package store, passing the user context, and does nothing when the plugin is
     * missing.
     */
    private ReplyBarItem addTempExpressionPkgReplyBarItem(List<ReplyBarItem> defaultReplyBarItemList) {
        ReplyBarItem temp = new ReplyBarItem();
        temp.setItemImageRes(R.drawable.aliwx_reply_bar_profile_card);
        temp.setItemLabel("temp");
        temp.setItemId(ID_TEMP_EXPRESSIONPKG);
        temp.setOnClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IXExpressionPkgPluginKitFactory factory = ExpressionPkgPluginKitFactoryMgr.getInstance()
                        .getPluginFactory();
                if (factory != null) {
                    Intent expressionPkgIntent = factory.createExpressionPkgKit()
                            .getExpressionPkgStoreActivityIntent(view.getContext());
                    expressionPkgIntent.putExtra("user_context", mUserContext);
                    startActivity(expressionPkgIntent);
                }
            }
        });
        defaultReplyBarItemList.add(temp);
        return temp;
    }

    //音视频聊天 视频聊天入口
    private void addVideoChatReplyBarItem(List<ReplyBarItem> defaultReplyBarItemList) {
        final ReplyBarItem videoChatReplyBarItem = new ReplyBarItem();
        videoChatReplyBarItem.setItemId(REPLY_BAR_ID_INDEX + 4);
        videoChatReplyBarItem.setItemImageRes(R.drawable.aliwx_reply_bar_video_chat);
        videoChatReplyBarItem.setItemLabel(getResources().getString(R.string.aliyw_chat_video));
        videoChatReplyBarItem.setItemOrder(100);
        videoChatReplyBarItem.setNeedHide(true);
        videoChatReplyBarItem.setOnClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoChatReplyBarItem.getHandler().execute();
            }
        });
        videoChatReplyBarItem.setHandler(new VideoChatPluginActionHandler(videoChatReplyBarItem, mFragment, mUserContext, mPresenter, this));
        defaultReplyBarItemList.add(videoChatReplyBarItem);
    }

    /**
     * Built like the video chat item, with id offset 9 and order 101, and it also starts hidden.
     */
    private void addVoiceChatReplyBarItem(List<ReplyBarItem> defaultReplyBarItemList) {
        final ReplyBarItem videoChatReplyBarItem = new ReplyBarItem();
        videoChatReplyBarItem.setItemId(REPLY_BAR_ID_INDEX + 9);

        videoChatReplyBarItem.setItemImageRes(R.drawable.aliwx_reply_bar_voice_chat);
        videoChatReplyBarItem.setItemLabel(getResources().getString(R.string.aliyw_chat_voice));
        videoChatReplyBarItem.setItemOrder(101);
        videoChatReplyBarItem.setNeedHide(true);
        videoChatReplyBarItem.setOnClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoChatReplyBarItem.getHandler().execute();
            }
        });
        videoChatReplyBarItem.setHandler(new VoiceChatPluginActionHandler(videoChatReplyBarItem, mFragment, mUserContext, mPresenter.getConversation()));
        defaultReplyBarItemList.add(videoChatReplyBarItem);
    }


    /**
     * Both preference keys include the short user id. The item shows when the server state is 1
     * (also the value used when none is stored) or the local flag is true; for example, server
     * state 0 with the flag false hides it.
     */
    private void addHongbaoReplyBarItem(List<ReplyBarItem> defaultReplyBarItemList) {
        SharedPreferences hongbaoSharedPreferences = IMPrefsTools.getPreferences(IMChannel.getApplication(), "HongbaoPrefs");
        boolean enabled = hongbaoSharedPreferences.getBoolean("HONGBAO_ENABLE_STATE" + mUserContext.getShortUserId(), false);
        int serverEnableState = hongbaoSharedPreferences.getInt(mUserContext.getShortUserId() + "HongbaoServerCreateEnableState", 1);
        final ReplyBarItem hongbaoReplyBarItem = new ReplyBarItem();
        hongbaoReplyBarItem.setItemId(ID_HONGBAO);
        hongbaoReplyBarItem.setItemImageRes(R.drawable.aliwx_reply_bar_hongbao_n);
        hongbaoReplyBarItem.setItemImageNewRes(R.drawable.aliwx_reply_bar_hongbao_p);
        hongbaoReplyBarItem.setItemLabel(getResources().getString(R.string.aliyw_chat_hongbao));
        hongbaoReplyBarItem.setItemOrder(100);
        if (serverEnableState == 1 || enabled) {
            hongbaoReplyBarItem.setNeedHide(false);
        } else {
            hongbaoReplyBarItem.setNeedHide(true);
        }
        hongbaoReplyBarItem.setHandler(new HongbaoPluginActionHandler(hongbaoReplyBarItem, mFragment, mUserContext, mPresenter, hongbaoPresenter));
        hongbaoReplyBarItem.setOnClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hongbaoReplyBarItem.getHandler().execute();
            }
        });
        defaultReplyBarItemList.add(hongbaoReplyBarItem);
    }

    @NonNull
    private ReplyBarItem addDefaultAlbumReplyBarItem(List<ReplyBarItem> defaultReplyBarItemList) {
        ReplyBarItem albumItem = new ReplyBarItem();
        albumItem.setItemImageRes(R.drawable.aliwx_reply_bar_album);
        albumItem.setItemLabel(getString(R.string.aliyw_chat_album));
        albumItem.setOnClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs and ignores the click if the host, user context or presenter is missing.
                if (mFragment == null || mUserContext == null || mPresenter == null) {
                    WxLog.i(TAG, "PhotoQuickPickDialogFragment mFragment=" + mFragment + ",mUserContext=" + mUserContext + ",mPresenter=" + mPresenter);
                    return;
                }
                if (mQuickPickPicPopWindow == null) {
                    mQuickPickPicPopWindow = new PhotoQuickPickDialogFragment();
                }

                String conversationId = mPresenter.getConversation().getConversationId();

                    mQuickPickPicPopWindow.init(mUserContext,
                            mPresenter.isMyComputerConv(),extraUtPageName,
                            mFragment.QuickPickAction,conversationId);

                mQuickPickPicPopWindow.setImgParams(mNeedRoundChattingImage, mRoundRadiusPixels);

                if (149383 == YWChannel.getAppId()) {
                    mQuickPickPicPopWindow.setChooseVideo(false);
                    mQuickPickPicPopWindow.showDialogFragment(getActivity().getSupportFragmentManager(), "PhotoQuickPickDialogFragment");
                } else {
                    if (mPresenter.getConversation() != null && mPresenter.getConversation().getConversationType() == YWConversationType.AMPTribe){
                        // Only the first result decides video choice here, unlike initGridList,
                        // which also needs the second. The dialog is shown from a posted runnable,
                        // and an error shows it with video disabled.
                        checkIsAmpManager(conversationId, new IWxCallback() {
                            @Override
                            public void onSuccess(Object... result) {
                                final boolean is_AmpManager;
                                if (result != null && result.length > 0) {
                                    if (result.length == 2) {
                                        is_AmpManager = (Boolean) result[0];
                                        boolean is_AmpTribeManger = (Boolean) result[1];
                                    } else {
                                        is_AmpManager = (Boolean) result[0];
                                    }
                                } else {
                                    is_AmpManager = false;
                                }
                                UIHandler.handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The fragment may have detached before the callback
                                        // arrives; the dialog is then not shown.
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        if (mPresenter.getConversation() != null) {
                                            mQuickPickPicPopWindow.setChooseVideo(is_AmpManager);
                                        }
                                        mQuickPickPicPopWindow.showDialogFragment(getActivity().getSupportFragmentManager(), "PhotoQuickPickDialogFragment");
                                    }
                                });
                            }

                            @Override
                            public void onError(int errCode, String description) {
                                UIHandler.handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        if (mPresenter.getConversation() != null) {
                                            mQuickPickPicPopWindow.setChooseVideo(false);
                                        }
                                        mQuickPickPicPopWindow.showDialogFragment(getActivity().getSupportFragmentManager(), "PhotoQuickPickDialogFragment");
                                    }
                                });
                            }

                            @Override
                            public void onProgress(int progress) {
                            }
                        });
                        // Runs right after the check starts, before any callback, so video stays
                        // off until the posted runnable sets it again.
                        mQuickPickPicPopWindow.setChooseVideo(false);
                    } else {
                        mQuickPickPicPopWindow.setChooseVideo(true);
                        mQuickPickPicPopWindow.showDialogFragment(getActivity().getSupportFragmentManager(), "PhotoQuickPickDialogFragment");
                    }
                }
            }
        });
        // Same override rules as the custom camera item.
        if (mFragment.getCustomAlbumReplyBarItem() != null) {
            if (mFragment.getCustomAlbumReplyBarItem().getItemImageRes() > 0) {
                albumItem.setItemImageRes(mFragment.getCustomAlbumReplyBarItem().getItemImageRes());
            }
            if (!TextUtils.isEmpty(mFragment.getCustomAlbumReplyBarItem().getItemImageUrl())) {
                albumItem.setItemImageUrl(mFragment.getCustomAlbumReplyBarItem().getItemImageUrl());
            }
            if (!TextUtils.isEmpty(mFragment.getCustomAlbumReplyBarItem().getItemLabel())) {
                albumItem.setItemLabel(mFragment.getCustomAlbumReplyBarItem().getItemLabel());
            }
        }
        albumItem.setItemId(ID_ALBUM);
        albumItem.setHandler(new AlbumPluginActionHandler(albumItem, mFragment, mPresenter, mUserContext));
        defaultReplyBarItemList.add(albumItem);
        return albumItem;
    }


    /**
     *  检测当前用户是否为群的管理员，结果通过callback返回
     * @param conversationId 群聊会话的id
     */
    private void checkIsAmpManager(String conversationId, IWxCallback callback) {
        // Each missing dependency returns without invoking the callback. Callers that show the
        // dialog from the callback then show nothing.
        if (mUserContext == null) {
            return;
        }

        if (mUserContext.getIMCore() == null) {
            return;
        }

        IXAmpSdkBridge bridgeInstance = mUserContext.getIMCore().getAmpSdkBridge();
        if (bridgeInstance == null) {
            return;
        }

        // Only the first "tribe" is removed from the conversation id; for example, "tribe123"
        // becomes "123".
        bridgeInstance.isManagerInTribe(
                conversationId.replaceFirst("tribe", ""),
                true,
                callback
        );
    }

    @Override
    public void notifyGridViewDataSetChanged() {
        if (mPagerAdapter != null) {
            mPagerAdapter.notifyDataSetChanged();
        }
        if (mGridAdapterList != null && mGridAdapterList.size() > 0) {
            for (int i = 0; i < mGridAdapterList.size(); i++) {
                GridViewAdapter adapter = mGridAdapterList.get(i);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int arg1, Intent data) {
        WxLog.i("GridViewFragment@sv", "onActivityResult, requestCode = " + requestCode + ", resultCode = "+arg1);
        if (arg1 == Activity.RESULT_OK && requestCode == MULIT_PIC_CHOOSE_WITH_DATA) {
            if (mQuickPickPicPopWindow != null) {
                mQuickPickPicPopWindow.hideDialogFragment();
            }
        }

        List<YWMessage> ywMessages = new ArrayList<>();
        if (mFragment.onActivityResult(requestCode, arg1, data, ywMessages)) {
            if(ywMessages.size() > 0){
                for (YWMessage message:ywMessages) {
                    mPresenter.sendMessage(message);
                }
            }
            return;
        }
        // Forwards a picked album image to the image viewer. The viewer's result returns under
        // IMAGE_PHOTO_PICKED_WITH_DATA and is sent as multiple media below.
        if (requestCode == PHOTO_PICKED_WITH_DATA && data != null) {
            if (mUserContext == null) {
                return;
            }

            Uri originalUri = data.getData();

            Intent intent1 = new Intent(getActivity(), ShowImageActivity.class);
            intent1.putExtra("extraMyComputer", mPresenter.isMyComputerConv());
            intent1.putExtra("fragmentType", "imageViewer");
            intent1.setAction("action_show_album");
            intent1.putExtra("data", originalUri);
            intent1.putExtra("needRoundChattingImg", mNeedRoundChattingImage);
            intent1.putExtra("roundPixels", mRoundRadiusPixels);
            intent1.putExtra("user_context", mUserContext);
            intent1.putExtra("extraLongUserId", mUserContext.getLongUserId());
            mFragment.startActivityForResult(intent1, ImageHandler.ImageSender.IMAGE_PHOTO_PICKED_WITH_DATA);
        } else if (requestCode == CAMERA_WITH_DATA) {
            // A captured photo goes to the viewer via startShowImgActivity, whose result comes
            // back as request code 618.
            if (arg1 == Activity.RESULT_OK) {
                startShowImgActivity(getActivity(), mPresenter.isMyComputerConv(), mUserContext, mNeedRoundChattingImage, mRoundRadiusPixels);
            } else {
                // A cancelled capture drops the temp path, as showing it would have.
                mImageTempFile = null;
                IMPrefsTools.removePrefs(getActivity(), IMAGE_TEMP_FILE);
            }
        } else if (requestCode == ImageHandler.ImageSender.IMAGE_PHOTO_PICKED_WITH_DATA) {
            // The reply bar is hidden before sending, so the panel closes even when nothing is
            // sent.
            hideWindow();
            dealMultiImageAndVideoMsg(data);
        } else if (requestCode == ImageHandler.ImageSender.IMAGE_CAMERA_WITH_DATA) {
            hideWindow();
            dealWithImage(data);
        } else if (requestCode == SHORT_VIDEO_CAPATURED_WITH_DATA) {
            if (arg1 == Activity.RESULT_OK) {
                WxLog.d("@sv", "拍摄视频返回Activity.RESULT_OK");
                hideWindow();
                UTWrapper.controlClick(extraUtPageName,"ShortVideo_Record");
                UTWrapper.controlClick(extraUtPageName,"ShortVideo_Send");
                ShortVideoKitProcesser.dealWithShortVideoRecordResult(data, getActivity(), mPresenter,false);
            }
        } else if (requestCode == MULIT_PIC_CHOOSE_WITH_DATA) {
            if (arg1 == Activity.RESULT_OK) {
                hideWindow();
                dealMultiImageAndVideoMsg(data);
            }
        }else if(requestCode==618){
            if (arg1 == Activity.RESULT_OK) {
                hideWindow();
                dealYWMultiImageAndVideoMsg(data);
            }

        }
        else if(requestCode==PROFILE_CARD_REQUEST_CODE){
            // The window is hidden even when no contact comes back; a card message is sent only
            // for a returned contact.
            hideWindow();
            IWxContact contact = data != null ? (IWxContact) data.getParcelableExtra("contact") : null;
            if(contact!=null){
                YWMessage message = YWMessageChannel.createProfileCardMessage(
                        contact.getLid(),contact.getAvatarPath(),contact.getSignatures(),contact.getShowName(),"-1",0);
                mPresenter.sendMessage(message);
            }
        } else if (requestCode == 26) {
            // This request code is passed straight to the quick-send path.
            handleQuickSendAfterDealPhotoResult(arg1, data);
        } else if (requestCode == SELECT_VIDEO_TRIBE_MEMBER_CODE) {
            // A cancelled result, or an empty or missing member list, stops here without starting
            // a call.
            if (arg1 != Activity.RESULT_OK) {
                return;
            }
            ArrayList<String> ids = data.getStringArrayListExtra("contactList");
            if (ids == null || ids.size() <= 0) {
                return;
            }
            // The call id joins the user id and the current time; for example, 42 and 1000 give
            // "42_1000".
            String callId = mUserId + "_" + System.currentTimeMillis();
            if (videoChatKit == null) {
                return;
            }
            Intent intent = videoChatKit.getVideoChatActivity(getActivity());
            intent.putExtra("EXTRA_CALLING_TYPE", 256);
            intent.putExtra("EXTRA_CHANNEL_ID", callId);
            intent.putExtra("EXTRA_OPEN_TYPE", 2);
            intent.putExtra("EXTRA_IS_MULTI_CHAT", true);
            intent.putExtra("EXTRA_NEW_VideoChat_MEMBER_List", ids);
            intent.putExtra("user_context", mUserContext);
            Bundle argument = mFragment.getArguments();
            if (argument != null) {
                // getLong gives 0 when the host has no "extraTribeId" argument.
                long tribeId = argument.getLong("extraTribeId");
                intent.putExtra("EXTRA_VideoChat_TRIBE_ID", tribeId);
            }
            startActivity(intent);
        }


    }

    /**
     * The path comes from the result intent on success. Otherwise it falls back to the stored
     * "resultPath" preference, and an empty path on either route sends nothing.
     */
    private void handleQuickSendAfterDealPhotoResult(int resultcode, Intent intent) {
        String resultPath;

        if (resultcode == Activity.RESULT_OK && intent != null) {
            resultPath = intent.getStringExtra("resultPath");
        } else {
            resultPath = IMPrefsTools.getStringPrefs(IMChannel.getApplication(), "resultPath");
            WxLog.i(TAG, "respath=" + resultPath);
            if (TextUtils.isEmpty(resultPath))
                return;
        }

        WxLog.i(TAG, "resultPath=" + resultPath);
        if (TextUtils.isEmpty(resultPath)) {
            return;
        }
        hideWindow();

        ArrayList<String> medias = new ArrayList<>();
        medias.add(resultPath);
        // The single path is sent as a one-element list.
        mPresenter.sendMultiImageMsg(medias, false, YWEnum.MessageShowType.DEFAULT);
    }

    /**
     * Dismisses the quick-pick dialog if one exists, then asks the host to close the reply bar
     * window.
     */
    private void hideWindow() {
        if (mQuickPickPicPopWindow != null) {
            mQuickPickPicPopWindow.hideDialogFragment();
        }
        mFragment.hideReplyBarWindow();
    }

    /**
     * Only writes; the preference is cleared by startShowImgActivity and by the cancelled-camera
     * branch.
     */
    private void onSaveInstanceState() {
        if (mImageTempFile != null) {
            IMPrefsTools.setStringPrefs(getActivity(), IMAGE_TEMP_FILE, mImageTempFile.getAbsolutePath());
        }
    }

    /**
     * Leaves the current field unchanged when no path is stored.
     */
    private void onRestoreState() {
        if (!TextUtils.isEmpty(IMPrefsTools.getStringPrefs(getActivity(), IMAGE_TEMP_FILE))) {
            mImageTempFile = new File(IMPrefsTools.getStringPrefs(getActivity(), IMAGE_TEMP_FILE));
        }
    }


    @Deprecated
    private void dealWithImage(Intent data) {
        // The original path is required and must exist. A compressed path is optional but must
        // exist when given. A message is built only when both are present, so an original alone
        // sends nothing and shows no toast.
        if (data != null) {
            String imageOri = data.getStringExtra(ImageHandler.ImageSender.EXTRA_IMAGE_ORI);
            if(imageOri == null){
                IMNotificationUtils.getInstance().showToast(R.string.aliwx_file_read_err, YWChannel.getApplication());
                return ;
            }
            File file = new File(imageOri);
            if (!file.exists()) {
                IMNotificationUtils.getInstance().showToast(R.string.aliwx_file_read_err, YWChannel.getApplication());
                return ;
            }
            String imageComp = data.getStringExtra(ImageHandler.ImageSender.EXTRA_IMAGE_COMP);
            if(!TextUtils.isEmpty(imageComp)){
                File file1 = new File(imageComp);
                if (!file1.exists()) {
                    IMNotificationUtils.getInstance().showToast(R.string.aliwx_file_read_err, YWChannel.getApplication());
                    return ;
                }
            }

            if (!TextUtils.isEmpty(imageOri) && !TextUtils.isEmpty(imageComp)) {
                // createImageMsg reads the rectangle's size, so the result must include the
                // rectangle extra.
                Rect rect = (Rect) data.getParcelableExtra(ImageHandler.ImageSender.EXTRA_IMAGE_ORI_REC);
                String type = data.getStringExtra(ImageHandler.ImageSender.EXTRA_IMAGE_TYPE);
                int size = data.getIntExtra(ImageHandler.ImageSender.EXTRA_IMAGE_SIZE, 0);
                createImageMsg(imageOri, imageComp, type, size, rect);
            }

        }
    }


    /**
     * Sends without checking that the files exist; compression defaults to true when the extra is
     * absent.
     */
    private void dealMultiImageAndVideoMsg(Intent data) {
        if (data == null)
            return;
        ArrayList<String> imgUrls = data.getStringArrayListExtra("result_list");
        boolean isNeedCompress = data.getBooleanExtra("need_compress", true);
        mPresenter.sendMultiImageAndVideoMsg(imgUrls, isNeedCompress);
    }

    /**
     * 校验所选文件都存在后再发送
     */
    private void dealYWMultiImageAndVideoMsg(Intent data) {
        // The first null or missing path shows a toast and aborts, so either every file is sent or
        // none is.
        if (data != null) {
            ArrayList<String> imgUrls = data.getStringArrayListExtra("result_list");
            if(imgUrls==null ||imgUrls.size()==0){
                IMNotificationUtils.getInstance().showToast(getString(R.string.image_select_fail), YWChannel.getApplication());
                return ;
            }

            for(String imgUrl:imgUrls){
                if(imgUrl==null){
                    IMNotificationUtils.getInstance().showToast(R.string.aliwx_file_read_err, YWChannel.getApplication());
                    return ;
                }
                File file = new File(imgUrl);
                if (!file.exists()) {
                    IMNotificationUtils.getInstance().showToast(R.string.aliwx_file_read_err, YWChannel.getApplication());
                    return ;
                }

            }
            boolean isNeedCompress = data.getBooleanExtra("need_compress", true);
            mPresenter.sendMultiImageAndVideoMsg(imgUrls,isNeedCompress);
        }
    }

    /**
     * The message size comes from the rectangle's width and height, so the rectangle must be
     * non-null.
     */
    public void createImageMsg(String uri, String localPath, String type, int size, Rect rrect) {
        YWMessage message = YWMessageChannel.createImageMessag(uri, localPath, rrect.width(), rrect.height(), size,type);
        mPresenter.sendMessage(message);
    }

    /**
     * Click order is: the item's own listener, then its handler, then the host's
     * onReplyBarItemClick callback. Each grid's adapter must be a GridViewAdapter for the cast to
     * succeed.
     */
    class OnGridViewItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            GridViewAdapter adapter = (GridViewAdapter) parent.getAdapter();
            if (adapter == null || adapter.getCount() == 0)
                return;
            ReplyBarItem replyBarItem = (ReplyBarItem) adapter.getItem(position);
            if (replyBarItem.getOnClicklistener() != null) {
                replyBarItem.getOnClicklistener().onClick(view);
            } else if (replyBarItem.getHandler() != null) {
                replyBarItem.getHandler().execute();
            } else {
                mFragment.onReplyBarItemClick(replyBarItem, mPresenter.getConversation());
            }
        }
    }


    public boolean isShowing() {
        return isShowing;
    }

    /**
     * Adds only; there is no removal, so a registered listener is kept for the fragment's
     * lifetime.
     */
    public void setOnVisibilityChangeListener(OnVisibilityChangeListener onVisibilityChangeListener) {
        onVisibilityChangeListenerSet.add(onVisibilityChangeListener);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // isShowing is updated before listeners run, so a listener that calls isShowing sees the
        // new value.
        isShowing = !hidden;
        for (OnVisibilityChangeListener onVisibilityChangeListener : onVisibilityChangeListenerSet) {
            onVisibilityChangeListener.onVisibilityChanged(isShowing);
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * Static so callers without a fragment instance can use it. The path comes from the static
     * field, or from preferences after a process restart. The viewer is started for request code
     * 618. The field and preference are then cleared whether or not a viewer started; a null
     * activity only records a monitor failure and keeps the path.
     */
    public static void startShowImgActivity(Activity activity, boolean isMyComputer, UserContext userContext, boolean needRoundImage, float roundPixels) {
        if (userContext == null)
            return;
        if (activity != null) {
            if (mImageTempFile == null && !TextUtils.isEmpty(IMPrefsTools.getStringPrefs(activity, IMAGE_TEMP_FILE))) {
                mImageTempFile = new File(IMPrefsTools.getStringPrefs(activity, IMAGE_TEMP_FILE));
            }
            if (mImageTempFile != null) {
                Intent intent = new Intent(activity, ShowImageActivity.class);
                intent.putExtra("fragmentType", "imageViewer");
                intent.putExtra("extraMyComputer", isMyComputer);
                intent.setAction("action_show_photo");
                intent.putExtra("data", mImageTempFile.getAbsolutePath());
                intent.putExtra("needRoundChattingImg", needRoundImage);
                intent.putExtra("roundPixels", roundPixels);
                intent.putExtra("user_context", userContext);
                intent.putExtra("extraLongUserId", userContext.getLongUserId());
                WxLog.i(TAG, "mFragment.startActivityForResult(intent, ImageHandler.ImageSender.IMAGE_CAMERA_WITH_DATA)");
                activity.startActivityForResult(intent, 618);
            }
            mImageTempFile = null;
            IMPrefsTools.removePrefs(activity, IMAGE_TEMP_FILE);
        } else {
            AppMonitorWrapper.alarmCommitFailWithNetStatus(TAG, "cameraWithData",
                    "-1", "onActivityResult:CAMERA_WITH_DATA:getActivity=null");

        }
    }

    public interface OnVisibilityChangeListener {
        void onVisibilityChanged(boolean isShowing);
    }

    /**
     * Holds request codes 3 and 4 and the extra keys that onActivityResult and dealWithImage read
     * from image results.
     */
    public class ImageHandler {

        public class ImageSender {

            public static final int IMAGE_CAMERA_WITH_DATA = 3;
            public static final int IMAGE_PHOTO_PICKED_WITH_DATA = 4;
            public static final String EXTRA_IMAGE_ORI = "image_ori";
            public static final String EXTRA_IMAGE_COMP = "image_comp";
            public static final String EXTRA_IMAGE_TYPE = "image_type";
            public static final String EXTRA_IMAGE_SIZE = "image_size";
            public static final String EXTRA_IMAGE_ORI_REC = "image_ori_rect";
        }
    }

    @Override
    public Fragment getFragment() {
        return this;
    }
}
