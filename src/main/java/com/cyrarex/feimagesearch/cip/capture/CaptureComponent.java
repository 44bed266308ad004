/*
 * Runs the camera capture tab: it finds and wires the album, hot-entry, banner and snapshot views,
 * then takes photos and hands them to the search page. Two flags track whether the activity is
 * resumed and whether the tab is attached. Only when both are true does onBecameVisible hook up
 * frame callbacks, the detection overlay and motion monitoring; onBecameInvisible undoes this when
 * either flag drops. A shot starts in doTakePictureProcess, which takes one of two routes. If a
 * main detected part and a net manager both exist, it converts the last YUV frame; otherwise it
 * asks the renderer for a new picture. Dark images go through a confirmation dialog, and
 * prepareForSRP then resizes, saves and navigates. A jump lock blocks repeated taps; failures
 * release it, and so does the next onBecameVisible.
 */
package com.cyrarex.feimagesearch.cip.capture;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrarex.feimagesearch.FEISConstant;
import com.cyrarex.feimagesearch.adapter.ActivityUtil;
import com.cyrarex.feimagesearch.adapter.GlobalAdapter;
import com.cyrarex.feimagesearch.adapter.LogUtil;
import com.cyrarex.feimagesearch.adapter.NavAdapter;
import com.cyrarex.feimagesearch.adapter.UTAdapter;
import com.cyrarex.feimagesearch.cip.camera.CameraWrapper;
import com.cyrarex.feimagesearch.cip.camera.FEISCameraRenderer;
import com.cyrarex.feimagesearch.cip.camera.FEISTakePictureListener;
import com.cyrarex.feimagesearch.cip.capture.category.DeviceMotionDetector;
import com.cyrarex.feimagesearch.cip.capture.category.DeviceMotionListener;
import com.cyrarex.feimagesearch.cip.capture.components.ActivityBannerComponent;
import com.cyrarex.feimagesearch.cip.capture.components.CaptureHeaderComponent;
import com.cyrarex.feimagesearch.cip.capture.components.GuideTipComponent;
import com.cyrarex.feimagesearch.cip.capture.components.IPLTBaseComponent;
import com.cyrarex.feimagesearch.cip.net.ICipCaptureNetManager;
import com.cyrarex.feimagesearch.cip.net.ICipNetManager;
import com.cyrarex.feimagesearch.cip.qr.IQrManager;
import com.cyrarex.feimagesearch.cip.qr.IQrManagerCreator;
import com.cyrarex.feimagesearch.config.ConfigModel;
import com.cyrarex.feimagesearch.config.bean.SwitchConfig;
import com.cyrarex.feimagesearch.detect.DetectResult;
import com.cyrarex.feimagesearch.detect.DetectResultRenderHandler;
import com.cyrarex.feimagesearch.model.AlbumParamModel;
import com.cyrarex.feimagesearch.model.CipParamModel;
import com.cyrarex.feimagesearch.model.IrpParamModel;
import com.cyrarex.feimagesearch.model.PhotoFrom;
import com.cyrarex.feimagesearch.result.IrpController;
import com.cyrarex.feimagesearch.result.IrpPresenter;
import com.cyrarex.feimagesearch.search.SearchMonitor;
import com.cyrarex.feimagesearch.ui.DetectView;
import com.cyrarex.feimagesearch.util.DensityUtil;
import com.cyrarex.feimagesearch.util.ISMediaUtil;
import com.cyrarex.feimagesearch.util.ResourceUtil;
import com.cyrarex.feimagesearch.util.RunnableEx;
import com.cyrarex.feimagesearch.util.ThreadDispatcher;
import com.cyrarex.imagesearch.component.preview.AlbumImageVO;
import com.cyrarex.imagesearch.component.preview.DefaultPreviewListener;
import com.cyrarex.imagesearch.component.preview.PreviewManager;
import com.cyrarex.imagesearch.utils.ISUtil;
import com.cyrarex.imagesearch.utils.MediaUtil;
import com.cyrarex.imagesearch.utils.ToastUtil;
import com.taobao.htao.android.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

/**
 * Camera Capture Page
 */
public class CaptureComponent implements View.OnClickListener,
                                         CameraWrapper.PreviewFrameCallback, DeviceMotionListener, IPLTBaseComponent, DetectResultRenderHandler.CallBack, DetectView.DetectClickCallback {

    /**
     * Request code passed to startActivityForResult when the album is opened, so the album result
     * can be told apart from other requests.
     */
    public static final int REQUEST_CODE_LOAD_ALBUM_CLOTHING_SCANNING = 997;

    /**
     * Static switch read only in initAllFind during construction. When false, the hot-entry layout
     * is hidden whatever the config says, and changing it later does not affect an instance that
     * already exists.
     */
    public static boolean sFindButton = true;

    /**
     * Static factory consulted only in the constructor, and only when mixScanAndCapture is on. It
     * must be set before construction; if it is still null, mQrManager stays null.
     */
    public static IQrManagerCreator sQrManagerCreator = null;

    /**
     * Anchor view for the album preview popup shown in showAlbumTask.
     */
    private View mCaptureAlbumBtn;
    private View mCaptureHotLayout;
    private View mCaptureHotBtn;
    private View mHotDot;
    private TextView mCaptureHotTitle;
    private TUrlImageView mHotImage;

    /**
     * Root of the tab; onAttach and onDetach toggle its visibility.
     */
    private FrameLayout mContainer;
    private FrameLayout mBannerContainer;
    @Nullable
    private ActivityBannerComponent mBannerComponent;// 广告层

    /**
     * Activity used for view lookup, dialogs, broadcasts, navigation and startActivityForResult.
     * Photo callbacks re-check that it is not finishing before using it.
     */
    private Activity context;
    private FEISCameraRenderer mCameraRenderer;

    /**
     * isVisibleToUser needs both of these flags. onResume and onPause flip the first, and onAttach
     * and onDetach flip the second. Each side calls onBecameVisible or onBecameInvisible only when
     * the other flag is already set, so each real transition fires once.
     */
    private volatile boolean mActivityVisible = false;
    private volatile boolean mTabVisible = false;
    /**
     * True when a shot comes from tapping a detected part. prepareForSRP then tags the photo
     * CAPTURE_DETECT instead of TAKE; the tab-icon click and onBecameVisible reset it.
     */
    private boolean mFromInnerClick = false;
    /**
     * Set after navigating to the search page, so that the following onBecameInvisible leaves
     * detection results on screen; that method clears the flag again.
     */
    private boolean mSkippingClearAnimation = false;

    private DeviceMotionDetector mMotionDetector;
    private boolean mDeviceStand;

    private final DetectResultRenderHandler mDetectResultHandler;

    private final GuideTipComponent mGuideTipComponent;

    private ImageView mSnapshotImageView;

    private final CipParamModel mCipParamModel;
    private final CaptureHeaderComponent mHeaderComponent;

    @Nullable
    private final ICipCaptureNetManager mNetManager;
    @Nullable
    private IQrManager mQrManager = null;

    /**
     * Preview size recorded by onFrame and passed to takePictureUsingYuv to interpret the last YUV
     * buffer. Both stay 0 until a frame with readable parameters arrives.
     */
    private int mWidth;
    private int mHeight;

    private long mVisibleTimeStamp = -1;
    /**
     * Lets the mixed-mode detection hint run only on the first onBecameVisible of this instance.
     */
    private boolean mFirstVisible = true;
    /**
     * True during the three-second hint window. While set, onClickAt ignores taps and onDeviceMove
     * keeps the demo frame instead of clearing results.
     */
    private boolean mHintTextShown = false;

    // 防止高频率重复点击事件
    private volatile boolean mLocked = false;

    /**
     * The order matters: findViews must run before init, because init passes mHotDot, which
     * initAllFind assigns, to CaptureModel.showHotDot.
     */
    public CaptureComponent(Activity activity,
                            FEISCameraRenderer cameraRenderer,
                            CipParamModel cipParamModel,
                            CaptureHeaderComponent captureHeaderComponent,
                            DetectResultRenderHandler detectResultHandler,
                            GuideTipComponent guideTipComponent,
                            @Nullable ICipNetManager netManager) {
        this.context = activity;
        this.mCameraRenderer = cameraRenderer;

        mCipParamModel = cipParamModel;
        mHeaderComponent = captureHeaderComponent;
        mDetectResultHandler = detectResultHandler;
        mGuideTipComponent = guideTipComponent;
        // Stores the capture-specific view of the net manager. A null here disables the
        // last-detect photo route in doTakePictureProcess.
        mNetManager = (netManager != null) ? netManager.inCapture() : null;

        if (ConfigModel.mixScanAndCapture()) {
            // A QR manager is requested only in mixed scan-and-capture mode, and only if a creator
            // was installed.
            mQrManager = sQrManagerCreator != null ? sQrManagerCreator.create() : null;
            if (mQrManager != null) {
                IQrManager.Callback callback = new IQrManager.Callback() {

                };
            }
        }

        findViews();

        init();
    }

    protected void init() {
        // 「全能扫」角标
        CaptureModel.showHotDot(context, mHotDot);

        // The motion listener is registered here, but monitoring only starts and stops in
        // onBecameVisible and onBecameInvisible.
        mMotionDetector = new DeviceMotionDetector(context, 300, 3.5f);
        mMotionDetector.addMotionListener(this);
    }

    private void findViews() {
        mContainer = (FrameLayout) context.findViewById(R.id.capture_tab_root);

        // 营销图
        mBannerContainer = (FrameLayout) context.findViewById(R.id.captureLayerContainer);
        // The banner component is created and shown immediately, at construction time.
        mBannerComponent = new ActivityBannerComponent(context, mBannerContainer);
        mBannerComponent.showBanners();

        // 相册按钮
        mCaptureAlbumBtn = context.findViewById(R.id.albumBtnLayout);
        // Clicks are routed to onClick, which dispatches on the view id.
        context.findViewById(R.id.albumBtnLayout).setOnClickListener(this);

        mSnapshotImageView = (ImageView) context.findViewById(R.id.feis_capture_snapshot);

        // This must come before the dot background below, because initAllFind is what assigns
        // mHotDot.
        initAllFind();

        // 设置「全能扫」角标背景
        GradientDrawable dotGd = new GradientDrawable();
        dotGd.setColor(Color.RED);
        // Rounds the red dot with a 2.5 dp corner radius.
        dotGd.setCornerRadius(DensityUtil.dip2px(2.5f));
        mHotDot.setBackgroundDrawable(dotGd);
    }

    private void initAllFind() {
        mCaptureHotLayout = context.findViewById(R.id.allfindLayout);
        mCaptureHotBtn = context.findViewById(R.id.allfindBtn);
        mCaptureHotTitle = (TextView)context.findViewById(R.id.allFindTitle);
        // The dot and the image are looked up inside the hot button, not across the whole
        // activity.
        mHotDot = mCaptureHotBtn.findViewById(R.id.allfindHot);
        mHotImage = (TUrlImageView) mCaptureHotBtn.findViewById(R.id.allfindBtnImg);
        SwitchConfig config = ConfigModel.getFindConfig();
        // The entry is hidden, keeping its layout space, when the static switch is off or the
        // config rejects the current pssource. Returning early attaches no click listener, so
        // allfindLayout clicks never reach onClick.
        if (!sFindButton || !config.needShow(mCipParamModel.getPssource())) {
            mCaptureHotLayout.setVisibility(View.INVISIBLE);
            return;
        }

        mCaptureHotLayout.setVisibility(View.VISIBLE);
        mCaptureHotLayout.setOnClickListener(this);
        // The URL kept in the tag is read back in onClick, where a relative path gets a base
        // prefix.
        mCaptureHotLayout.setTag(config.url);
        mCaptureHotTitle.setText(config.text);
        mCaptureHotLayout.setContentDescription(mCaptureHotTitle.getText());
        // Uses the configured remote image when one is given; otherwise falls back to the bundled
        // icon.
        if (!TextUtils.isEmpty(config.image)) {
            mHotImage.setImageUrl(config.image);
        } else {
            mHotImage.setImageDrawable(context.getResources().getDrawable(R.drawable.is_allfind_icon));
        }
    }

    private void showAlbumTask() {
        // Shows the album preview anchored to the album button, passing minus 36 dp as the first
        // offset and pointing down.
        int v = ISUtil.dip2px(context, 36f);
        PreviewManager.showPreview(context, this.mCaptureAlbumBtn, -1 * v, 0, PreviewManager.Direction.down, new DefaultPreviewListener() {
            @Override
            public void onClick(AlbumImageVO vo) {
                // Tapping the preview records the click, starts the same performance timers as a
                // shot, and opens the search page with orientation 0 and PREVIEW as the source.
                UTAdapter.pageClickEvent("PhotoSearchTake", "PhotoClick",
                    "pssource", mCipParamModel.getPssource()
                );

                SearchMonitor.Performance.start("UtilInitImage");
                SearchMonitor.Performance.start("Strike");
                CaptureMonitor.Alarm.success("preview");

                skipToImageEditActivity(vo.imgFilePath, 0, PhotoFrom.Values.PREVIEW, false);
            }

            @Override
            public void onShow(AlbumImageVO vo) {
                // super.onShow runs only while the activity is visible, so a preview reported
                // after a pause is neither tracked nor shown.
                if (mActivityVisible) {
                    UTAdapter.pageClickEvent("PhotoSearchTake", "PhotoView",
                        "pssource", mCipParamModel.getPssource()
                    );

                    super.onShow(vo);
                }
            }
        });
    }


    /**
     * 跳转到编辑页面
     *
     * @param picPath 图片路径
     * @param orientation 图片旋转角度(Degree)
     * @param photoFrom 图片来源
     */
    public void skipToImageEditActivity(String picPath, int orientation, PhotoFrom photoFrom, boolean hasFace) {
        // Copies the capture parameters, then layers on the source, orientation and picture path.
        // A detected face adds a category extra.
        IrpParamModel irpParamModel = new IrpParamModel(mCipParamModel);
        irpParamModel.setPhotoFrom(photoFrom);
        irpParamModel.setOrientation(orientation);
        irpParamModel.setPicUrl(picPath);

        if (hasFace) {
            irpParamModel.addJsExtraParam("cat_name", "facedetcls");
            LogUtil.toast("has face");
        }

        // Only the ALBUM source records the SelectedPhoto event. This class itself passes PREVIEW,
        // TAKE or CAPTURE_DETECT; ALBUM comes from outside callers of this public method.
        if (photoFrom.equals(PhotoFrom.Values.ALBUM)) {
            UTAdapter.pageClickEvent("PhotoSearchTake", "SelectedPhoto");
        }

        // 显示搜索页面
        NavAdapter.showSearchPage(context, irpParamModel);

        // Keeps detection results visible during the transition to the search page;
        // onBecameInvisible consumes the flag.
        mSkippingClearAnimation = true;

        LogUtil.trace("CaptureComponent", "skipToImageEditActivity");
    }

    /**
     * 跳转到搜索页面
     */
    private void prepareForSRP(final Activity activity, Bitmap bitmap, DetectResult.DetectPartBean detectResult, List<DetectResult.DetectPartBean> partList, boolean isFrontCamera, boolean saveToGallery, boolean hasFace) {
        LogUtil.trace("CaptureComponent", "prepareForSRP");

        String picPath = null;
        Bitmap processBitmap = null;
        try {
            // An exception from resizing or saving leaves picPath null. The check below turns that
            // into a failure toast plus a lock release.
            processBitmap = MediaUtil.bitmapResize(bitmap, 0, 1, 1, 1280, false);

            picPath = ISMediaUtil.saveTmpFile(activity,
                processBitmap, IrpParamModel.getQuality(activity)
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only this failure branch unlocks. On success the lock stays held until onBecameVisible
        // runs again, which stops a second jump meanwhile.
        if (TextUtils.isEmpty(picPath)) {
            CaptureMonitor.Alarm.fail(
                "save-fail",
                "save taken photo failed",
                "take");

            ToastUtil.getInstance().showSingleToast(activity, "亲,拍照失败了");

            LogUtil.trace("CaptureComponent", "拍照失败了");
            unlockJump();
        } else {
            CaptureMonitor.Alarm.success("take");

            // Hands the resized bitmap to the result presenter through a static field, alongside
            // the saved file path.
            IrpPresenter.sCurrentBitmap = processBitmap;
            skipToImageEditActivity(picPath, 0,
                mFromInnerClick ? PhotoFrom.Values.CAPTURE_DETECT : PhotoFrom.Values.TAKE, hasFace);
        }

        // 缓存图像及解析结果
        if (detectResult != null) {
            IrpController.setCacheDetectRes(picPath, detectResult, partList, isFrontCamera);
            // 发送广播, 通知irp加载新结果
            Intent intent = new Intent();
            intent.setAction("DETECT_BROADCAST_ACTION");
            activity.sendBroadcast(intent);
        }

        // Gallery saving happens after navigation, and only if resizing produced a bitmap.
        // doTakePictureProcess always requests it.
        if (processBitmap != null && saveToGallery) {
            String dcimPath = activity.getResources().getString(R.string.imagesearch_album_name);
            MediaUtil.savePhotoToGallery(activity, dcimPath, processBitmap, Bitmap.CompressFormat.JPEG, 100);
        }
    }

    /**
     * 拍照
     */
    private void doTakePicture(final boolean saveToGallery) {
        LogUtil.trace("CaptureComponent", "doTakePicture");
        // The pre-check returns without touching the lock, so nothing needs releasing.
        if (mCameraRenderer == null || !isVisibleToUser()) {
            LogUtil.trace("CaptureComponent", "doTakePicture preCheck failed");
            return;
        }

        // The lock is taken before the camera call. Every failure path in the listener releases
        // it, while a successful jump keeps it.
        if (!lockJump()) {
            return;
        }

        SearchMonitor.Performance.start("UtilInitImage");
        SearchMonitor.Performance.start("Strike");

        // The face-check setting is forwarded to the renderer, and the task's isFace result later
        // becomes hasFace.
        boolean checkFace = ConfigModel.checkFace();
        mCameraRenderer.takePicture(new FEISTakePictureListener() {
            @Override
            public void onPictureTake(Bitmap bitmap,
                                      byte[] rawData,
                                      boolean isDarkImage,
                                      FEISCameraRenderer.TakePictureTask task) {
                // A missing or finishing activity aborts the shot and frees the lock so a later
                // tap can retry.
                final Activity act = context;
                if (act == null || act.isFinishing()) {
                    unlockJump();
                    return;
                }

                if (bitmap == null) {
                    CaptureMonitor.Alarm.fail(
                        "take-fail",
                        "failed to take photo",
                        "take");
                    LogUtil.trace("CaptureComponent", "doTakePicture snapshot == null");
                    CaptureComponent.this.unlockJump();
                    return;
                }

                // Dark images wait for the user's choice in a dialog; others go straight to saving
                // and navigation. This route has no detection result, so both get null parts.
                if (isDarkImage) {
                    promptImageDark(bitmap, act, null, null, false, saveToGallery);
                } else {
                    prepareForSRP(act, bitmap, null, null, false, saveToGallery, task.isFace());
                }
            }

        }, null, true, checkFace);
    }

    /**
     * 对上次识别结果进行拍照
     *
     * @param lastDetectResult 上次识别结果
     */
    private void doTakePictureUsingLastDetect(@NonNull final DetectResult.DetectPartBean lastDetectResult, final List<DetectResult.DetectPartBean> partList, final boolean saveToGallery) {
        // Without a net manager there is no last frame, so this route is impossible; it returns
        // before locking.
        if (mCameraRenderer == null || !isVisibleToUser() || mNetManager == null) {
            LogUtil.trace("CaptureComponent", "doTakePictureUsingLastDetect preCheck failed");
            return;
        }

        // The frame is read before locking, so an empty buffer can fall back to a normal shot.
        final byte[] lastFrameData = mNetManager.getLastFrameYuv();

        if (!lockJump()) {
            return;
        }

        // The lock must be released first. doTakePicture takes it again, and without the unlock
        // its lockJump would fail and no photo would be taken.
        if (lastFrameData == null || lastFrameData.length == 0) {
            /** 没有上一帧数据时直接拍照 */
            unlockJump();
            doTakePicture(saveToGallery);
            return;
        }

        SearchMonitor.Performance.start("UtilInitImage");
        SearchMonitor.Performance.start("Strike");

        // The camera facing recorded with the last frame is used both to convert the YUV data and
        // to cache the detection result.
        final boolean isFrontCamera = mNetManager.isLastTimeFront();
        mCameraRenderer.takePictureUsingYuv(lastFrameData, mWidth, mHeight, new FEISTakePictureListener() {
            @Override
            public void onPictureTake(Bitmap bitmap, byte[] rawData, boolean isDarkImage,
                                      FEISCameraRenderer.TakePictureTask task) {
                final Activity act = context;
                if (act == null || act.isFinishing()) {
                    unlockJump();
                    return;
                }

                if (bitmap == null) {
                    unlockJump();
                    CaptureMonitor.Alarm.fail(
                        "take-fail",
                        "failed to take photo",
                        "take");
                    LogUtil.trace("CaptureComponent", "doTakePictureUsingLastDetect snapshot == null");
                    return;
                }

                if (isDarkImage) {
                    promptImageDark(bitmap, act, lastDetectResult, partList, isFrontCamera, saveToGallery);
                } else {
                    // This route always passes hasFace as false.
                    prepareForSRP(act, bitmap, lastDetectResult,  partList, isFrontCamera, saveToGallery, false);
                }
            }

        }, null, true, isFrontCamera);
    }

    /**
     * 提示环境太暗
     */
    private void promptImageDark(final Bitmap snapshot, final Activity act, final DetectResult.DetectPartBean lastDetectResult, final List<DetectResult.DetectPartBean> partList, final boolean isFrontCamera, final boolean saveToGallery) {
        LogUtil.trace("CaptureComponent", "promptImageDark");

        // Moves to the UI thread for the snapshot view and the dialog, since the picture
        // listener's thread is not fixed here.
        ThreadDispatcher.runInUiThread("promptImageDark", new RunnableEx() {
            @Override
            public void runSafe() {
                // Freezes the captured image over the preview while the dialog is open.
                showSnapshot(snapshot);

                ResourceUtil.createMDDialog(context, "",
                    "您当前拍照环境太暗, 建议您在"
                        + "光线明亮的时候拍照哦~", "重新拍照", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Retaking releases the lock and removes the frozen snapshot,
                            // returning to live preview.
                            CaptureComponent.this.unlockJump();
                            UTAdapter.clickEvent("retake");

                            hideSnapshot();
                        }
                    }, "继续上传", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UTAdapter.clickEvent("continueupload");

                            // Continuing keeps the lock held; prepareForSRP releases it only if
                            // saving fails. hasFace is always false here.
                            prepareForSRP(act, snapshot,
                                lastDetectResult,  // 可能为null
                                partList, // 可能为null
                                isFrontCamera, saveToGallery, false);
                        }
                    });
            }
        });
    }

    private void showSnapshot(Bitmap snapshot) {
        if (mSnapshotImageView != null) {
            mSnapshotImageView.setImageBitmap(snapshot);
            mSnapshotImageView.setVisibility(View.VISIBLE);
        }
    }

    private void hideSnapshot() {
        // Also drops the bitmap reference. It does nothing when the view is already GONE or
        // missing.
        if (mSnapshotImageView != null && mSnapshotImageView.getVisibility() != View.GONE) {
            mSnapshotImageView.setImageBitmap(null);
            mSnapshotImageView.setVisibility(View.GONE);
        }
    }

    /**
     * 点击相册
     */
    private void doAlbumClick() {
        // Only the activity flag is checked, not the tab flag, and the album does not use the jump
        // lock.
        if (!mActivityVisible || mCameraRenderer == null) {
            return;
        }

        openCustomAlbum();
    }

    private void openCustomAlbum() {
        AlbumParamModel albumParamModel = new AlbumParamModel(this.mCipParamModel);
        Intent intent = albumParamModel.createJumpIntent();
        intent.setAction("android.intent.action.VIEW");
        this.context.startActivityForResult(intent, REQUEST_CODE_LOAD_ALBUM_CLOTHING_SCANNING);
        // Opens the album without the usual activity transition animation.
        ActivityUtil.disableTransitionAnimation(this.context, false, true);
    }

    @Override
    public void onStop() {
        // Removes any frozen dark-image snapshot so it is not still showing when the page returns.
        hideSnapshot();
    }

    @Override
    public void onDestroy() {}

    @Override
    public boolean handleBack() {
        // Never consumes the back press.
        return false;
    }

    @Override
    public void onTabIconClicked() {
        UTAdapter.pageClickEvent("PhotoSearchTake", "Take",
            "pssource", mCipParamModel.getPssource()
        );

        LogUtil.trace("CaptureComponent", "onTabIconClicked");

        // A tab-icon shot is a plain TAKE, not a tap on a detected part.
        mFromInnerClick = false;
        doTakePictureProcess();
    }

    public boolean isVisibleToUser() {
        return mTabVisible && mActivityVisible;
    }

    /**
     * Synchronized test-and-set: the first caller gets true and later callers get false until
     * unlockJump runs.
     */
    public synchronized boolean lockJump() {
        if (mLocked) {
            return false;
        } else {
            mLocked = true;
            return true;
        }
    }

    /**
     * Releases unconditionally, even when no lock is held.
     */
    public synchronized void unlockJump() {
        mLocked = false;
    }

    // 开始监听
    public void onBecameVisible() {
        // Frees a lock left held by a successful jump to the search page, so shooting works again
        // on return.
        unlockJump();

        //1. 初始化识别结果
        mDetectResultHandler.hideResRenderView();

        mFromInnerClick = false;
        mVisibleTimeStamp = System.currentTimeMillis();

        // 内部插件点击
        mDetectResultHandler.setOnClickListener(this);
        mDetectResultHandler.setCallback(this);
        mDetectResultHandler.setLockOnMainOnly(true);
        mDetectResultHandler.setLockOnStable(false);

        mDetectResultHandler.hideResRenderView();
        // 实时帧回调
        mCameraRenderer.setCameraCallBack(this);

        // 如果是融合扫描，第一次显示界面的时候提示相机有一键识别功能
        if (ConfigModel.mixScanAndCapture() && mFirstVisible) {
            // Mixed mode, first show only: draws a demo frame that teaches tap-to-detect.
            mDetectResultHandler.showResRenderView();

            // 「一键识别」框
            int screenWidth = GlobalAdapter.getScreenWidth();
            int screenHeight = GlobalAdapter.getScreenHeight();
            mDetectResultHandler.updateRect(screenWidth, screenHeight, screenWidth, screenHeight, 0, 0);
            // For example, on a 1080x1920 screen where dip2px(100)=300 and dip2px(155)=465, the
            // width is 780. That gives left 300/1080/2≈0.139, top 465/1920≈0.242, right ≈0.861 and
            // bottom (465+780)/1920≈0.648: a centred square 155 dp from the top.
            int targetRectWidth = GlobalAdapter.getScreenWidth() - DensityUtil.dip2px(100);
            int targetRectPaddingTop = DensityUtil.dip2px(155);
            float targetRectLeftPercent = (float) (screenWidth - targetRectWidth) / screenWidth / 2;
            float targetRectTopPercent = ((float) targetRectPaddingTop) / screenHeight;
            float targetRectRightPercent = 1 - targetRectLeftPercent;
            float targetRectBottomPercent = ((float) targetRectPaddingTop + targetRectWidth) / screenHeight;
            // 设置扫描框的范围，用于点击判断
            mDetectResultHandler.getView().updateRect(
                new RectF(targetRectLeftPercent, targetRectTopPercent, targetRectRightPercent, targetRectBottomPercent),
                false
            );

            // 显示「多选一」提示
            if (ConfigModel.getTakePictureHint() != null) {
                mGuideTipComponent.updateBottomTip(ConfigModel.getScanHintText(), false);
            } else {
                mGuideTipComponent.hideTip();
            }

            // After 3000 ms the demo frame and tip are cleared, and mHintTextShown is reset so
            // taps and motion clearing work normally again.
            mGuideTipComponent.getHandler().postDelayed(new RunnableEx() {
                                               @Override
                                               public void runSafe() {
                                                   // 隐藏「一键识别」
                                                   mDetectResultHandler.clearAllResult();
                                                   mGuideTipComponent.hideTip();
                                                   mHintTextShown = false;
                                               }
                                           }, 3000L);

            mHintTextShown = true;
        }

        // Cleared after every show, which makes the hint above one-shot.
        mFirstVisible = false;

        // Motion is watched only while the tab is visible to the user.
        mMotionDetector.startMonitoring();
    }

    public void onBecameInvisible() {
        // Detaches the click and result callbacks so no inner-click shot starts while hidden.
        mDetectResultHandler.setOnClickListener(null);
        mDetectResultHandler.setCallback(null);
        if (!mSkippingClearAnimation) {
            mDetectResultHandler.clearAllResult();
            mDetectResultHandler.hideResRenderView();
        }
        mSkippingClearAnimation = false;

        // Removing the frame callback stops onFrame from updating the preview size while hidden.
        mCameraRenderer.setCameraCallBack(null);

        mMotionDetector.stopMonitoring();

        mDetectResultHandler.clearFocus();
    }

    ////////////////////////////////////////////////////////////////////////////
    /////////////////////////////Activity事件监听//////////////////////////////
    ////////////////////////////////////////////////////////////////////////////

    /**
     * 生命周期1 resume
     */
    @Override
    public void onResume() {
        // The guard makes repeated resumes harmless. The album preview is requested on each resume
        // even if the tab is hidden, but its onShow re-checks mActivityVisible.
        if (!mActivityVisible) {
            mActivityVisible = true;

            if (mTabVisible) {
                onBecameVisible();
            }

            showAlbumTask();
        }

    }

    /**
     * 生命周期2 pause
     */
    @Override
    public void onPause() {
        // Clears the activity flag first, so callbacks that check isVisibleToUser reject work from
        // then on.
        if (mActivityVisible) {
            mActivityVisible = false;

            if (mTabVisible) {
              onBecameInvisible();
            }

        }
    }

    ////////////////////////////////////////////////////////////////////////////
    /////////////////////////////TabBar事件监听//////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////

    @Override
    public void onAttach() {
        // Shows the container before setting the flag, then starts live work only if the activity
        // is already resumed.
        if (!mTabVisible) {
            mContainer.setVisibility(View.VISIBLE);

            mTabVisible = true;

            if (mActivityVisible) {
                onBecameVisible();
            }
        }
    }

    @Override
    public void onDetach() {
        // Hides the container and stops live work only when the activity is resumed, mirroring
        // onAttach.
        if (mTabVisible) {
            mContainer.setVisibility(View.GONE);
            mTabVisible = false;

            if (mActivityVisible) {
                onBecameInvisible();
            }
        }
    }


    ////////////////////////////////////////////////////////////////////////////
    /////////////////////////////按钮事件监听//////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////

    /**
     * 按钮事件监听
     */
    @Override
    public void onClick(View v) {
        // The album button and the hot entry share this listener and are told apart by view id.
        if (v.getId() == R.id.albumBtnLayout) {
            UTAdapter.pageClickEvent("PhotoSearchTake", "ScanPhoto",
                "pssource", mCipParamModel.getPssource()
            );
            doAlbumClick();

        } else if (v.getId() == R.id.allfindLayout) {
            UTAdapter.pageClickEvent("PhotoSearchTake", "AllFind");

            // A null tag means no URL was configured, so the click only records the event.
            if(mCaptureHotLayout.getTag() != null){
                String url = (String) v.getTag();
                // A relative value such as a path without a scheme gets the H5 base URL prepended;
                // absolute http or https URLs pass through unchanged.
                if(!url.startsWith("http://") && !url.startsWith("https://")){
                    url = FEISConstant.getH5_URL() + url;
                }
                NavAdapter.goPage(context, url);
                // Updates the hot dot once the entry has been opened.
                CaptureModel.hotDotClick(context, mHotDot);
            }
        }
    }

    /**
     * The last-detect route needs both a main detected part and a net manager; otherwise a fresh
     * picture is taken. Both routes save to the gallery.
     */
    private void doTakePictureProcess() {
        // 是否使用最后一次帧识别结果的图片来进行搜索
        DetectResult.DetectPartBean lastMainDetect =
            mDetectResultHandler.getMainPart();
        List<DetectResult.DetectPartBean> partList = mDetectResultHandler.getPartList();

        if (lastMainDetect != null && mNetManager != null) {
            doTakePictureUsingLastDetect(lastMainDetect, partList, true);
        } else {
            doTakePicture(true);
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    /////////////////////////////摄像头事件监听//////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////
    @Override
    public void onFrame(byte[] data, Camera camera, boolean isFrontFacing) {
        // 若Tab不是当前显示界面，则不监听
        if (mHeaderComponent == null || data == null || camera == null || !isVisibleToUser()) {
            // Frames are ignored when the tab is hidden or the header component is missing.
            return;
        }

        Camera.Size previewSize = null;
        // A failure from getParameters, such as on a released camera, is swallowed, and the
        // previously recorded size is kept.
        try {
            previewSize = camera.getParameters().getPreviewSize();
            if(previewSize == null){
                return;
            }
        } catch (Exception e) {
            return;
        }
        mWidth = previewSize.width;
        mHeight = previewSize.height;
    }

    /////////////////////////////重力传感器方向监听//////////////////////////////

    // 摇动手机事件
    @Override
    public void onDeviceMove() {
        // Moving the device discards stale detection results, except during the hint window, where
        // the demo frame must stay.
        mDeviceStand = false;
        if (!mHintTextShown) {
            mDetectResultHandler.clearAllResult();
        }
    }

    // 水平放置手机事件
    @Override
    public void onDeviceStand() {
        mDeviceStand = true;
    }

    @Override
    public void onInnerClick(DetectResult.DetectPartBean part) {
        // Marks the shot as coming from a tapped detected part, then follows the same route as the
        // tab icon.
        mFromInnerClick = true;

        UTAdapter.clickEvent("captureDetectClicked");
        doTakePictureProcess();
    }

    @Override
    public boolean onClickAt(float x, float y) {
        // Taps during the hint window are not handled here.
        if (mHintTextShown) {
            return false;
        }

        DetectView detectView = mDetectResultHandler.getView();
        // Converts to DetectView coordinates by subtracting the parent's offset. For example, a
        // parent at left 0 and top 200 turns a tap at (300, 500) into (300, 300).
        float detectViewLeft = ((View) detectView.getParent()).getLeft();
        float detectViewTop = ((View) detectView.getParent()).getTop();
        return detectView.onClickAt(x - detectViewLeft, y - detectViewTop);
    }

    @Override
    public void onUserSwitchTo() {
        // Hides the guide tip when the user switches to this tab.
        UTAdapter.pageClickEvent("PhotoSearchTake", "SwitchToPai");
        mGuideTipComponent.hideTip();
    }

}
