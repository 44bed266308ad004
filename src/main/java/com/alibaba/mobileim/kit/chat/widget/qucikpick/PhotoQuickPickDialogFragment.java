/*
 * Shows a bottom-anchored picker dialog with a horizontal strip of album images (and videos when
 * allowed), loaded page by page. Each page query is posted to an AutoCloseHandler; its results go
 * back to the main looper and are appended to a list that the adapter also holds. The user checks
 * items in the adapter, which calls back onCheckChanged so the bottom button and the edit button
 * are refreshed. With nothing checked the bottom button opens the camera; with items checked it
 * sends their paths through a local broadcast and the IIMgPathCallBack. Camera, gallery and other
 * results arrive in onActivityResult and are forwarded to the same callback. init and the setters
 * must run before the dialog is shown, because view creation and button clicks read the fields
 * they set.
 */
package com.alibaba.mobileim.kit.chat.widget.qucikpick;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.config.ConfigUtils;
import com.alibaba.mobileim.kit.chat.widget.GridViewFragment;
import com.alibaba.mobileim.ui.multi.common.ImageItem;
import com.alibaba.mobileim.ui.multi.common.PhotoChooseHelper;
import com.alibaba.mobileim.ui.multi.common.PhotoSelector;
import com.alibaba.mobileim.ui.multi.lightservice.MultiPickGalleryActivity;
import com.alibaba.mobileim.ui.uicommon.SmallStaticDataShareUtil;
import com.alibaba.mobileim.utility.IMMediaTools;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.mobileim.utility.IMUtil;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.xplugin.photodeal.PhotoDealPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.photodeal.interfacex.IXPhotoDealPluginKitFactory;
import com.alibaba.mobileim.xplugin.photodeal.interfacex.IXPhotoDealer;
import com.alibaba.mobileim.xplugin.videochat.VideoChatPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.videochat.interfacex.IXVideoChatKit;
import com.alibaba.mobileim.xplugin.videochat.interfacex.IXVideoChatPluginKitFactory;
import com.alibaba.util.IMLanguageUtil;
import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.thread.AutoCloseHandler;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.AppMonitorWrapper;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.IWxCallback;
import com.alibaba.wxlib.util.RequestPermissionUtil;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.htao.android.R;
import com.taobao.qui.component.CoToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 照片快速选择器,可设置DialogFragment是否显示原图按钮和修改标题相册图片选择按钮的文本内容
 */
public class PhotoQuickPickDialogFragment extends DialogFragment implements View.OnClickListener, PhotoQuickPickAdapter.OnCheckChangedListener {

    public static String PhotoQuickPickDialogFragmentAction="PhotoQuickPickDialogFragmentAction";
    private static final String TAG = "PhotoQuickPickDialogFragment";
    private TextView takePhotoBtn;
    private TextView choosePhotoBtn;
    private TextView cancelBtn;
    private RecyclerView photoQuickChooseRecyclerView;
    /**
     * Album items shown in the strip. The adapter is built with this list, so a fetched page only
     * appears after addAll and notifyDataSetChanged run on the main thread.
     */
    private ArrayList<ImageItem> mPhotoQuickChooseDataList = new ArrayList<ImageItem>();
    /**
     * File paths of the checked items. The adapter is given this list; onCheckChanged, the send
     * and edit buttons and the gallery launch all read it from here.
     */
    private ArrayList<String> mPhotoQuickChooseCheckedList = new ArrayList<String>();

    //发送原图
    private StringBuilder sendOriginalText = new StringBuilder();
    /**
     * Loaded from SmallStaticDataShareUtil in initSendOrignalBtnStatus. sendLocalPic sends its
     * negation as need_compress, so true means no compression is requested.
     */
    private boolean isUseOrignal = false;

    private PhotoQuickPickAdapter mPhotoQuickPickAdapter;

    private boolean mIsMyComputerConv = false;
    private String extraUtPageName;
    /**
     * Given to photoSelector as its first argument; the same selector is reused for every page
     * query.
     */
    private static final int IMAGEPAGECOUNT = 40;
    private int VIDEOPAGECOUNT = 8;
    /**
     * Bound to the main looper, so results from the page query reach the adapter on the UI thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Set in onAttach and cleared in onDetach. Posted tasks check it for null so they stop once
     * the fragment has been detached.
     */
    private Activity mActivity;
    /**
     * Both this and conversationId default to empty, and sendLocalPic sends no broadcast unless
     * both are non-empty, so init must have run first.
     */
    private String broadcastAction = "";
    private String conversationId = "";
    private boolean isChooseVideo = true;
    /**
     * Passed to the adapter when the view is built and to the gallery screen at click time. A
     * later setMaxChooseCount therefore reaches the gallery but not an adapter that already
     * exists.
     */
    private int maxChooseCount = 9;

    private UserContext mUserContext;
    private int unSelectedColor;
    private int selectedColor;
    private float mRoundRadiusPixels; //发送图片的圆角弧度
    private EndLessOnScrollListener mEndLessOnScrollListener;
    private ImageView sendOriginalCheckImageView;
    private TextView editBtn;
    private View mView;
    private LayoutInflater mInflater;
    private IIMgPathCallBack pathCallBack;
    private String titleRightText = SysUtil.getApplication().getString(R.string.aliyw_chat_send);
    private boolean mShowOriginal = true;
    private boolean mNeedRoundChattingImage;

    /**
     * The Long.MAX_VALUE arguments leave the range open; the paging cursor is applied through
     * setStartTime and setStartId before each query.
     */
    private PhotoSelector photoSelector = new PhotoSelector(IMAGEPAGECOUNT, Long.MAX_VALUE, 0, Long.MAX_VALUE, "photochoose_all_bucket");
    /**
     * Paging cursor, shared with startId. fetchImageItemFromAlbum resets both to Long.MAX_VALUE.
     * After each non-empty page they take the last item's dateAdded and imageId, so the next query
     * continues from that item.
     */
    private long startTime = Long.MAX_VALUE;
    private long startId = Long.MAX_VALUE;

    /**
     * Runs the album page queries. Their results are handed back to the main thread through
     * uiHandler.
     */
    private AutoCloseHandler autoCloseHandler = new AutoCloseHandler();

    /**
     * @param userContext userContext
     * @param isMyComputerConv isMyComputerConv
     * @param extraUtPageName extraUtPageName
     * @param broadcastAction broadcastAction
     * @param conversationId conversationId 当前会话Id
     */
    public void init(UserContext userContext, boolean isMyComputerConv, String extraUtPageName, String broadcastAction, String conversationId) {
        // Stores the session values read later. A null userContext stops choosePhotoBtnClick from
        // opening the gallery, and for app id 3 it also hides the edit button.
        this.mUserContext = userContext;
        this.mIsMyComputerConv = isMyComputerConv;
        this.extraUtPageName = extraUtPageName;
        this.broadcastAction = broadcastAction;
        this.conversationId = conversationId;
    }

    /**
     * 设置是否可以选取视频。
     * @param chooseVideo chooseVideo
     */
    public void setChooseVideo(boolean chooseVideo){
        // Read when the adapter is built and again on every page fetch. Changing it after the view
        // exists changes the queries but not the adapter's flag.
        isChooseVideo = chooseVideo;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A full-screen, no-title style; initDialogWindow then narrows the window to a
        // wrap-content sheet at the bottom.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_NoTitleBar_Fullscreen);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
        WxLog.i(TAG, "onAttach");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
        WxLog.i(TAG, "onDetach");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initDialogWindow();
        initView(inflater);
        // The listener returns true for every key it receives, so it consumes them all, and only
        // the back key hides the dialog.
        mView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    hideDialogFragment();
                }
                return true;
            }
        });
        return mView;
    }

    /**
     * Pins the window to the bottom, full width and as tall as its content. The transparent
     * ColorDrawable means only the inflated layout is visible.
     */
    private void initDialogWindow() {
        getDialog().getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
        layoutParams.width= ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.x = 0;
        getDialog().getWindow().setAttributes(layoutParams);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    private void initView(LayoutInflater inflater) {
        // Inflates with the application's LayoutInflater instead of the one passed in, and with no
        // parent.
        mInflater = LayoutInflater.from(SysUtil.sApp);
        mView = mInflater.inflate(R.layout.aliwx_chatting_quick_pick_fragment, null);
        mView.setWillNotDraw(false);
        // Clicks that reach the root view, such as taps on empty space around the panel, close the
        // dialog.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialogFragment();
            }
        });
        // Uses mActivity, which onAttach has set before the view is created.
        unSelectedColor = ContextCompat.getColor(mActivity, R.color.aliwx_quick_pick_send);
        selectedColor = ContextCompat.getColor(mActivity, R.color.aliwx_quick_pick_send_selected);
        // The views must be found first. setupPhotoQuickChooseListView starts a fetch that calls
        // clearLastPick, and clearLastPick touches the buttons and the checkbox right away.
        allFindViewById();
        setupPhotoQuickChooseListView();
        initSendOrignalBtnStatus();
        takePhotoBtn.setOnClickListener(this);
        choosePhotoBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        sendOriginalCheckImageView.setOnClickListener(this);
        editBtn.setOnClickListener(this);

        initEditBtn();
    }

    /**
     * Hides the edit button for app id 3 when there is no user context or config disables editing,
     * and always for app id 8. For any other app it stays visible only when the photo-deal plugin
     * factory exists and can create a dealer.
     */
    private void initEditBtn() {
        if (IMChannel.getAppId() == 3
                && (mUserContext == null
                || ConfigUtils.disableTaoBaoEditPhoto(mUserContext.getLongUserId()))) {
            editBtn.setVisibility(View.GONE);
        } else if( IMChannel.getAppId() == 8){
            editBtn.setVisibility(View.GONE);
        } else {
            IXPhotoDealPluginKitFactory mXPhotoDealer = PhotoDealPluginKitFactoryMgr.getInstance().getPluginFactory();
            if (mXPhotoDealer == null) {
                WxLog.i("MultiPickGalleryActivity", "不支持图片编辑功能");
                editBtn.setVisibility(View.GONE);
            } else {
                if (mXPhotoDealer.createPhotoDealer(IMChannel.getApplication()) == null) {
                    editBtn.setVisibility(View.GONE);
                }
            }
        }
    }

    private void setupPhotoQuickChooseListView() {
        // The adapter shares both lists with this fragment and reports check changes through
        // onCheckChanged.
        mPhotoQuickPickAdapter = new PhotoQuickPickAdapter(photoQuickChooseRecyclerView, mActivity, mPhotoQuickChooseDataList, mPhotoQuickChooseCheckedList);
        mPhotoQuickPickAdapter.setCanChooseVideo(isChooseVideo);
        mPhotoQuickPickAdapter.setmMaxCount(maxChooseCount);
        mPhotoQuickPickAdapter.setmOnCheckChangedListener(this);
        mPhotoQuickPickAdapter.setHasStableIds(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        photoQuickChooseRecyclerView.setLayoutManager(linearLayoutManager);
        photoQuickChooseRecyclerView.setAdapter(mPhotoQuickPickAdapter);
        photoQuickChooseRecyclerView.setHasFixedSize(true);
        // Loads the first page, resetting the cursor and clearing any previous selection.
        fetchImageItemFromAlbum();
        // The listener holds this view's layout manager, so a new one is built for each view.
        mEndLessOnScrollListener = null;
        if (mEndLessOnScrollListener == null){
            mEndLessOnScrollListener = new EndLessOnScrollListener(linearLayoutManager) {
                @Override
                public void onLoadMore(int current_page) {
                    // Load-more is ignored while the list is empty, so the strip never asks for a
                    // second page before the first one has arrived.
                    if (mPhotoQuickChooseDataList!=null&&!mPhotoQuickChooseDataList.isEmpty()){
                        fetchImageItemFromAlbumNextPage();
                    }
                }
            };
        }
        photoQuickChooseRecyclerView.addOnScrollListener(mEndLessOnScrollListener);
    }

    /**
     * Does nothing when there is no fragment manager or host. It also returns early when the
     * activity is gone or finishing, the manager is destroyed, or the dialog is not visible.
     */
    public void hideDialogFragment(){
        if ( (getFragmentManager() != null&&getHost() !=null) ) {
            if (mActivity == null || mActivity.isFinishing() || getFragmentManager().isDestroyed() || !isVisible()){
                WxLog.i(TAG, "hideDialogFragment isVisible="+isVisible());
                return;
            }
            try {
                // Dismissing while allowing state loss lets the dialog close even after the
                // activity has saved its state. Any exception is logged and reported to the
                // monitor instead of being rethrown.
                dismissAllowingStateLoss();
                WxLog.i(TAG, "hideDialogFragment");
            } catch (Exception e) {
                WxLog.i(TAG, "hideDialogFragment e="+e.toString());
                AppMonitorWrapper.alarmCommitFailWithNetStatus("hide_" + TAG , "hide", "-101", "hide dialog fail");
            }
        }else {
            WxLog.i(TAG, "hideDialogFragment isVisible="+isVisible());
        }
    }

    /**
     * Shows the dialog through the given manager and does nothing when the manager is null.
     */
    public void showDialogFragment(FragmentManager fragmentManager, String tag) {

        if (fragmentManager == null){
            WxLog.i(TAG, "showDialogFragment, manager is null");
            return;
        }
        // A fragment that is already added is normally not shown again.
        if (isAdded() || isVisible()){
            WxLog.i(TAG, "showDialogFragment isAdded="+isAdded()+" isVisiblw="+isVisible());

            // On vivo devices running Android P or newer, a dialog that is already added is
            // dismissed first and then shown again instead of being skipped.
            if (Build.MANUFACTURER.equalsIgnoreCase("vivo")
                    && Build.BRAND.equalsIgnoreCase("vivo")
                    && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)){
                dismiss();
                WxLog.i(TAG, "showDialogFragment call dismiss");
            } else {
                return;
            }
        }
        WxLog.i(TAG, "showDialogFragment");
        try {
            // Exceptions from show are only printed, so a failed show leaves the dialog hidden and
            // does not crash.
            super.show(fragmentManager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The synchronized modifier only covers posting the task; the query and the cursor update run
     * later inside the posted Runnable.
     */
    public synchronized void fetchImageItemFromAlbumNextPage(){
        autoCloseHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mActivity == null ){
                    return;
                }

                final List<ImageItem> result = new ArrayList<>();

                photoSelector.setStartTime(startTime);
                photoSelector.setStartId(startId);

                // Runs the images-and-videos query when videos may be chosen, otherwise the
                // images-only query; both fill the result list.
                if (isChooseVideo) {
                    PhotoChooseHelper.getHelper().getImagesAndVideoListPage(photoSelector, result);
                } else {
                    PhotoChooseHelper.getHelper().getImageListPage(photoSelector, result);
                }

                if(!result.isEmpty()){
                    ImageItem imageItem = result.get(result.size() -1);
                    startTime = imageItem.getDateAdded();
                    startId = imageItem.getImageId();
                }

                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mPhotoQuickChooseDataList.addAll(result);
                        mPhotoQuickPickAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * Clears the strip and the selection at once on the caller's thread. The first page is then
     * added only when the posted query completes.
     */
    public void fetchImageItemFromAlbum(){
        clearLastPick();
        startTime = Long.MAX_VALUE;
        startId = Long.MAX_VALUE;
        fetchImageItemFromAlbumNextPage();
    }

    private void allFindViewById() {
        photoQuickChooseRecyclerView = (RecyclerView)mView.findViewById(R.id.photo_quick_choose_list);
        takePhotoBtn = (TextView) mView.findViewById(R.id.take_photo);
        choosePhotoBtn = (TextView)mView.findViewById(R.id.choose_photo);
        cancelBtn = (TextView) mView.findViewById(R.id.cancel);
        // The edit button is the view with id send_original, and onClick routes both it and
        // send_original_check to editBtnClick.
        editBtn =(TextView) mView.findViewById(R.id.send_original);
        sendOriginalCheckImageView = (ImageView) mView.findViewById(R.id.send_original_check);
    }

    /**
     * Dispatches on view id; the bottom button changes between taking a photo and sending
     * depending on the selection.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.take_photo) {
            takePhotoBtnClick();

        } else if (id == R.id.choose_photo) {
            choosePhotoBtnClick();

        } else if (id == R.id.cancel) {
            cancelBtnClick();

        } else if (id == R.id.send_original_check
                || id == R.id.send_original) {
            editBtnClick();

        }
    }

    /**
     * Editing needs exactly one checked path and is turned off for app id 8. An empty path shows a
     * toast; a missing plugin factory or dealer ends the call without any message.
     */
    private void editBtnClick() {
        if (mPhotoQuickChooseCheckedList == null
                || mPhotoQuickChooseCheckedList.isEmpty()
                || mPhotoQuickChooseCheckedList.size() > 1) {
            return;
        }
        if(IMChannel.getAppId() == 8) {
            return ;
        }

        String path = mPhotoQuickChooseCheckedList.get(0);
        if (TextUtils.isEmpty(path)) {
            CoToast.show(mActivity, getString(R.string.aliwx_img_path_error));
            return;
        }
        IXPhotoDealPluginKitFactory mXPhotoDealer = PhotoDealPluginKitFactoryMgr.getInstance().getPluginFactory();
        if (mXPhotoDealer == null) {
            WxLog.i("MultiPickGalleryActivity", "不支持图片编辑功能");
            return;
        }
        IXPhotoDealer iXPhotoDealer = mXPhotoDealer.createPhotoDealer(IMChannel.getApplication());
        if (iXPhotoDealer == null) {
            return;
        }

        // The dealer receives the path, the current language and the app id, and is started on
        // mActivity.
        Bundle params = new Bundle();
        params.putString("path", path);
        params.putString("language", IMLanguageUtil.getCurLanguage());
        params.putInt("fromapp",IMChannel.getAppId());
        iXPhotoDealer.callPhotoDealProcess(mActivity, params);
    }

    @Deprecated
    private void sendOriginalBtnClick() {
        UTWrapper.controlClick(extraUtPageName, "Page_Chat_Button_选择原图");
        isUseOrignal = !isUseOrignal;
        SmallStaticDataShareUtil.setUseOrignal(isUseOrignal);
        if (isUseOrignal) {
            sendOriginalCheckImageView.setBackgroundResource(R.drawable.checkbox_pressed);
        } else {
            sendOriginalCheckImageView.setBackgroundResource(R.drawable.aliwx_common_checkbox_normal_20);
        }
    }

    /**
     * Needs read-storage permission. The permission result comes back through
     * onRequestPermissionsResult, which runs this callback.
     */
    @SuppressLint("StringFormatMatches")
    private void choosePhotoBtnClick() {
        UTWrapper.controlClick(extraUtPageName, "Photo_SelectFromPhoto");
        RequestPermissionUtil.requestReadSdCardPermission(this, new IWxCallback() {
            @Override
            public void onSuccess(Object... args) {
                long size = IMUtil.getSDFreeSize();
                // A negative free-size value is not treated as low space; only values from 0 up to
                // but not including 2 block the action.
                if(size >= 0 && size < 2) {
                    IMNotificationUtils.getInstance().showToast(
                            R.string.aliwx_no_enough_sdcard_size, mActivity);
                    return;
                }
                if (mUserContext != null) {
                    Intent intent = new Intent(mActivity, MultiPickGalleryActivity.class);
                    intent.putExtra("mIsMyComputerConv", mIsMyComputerConv);
                    intent.putExtra("maxCount", maxChooseCount);
                    intent.putExtra("max_toast",String.format(mActivity.getString(R.string.aliyw_chat_image_count_limit,maxChooseCount)));
                    intent.putExtra("need_choose_original_pic", mShowOriginal);
                    intent.putExtra("user_context", mUserContext);
                    intent.putExtra("titleRightText", titleRightText);
                    // The current checked paths are passed along, so the gallery opens with the
                    // same selection.
                    intent.putStringArrayListExtra("pre_checked_images", mPhotoQuickChooseCheckedList);
                    intent.putExtra("can_choose_video", isChooseVideo);
                    // Request code 10 is handled in onActivityResult. The gallery is started from
                    // the activity, not the fragment, so the result reaches the activity's
                    // onActivityResult first.
                    mActivity.startActivityForResult(intent, 10);

                }
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(int code, String info) {
                IMNotificationUtils.getInstance().showToast(R.string.aliwx_no_permission,getActivity());
            }
        });


    }

    private void cancelBtnClick() {
        hideDialogFragment();
    }

    /**
     * With nothing checked the bottom button opens the camera; otherwise it sends the checked
     * items, matching the label set in changeSendBtnStatus.
     */
    private void takePhotoBtnClick() {
        if (mPhotoQuickChooseCheckedList.isEmpty()){
            takePhoto();
        } else {
            sendPhoto();
        }
    }
   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
       WxLog.d(TAG, "onRequestPermissionsResult, requestCode = " + requestCode);
       if(grantResults != null && grantResults.length > 0){
           WxLog.d(TAG, "grantResult = " + grantResults[0]);
       }
       // The stored callback is taken and cleared on every result, whatever the request code. Only
       // request code 1 then calls it, using the first grant result, and for any other code the
       // callback is dropped.
       IWxCallback callback = RequestPermissionUtil.getAndClearCallback();
        if (requestCode == 1) {
            if (grantResults == null
                    || grantResults.length == 0
                    || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (callback != null) {
                    callback.onError(0, "");
                }
            } else {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        }
    }

    /**
     * Needs camera permission, enough free space and no video chat with a target id. Only then is
     * a temp file created for the camera.
     */
    private void takePhoto() {
        IMChannel.getAppId();
        UTWrapper.controlClick(extraUtPageName, "Page_Chat_Button_点击相册里拍照");
        RequestPermissionUtil.requestCameraPermission(this, new IWxCallback() {
            @Override
            public void onSuccess(Object... args) {
                long size = IMUtil.getSDFreeSize();
                if(size >= 0 && size < 2) {
                    IMNotificationUtils.getInstance().showToast(
                            R.string.aliwx_no_enough_sdcard_size, mActivity);
                    return;
                }
                // A video-chat kit that reports a non-empty target id blocks the camera and shows
                // a toast instead.
                IXVideoChatPluginKitFactory mPlugin = VideoChatPluginKitFactoryMgr.getInstance().getPluginFactory();
                if (mPlugin != null) {
                    IXVideoChatKit mXVideoChatKit = mPlugin.createVideoChatKit();
                    if (mXVideoChatKit != null &&
                            !TextUtils.isEmpty(mXVideoChatKit.getTargetId())) {
                        IMNotificationUtils.getInstance().showToast(getActivity().getString(R.string.aliwx_video_chat_not_voice), getActivity());
                        return;
                    }
                }
                WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
                    @Override
                    public void run() {
                        // The temp file is named after the current time in milliseconds inside the
                        // storage path. The work returns early when the fragment was detached in
                        // the meantime.
                        final File mImageTempFile = new File(StorageConstant.getFilePath(), "" + System.currentTimeMillis());
                        if (mActivity == null) {
                            return;
                        }
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mImageTempFile != null) {
                                    // The temp path is saved in preferences before the camera
                                    // starts, so it can still be found after the camera returns.
                                    IMPrefsTools.setStringPrefs(IMChannel.getApplication(),"imageTempFile", mImageTempFile.getAbsolutePath());
                                    // Request code 1 comes back in onActivityResult, which opens
                                    // the image screen when the result is OK.
                                    IMMediaTools.startCameraActivity(mActivity, PhotoQuickPickDialogFragment.this, mImageTempFile, 1);
                                } else {
                                    IMNotificationUtils.getInstance().showToast(R.string.aliwx_insert_sdcard, IMChannel.getApplication());
                                }
                            }
                        });
                    }
                });


            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(int code, String info) {
                IMNotificationUtils.getInstance().showToast(R.string.aliwx_no_permission, getActivity());
            }
        });
    }


    /**
     * Sends only when at least one path is checked and both broadcastAction and conversationId are
     * non-empty.
     */
    protected void sendLocalPic() {
        if (mPhotoQuickChooseCheckedList == null || mPhotoQuickChooseCheckedList.isEmpty()){
            WxLog.e("sendLocalPic", "Error null:" + (mPhotoQuickChooseCheckedList == null) + "" + mPhotoQuickChooseCheckedList.isEmpty() + "");
            return;
        }
        if (TextUtils.isEmpty(broadcastAction) || TextUtils.isEmpty(conversationId)){
            return;
        }
        Intent intent = new Intent(broadcastAction);
        intent.putExtra("conversationId", conversationId);
        // The broadcast and the path callback both get a copy. Clearing or changing the checked
        // list afterwards does not change what was sent.
        ArrayList<String> result = new ArrayList<>(mPhotoQuickChooseCheckedList);
        utClick(result);
        intent.putStringArrayListExtra("result_list", result);
        intent.putExtra("need_compress", !isUseOrignal);
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
        WxLog.d("IMUpload", "PhotoQuickPickDialogFragment" + " sendLocalPic() result size=" + result.size());

        sendPath(result);
    }

    /**
     * Records one click event per media kind, whatever the number of items. Example: an image path
     * followed by a video path records both events, and the loop stops as soon as both kinds have
     * been seen.
     */
    private void utClick(ArrayList<String> result) {
        boolean hasVideo = false;
        boolean hasPic = false;
        if (null != result) {
            for (String filePath : result) {
                // A path counts as video when isVideoItem returns non-null; every other path
                // counts as a picture.
                if (PhotoChooseHelper.getHelper().isVideoItem(filePath) != null) {
                    hasVideo = true;
                } else {
                    hasPic = true;
                }

                if (hasPic && hasVideo) {
                    break;
                }
            }
        }

        if (hasPic){
            UTWrapper.controlClick(extraUtPageName, "Photo_SendPicture");
        }
        if (hasVideo){
            UTWrapper.controlClick(extraUtPageName, "ShortVideo_Send");
        }
    }

    /**
     * Hides the dialog and then sends the selection captured in the checked list.
     */
    protected void sendPhoto() {
        hideDialogFragment();
        sendLocalPic();
    }

    /**
     * Empties the strip and the selection and resets every button's state. The callback then gets
     * the now-empty checked list itself, not a copy.
     */
    private void clearLastPick(){
        mPhotoQuickChooseDataList.clear();
        mPhotoQuickChooseCheckedList.clear();
        initSendOrignalBtnStatus();
        changeEditBtnStatus();
        changeSendBtnStatus();
        if(pathCallBack != null ){
            pathCallBack.setSelectImgPath(mPhotoQuickChooseCheckedList);
        }

    }

    /**
     * The flag comes from state kept in SmallStaticDataShareUtil, outside this instance, and sets
     * the checkbox background to match.
     */
    private void initSendOrignalBtnStatus() {
        isUseOrignal = SmallStaticDataShareUtil.isUseOrignal();
        if (isUseOrignal) {
            sendOriginalCheckImageView.setBackgroundResource(R.drawable.checkbox_pressed);
        } else {
            sendOriginalCheckImageView.setBackgroundResource(R.drawable.aliwx_common_checkbox_normal_20);
        }
    }

    private String getCurrentTotalPicSize() {
        if (mPhotoQuickChooseCheckedList == null || mPhotoQuickChooseCheckedList.isEmpty()) {
            return mActivity.getString(R.string.aliyw_chat_original_image);
        } else {
            long totalSize = 0;
            for (String picPath : mPhotoQuickChooseCheckedList) {
                if (!TextUtils.isEmpty(picPath)) {
                    File file = new File(picPath);
                    if (file.exists() && file.isFile()) {
                        totalSize += file.length();
                    }
                }
            }
            if (totalSize > 0) {
                sendOriginalText.delete(0, sendOriginalText.length());
                sendOriginalText.append(mActivity.getString(R.string.aliyw_chat_original_image)).append("(").append(IMUtil.bytes2KOrM(totalSize, 0, 1))
                        .deleteCharAt(sendOriginalText.length() - 1)//删除最后一个字符
                        .append(")");
                return sendOriginalText.toString();
            } else {
                return mActivity.getString(R.string.aliyw_chat_original_image);
            }
        }
    }

    /**
     * The adapter calls this after the checked list changes, so both buttons reflect the new
     * selection.
     */
    @Override
    public void onCheckChanged() {
        changeSendBtnStatus();
        changeEditBtnStatus();
    }

    private void changeEditBtnStatus(){
        // The checks short-circuit, so get(0) runs only on a list with exactly one element.
        // Editing is enabled only for a single non-empty path that is not a video.
        if (mPhotoQuickChooseCheckedList == null
                || mPhotoQuickChooseCheckedList.isEmpty()
                || mPhotoQuickChooseCheckedList.size() > 1
                || TextUtils.isEmpty(mPhotoQuickChooseCheckedList.get(0))
                || PhotoChooseHelper.getHelper().isVideoItem(mPhotoQuickChooseCheckedList.get(0)) != null) {
            editBtn.setEnabled(false);
            editBtn.setTextColor(ContextCompat.getColor(mActivity,R.color.aliwx_color_gray_02));
        }else {
            editBtn.setEnabled(true);
            editBtn.setTextColor(ContextCompat.getColor(mActivity,R.color.aliwx_quick_pick_edit_text));
        }
    }

    /**
     * Example: with 3 checked items the button uses the selected colour and reads the send string,
     * a space, "3", a space, then the photo suffix string. An empty selection restores the
     * take-photo label.
     */
    private void changeSendBtnStatus(){
        if (mPhotoQuickChooseCheckedList.isEmpty()) {
            takePhotoBtn.setTextColor(unSelectedColor);
            takePhotoBtn.setText(getString(R.string.aliyw_chat_take_photo));
        } else {
            takePhotoBtn.setTextColor(selectedColor);
            takePhotoBtn.setText(IMChannel.getApplication().getString(R.string.aliyw_chat_send) + " " + mPhotoQuickChooseCheckedList.size() + " " + getString(R.string.aliwx_send_photo_));
        }
    }

    /**
     * Read by the adapter only when the view is built, but by the gallery launch at each click.
     */
    public void setMaxChooseCount(int maxChooseCount) {
        this.maxChooseCount = maxChooseCount;
    }

    public void setTitleRightText(String titleRightText) {
        this.titleRightText = titleRightText;
    }

    public void setShowOriginal(boolean showOriginal) {
        mShowOriginal = showOriginal;
    }

    /**
     * Kept for the image screen that opens after a successful camera capture.
     */
    public void setImgParams(boolean needRoundChattingImage, float roundRadiusPixels) {
        this.mNeedRoundChattingImage = needRoundChattingImage;
        this.mRoundRadiusPixels = roundRadiusPixels;
    }

    /**
     * Handles request codes 1 (camera), 618, 10 (gallery) and 26. Each path list it gets, or
     * builds, is forwarded through sendPath.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                GridViewFragment.startShowImgActivity(getActivity(), false, mUserContext, mNeedRoundChattingImage, mRoundRadiusPixels);
            } else {
                // A cancelled capture drops the saved temp path, as showing it would have.
                IMPrefsTools.removePrefs(IMChannel.getApplication(), GridViewFragment.IMAGE_TEMP_FILE);
            }
        } else if (requestCode == 618) {
            if (data != null) {
                ArrayList<String> result = data.getStringArrayListExtra("result_list");
                if (result != null) {
                    Log.e("hj", "pics " + result);
                }
                // Forwards the list even when the extra is missing, so the callback can receive
                // null.
                sendPath(result);
            }
        } else if (requestCode == 10) {
            if (data != null) {
                sendPath(data.getStringArrayListExtra("result_list"));
            }
        } else if (requestCode == 26){
            // Uses the result's resultPath when the result is OK and has data. Otherwise it falls
            // back to the resultPath preference and returns without sending when that is empty.
            String resultPath;
            if (resultCode == Activity.RESULT_OK && data != null) {
                resultPath = data.getStringExtra("resultPath");
            } else {
                resultPath = IMPrefsTools.getStringPrefs(IMChannel.getApplication(),"resultPath");
                WxLog.i(TAG, "respath="+resultPath);
                if (TextUtils.isEmpty(resultPath)) {
                    return;
                }
            }
            ArrayList<String> paths = new ArrayList<>();
            paths.add(resultPath);
            sendPath(paths);
        }
    }

    /**
     * Does nothing when no callback is set; null lists are passed through unchanged.
     */
    private void sendPath(ArrayList<String> path){
        if(pathCallBack != null ){
            pathCallBack.onImgPathCallBack(path);
        }
    }

    public void setPathCallBack(IIMgPathCallBack pathCallBack) {
        this.pathCallBack = pathCallBack;
    }

    /**
     * Implemented by the host. onImgPathCallBack receives the paths to send; setSelectImgPath
     * receives the checked list after clearLastPick has emptied it.
     */
    public interface IIMgPathCallBack {
        void onImgPathCallBack(ArrayList<String> pathList);
        void setSelectImgPath(ArrayList<String> mPhotoQuickChooseCheckedList);
    }
}
