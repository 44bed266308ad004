/*
 * Hosts the camera capture screen for a photo search feature, turning activity lifecycle calls,
 * key events, activity results and touch gestures into calls on a camera renderer, shared header,
 * tab, blur and focus helpers, and a set of tab components. Tab components are registered
 * statically as name and creator pairs, and their list order is the tab order. Each controller
 * mirrors that list as parallel name and instance lists and creates a component only when it is
 * first switched to or asked for. onCreate must run first, because it builds the shared helpers
 * that later calls and every component creator receive.
 */
package com.cyrarex.feimagesearch;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;

import com.cyrarex.feimagesearch.adapter.ActivityAdapter;
import com.cyrarex.feimagesearch.adapter.LogUtil;
import com.cyrarex.feimagesearch.adapter.UTAdapter;
import com.cyrarex.feimagesearch.cip.camera.FEISCameraRenderer;
import com.cyrarex.feimagesearch.cip.capture.CaptureComponent;
import com.cyrarex.feimagesearch.cip.capture.CaptureModel;
import com.cyrarex.feimagesearch.cip.capture.CaptureMonitor;
import com.cyrarex.feimagesearch.cip.capture.category.DeviceMotionDetector;
import com.cyrarex.feimagesearch.cip.capture.category.DeviceMotionListener;
import com.cyrarex.feimagesearch.cip.capture.components.CameraFocusComponent;
import com.cyrarex.feimagesearch.cip.capture.components.CaptureHeaderComponent;
import com.cyrarex.feimagesearch.cip.capture.components.CaptureTabComponent;
import com.cyrarex.feimagesearch.cip.capture.components.GaussianBlurComponent;
import com.cyrarex.feimagesearch.cip.capture.components.GuideTipComponent;
import com.cyrarex.feimagesearch.cip.capture.components.IPLTBaseComponent;
import com.cyrarex.feimagesearch.cip.net.ICipNetManager;
import com.cyrarex.feimagesearch.cip.net.NetCreator;
import com.cyrarex.feimagesearch.config.ConfigModel;
import com.cyrarex.feimagesearch.config.bean.FilterConfig;
import com.cyrarex.feimagesearch.detect.DetectResultRenderHandler;
import com.cyrarex.feimagesearch.model.CipParamModel;
import com.cyrarex.feimagesearch.model.PhotoFrom;
import com.cyrarex.feimagesearch.result.PLTComCreator;
import com.cyrarex.feimagesearch.search.SearchMonitor;
import com.cyrarex.feimagesearch.util.ResourceUtil;
import com.cyrarex.feimagesearch.util.RunnableEx;
import com.cyrarex.feimagesearch.util.ThreadDispatcher;
import com.cyrarex.imagesearch.component.preview.PreviewManager;
import com.cyrarex.imagesearch.utils.PhoneInfo;
import com.taobao.htao.android.R;
import com.taobao.runtimepermission.PermissionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FEISCaptureController implements CaptureActivityWxInterface,
        CaptureHeaderComponent.HeaderMenuListener {
    private static final String LOG_TAG = "FEISCaptureController";

    public static final String PAGE_NAME = "PhotoSearchTake";

    /**
     * Shared by every controller instance. Its order is the tab order, and the names and instance
     * lists of each controller are built from it.
     */
    private static final List<Pair<String, PLTComCreator>> sComponentCreators = new ArrayList<>();

    /**
     * Tab to show on entry when the intent does not ask for the AR tab. It must be registered, or
     * the index lookup gives -1 and the list access throws.
     */
    private static String sDefaultComName;
    /**
     * Component that album results are sent to, and the only one that getCaptureComponent will
     * return.
     */
    private static String sCaptureComName;

    public static NetCreator sNetCreator;
    /**
     * Kept at the same size and order as mComponentNames. Each slot stays null until that tab is
     * first created, so every loop over it skips nulls.
     */
    private final List<IPLTBaseComponent> mComponents = new ArrayList<>();
    private final List<String> mComponentNames = new ArrayList<>();
    private String mCurrentComponentName = null;
    private IPLTBaseComponent mCurrentComponent = null;
    /**
     * Lets createComponent tell whether a component made now must be resumed at once.
     */
    private boolean mResumed = false;

    private FEISCameraRenderer mCameraRenderer;
    private GuideTipComponent mGuideTipComponent;
    private CaptureHeaderComponent mCaptureHeaderComponent;
    private CaptureTabComponent mCaptureTabComponent;
    private CipParamModel mCipParamModel;

    private ActivityAdapter mActivityAdapter;
    private GaussianBlurComponent mGaussianBlurComponent;
    private CameraFocusComponent mCameraFocusComponent;
    private ICipNetManager mNetManager;
    private DetectResultRenderHandler mDetectResultHandler;
    DeviceMotionDetector mDeviceMotionListener;

    /**
     * Runs one second after camera setup or resume and shows a dialog if the renderer exists but
     * the camera did not open. onPause removes any pending run.
     */
    private RunnableEx mCheckCam = new RunnableEx() {
        @Override
        public void runSafe() {
            if (mCameraRenderer != null && !mCameraRenderer.isCamOpend()) {
                ResourceUtil.createMDDialog(mActivityAdapter.getActivity(), "",
                        "开启摄像头失败, 请在系统设置或安全设置中开启手机淘宝的摄像头权限",
                        "确定", null, null, null);
            }
        }
    };

    public FEISCaptureController(ActivityAdapter activityAdapter) {
        mActivityAdapter = activityAdapter;
        ensureComListSize();
    }

    /**
     * The list is inserted into, not written over, so tabIndex must lie from 0 to the current
     * size, and later tabs shift right. Registrations made after a controller is built reach it
     * only if ensureComListSize runs again and finds a different size.
     */
    public static void register(int tabIndex, String name, PLTComCreator componentCreator) {
        sComponentCreators.add(tabIndex, Pair.create(name, componentCreator));
    }

    public static List<Pair<String, PLTComCreator>> getComponentCreators() {
        return sComponentCreators;
    }

    public static int getTabCount() {
        return sComponentCreators.size();
    }

    public static void setDefaultComName(String defaultComName) {
        FEISCaptureController.sDefaultComName = defaultComName;
    }

    public static void setCaptureComName(String captureComName) {
        sCaptureComName = captureComName;
    }

    public String getCurrentComponentName() {
        return mCurrentComponentName;
    }

    public IPLTBaseComponent getCurrentComponent() {
        return mCurrentComponent;
    }

    public int getCurrentIndex() {
        // Gives -1 before the first switch. Otherwise the index comes from this controller's name
        // list.
        return mCurrentComponentName == null ? -1 : getIndexOfCom(mCurrentComponentName);
    }

    /**
     * The name must be registered, or the index is -1 and the list lookup throws. Any instance
     * already stored at that index is replaced without being destroyed. onResume is called at
     * once only if the activity is already resumed, because the lifecycle loops only reach
     * components that already exist when the activity resumes.
     */
    public void createComponent(String name) {
        int index = getIndexOfCom(name);
        PLTComCreator componentCreator = sComponentCreators.get(index).second;
        // These arguments are the fields set in initComponents and initParams, so a component
        // created before init would receive nulls.
        IPLTBaseComponent baseComponent = componentCreator.create(
                mActivityAdapter.getActivity(),
                mCipParamModel, mCameraRenderer, mCaptureHeaderComponent, mDetectResultHandler,
                mGuideTipComponent, mActivityAdapter.findViewById(R.id.feis_capture_root), mNetManager);
        mComponents.set(index, baseComponent);
        if (mResumed) {
            baseComponent.onResume();
        }
    }

    /**
     * 将预览切换到制定名字的Tab
     *
     * @param name Tab名字
     */
    public void switchToCom(String name) {
        LogUtil.trace(LOG_TAG, "switch to tab" + name);
        // The tab bar gets the new index and the old one. Before any tab is current, the old index
        // is the index of a null name, normally -1.
        mCaptureTabComponent.updateTab(getIndexOfCom(name), getIndexOfCom(mCurrentComponentName));

        // The new component is obtained, created if needed, before the old one detaches. The old
        // one is detached before the current fields change, so no two components are attached at
        // once.
        IPLTBaseComponent baseComponent = ensureComponent(name);
        if (mCurrentComponent != null) {
            mCurrentComponent.onDetach();
        }

        mCurrentComponentName = name;
        mCurrentComponent = baseComponent;
        mCurrentComponent.onAttach();
        // Both the blur switch and onAttach run on every switch, even when the name is already
        // current; only switchToIndex filters out same-tab switches.
        mGaussianBlurComponent.switchModelWithBlur(null);
    }

    @NonNull
    private IPLTBaseComponent ensureComponent(String name) {
        int index = getIndexOfCom(name);
        // If the name is not registered, the index is -1 and this get throws. The slot is read
        // again after creation because createComponent stores the new instance into the list
        // rather than returning it.
        IPLTBaseComponent baseComponent = mComponents.get(index);
        if (baseComponent == null) {
            createComponent(name);
            baseComponent = mComponents.get(index);
        }
        return baseComponent;
    }

    private int getIndexOfCom(String name) {
        return mComponentNames.indexOf(name);
    }

    private void ensureComListSize() {
        // A rebuild happens only when the sizes differ. It drops every created instance and leaves
        // each slot null.
        if (mComponentNames.size() != sComponentCreators.size()) {
            mComponentNames.clear();
            mComponents.clear();
            for (Pair<String, PLTComCreator> pair : sComponentCreators) {
                mComponentNames.add(pair.first);
                mComponents.add(null);
            }
        }
    }

    @NonNull
    private CaptureComponent getCaptureComponent() {
        // The name must be registered, and its creator must make a CaptureComponent, or this
        // throws. It also creates the component if it does not exist yet.
        IPLTBaseComponent baseComponent = ensureComponent(sCaptureComName);
        if (!(baseComponent instanceof CaptureComponent)) {
            throw new IllegalStateException("You mast register CaptureComponent!");
        }
        return (CaptureComponent)baseComponent;
    }

    public void onCreate(Bundle savedInstanceState) {
        // Capture timing is initialised here and committed in onDestroy, so onCreate and onDestroy
        // bracket every timed phase.
        CaptureMonitor.Performance.initialize();
        CaptureMonitor.Performance.start("OnCreate");
        FilterConfig.update();
        // The fullscreen flag is set before the content view is inflated.
        mActivityAdapter.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mActivityAdapter.setContentView(R.layout.feis_activity_capture_container);
        init();
        // pssource is added to the page-show event only when it is non-empty.
        if (TextUtils.isEmpty(mCipParamModel.getPssource())) {
            UTAdapter.pageClickEvent(PAGE_NAME, "PageShow");
        } else {
            UTAdapter.pageClickEvent(PAGE_NAME, "PageShow", "pssource", mCipParamModel.getPssource());
        }

        // From API 23 on, the camera is set up only after the runtime permission task grants
        // access. Below it, the camera is set up straight away.
        if (checkCamPermission()) {
            permissionGrant();
        } else {
            mCameraRenderer.setupCamera();
        }

        SearchMonitor.Performance.initialize();
        CaptureMonitor.Performance.end("OnCreate");
    }

    private boolean checkCamPermission() {
        if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            return false;
        }
        return true;
    }

    private void init() {
        // Order matters: params feed the header and the creators, components must exist before
        // listeners bind to them, and the default tab is created last with all shared helpers in
        // place.
        initParams();
        initComponents();
        bindListener();
        switch2DefaultModel();
    }

    private void initParams() {
        mCipParamModel = CipParamModel.parseFromIntent(mActivityAdapter.getIntent());
        if (!TextUtils.isEmpty(mCipParamModel.getImageId())) {
            // Only a non-empty image id overwrites the shared preview id, so an intent without one
            // leaves the previous value in place.
            PreviewManager.lastPreviewImageId = mCipParamModel.getImageId();
        }
        LogUtil.df(LOG_TAG, "init params: %s", mCipParamModel.toString());
    }

    private void initComponents() {
        final ViewStub viewStub = (ViewStub) mActivityAdapter.findViewById(R.id.feis_scan_detect_res_layout_stub);
        if (viewStub != null) {
            // Inflating the stub first makes the result layer exist for the lookup below. If the
            // stub was already inflated and so is not found, the layer is still looked up
            // directly.
            viewStub.inflate();
        }
        mDetectResultHandler = new DetectResultRenderHandler((ViewGroup) mActivityAdapter.findViewById(R.id.feis_scan_detect_res_layer));

        // The renderer is built before the header and blur helpers because both take it as an
        // argument.
        mCameraRenderer = new FEISCameraRenderer(mActivityAdapter.getActivity(),
                (ViewGroup) mActivityAdapter.findViewById(R.id.feis_camera_render));
        mCameraRenderer.setDarkCheckCallback(new FEISCameraRenderer.DarkCheckCallback() {
            @Override
            public void onDark() {
                // Both callbacks post their work to the UI thread through the dispatcher, whatever
                // thread reports the change. The null check covers a report that arrives before
                // the header has been built.
                ThreadDispatcher.runInUiThread("onDark", new RunnableEx() {
                    @Override
                    public void runSafe() {
                        if (mCaptureHeaderComponent != null) {
                            mCaptureHeaderComponent.darkEnv();
                        }
                    }
                });
            }

            @Override
            public void onLight() {
                ThreadDispatcher.runInUiThread("onLight", new RunnableEx() {
                    @Override
                    public void runSafe() {
                        if (mCaptureHeaderComponent != null) {
                            mCaptureHeaderComponent.lightEnv();
                        }
                    }
                });
            }
        });
        //模式提示
        mGuideTipComponent = new GuideTipComponent(mActivityAdapter.getActivity());

        mCaptureHeaderComponent = new CaptureHeaderComponent(mActivityAdapter.getActivity(),
                mCipParamModel, mCameraRenderer, mGuideTipComponent);
        mCaptureTabComponent = new CaptureTabComponent(mActivityAdapter.getActivity(), this);
        mCaptureTabComponent.setEnableTab(true);
        //高斯模糊背景
        mGaussianBlurComponent = new GaussianBlurComponent(mActivityAdapter.getActivity(), mCameraRenderer);
        //相机工具
        mCameraFocusComponent = new CameraFocusComponent(mActivityAdapter.getActivity());

        // With no network creator registered this stays null, and the null is passed to every
        // component creator.
        mNetManager = sNetCreator == null ? null : sNetCreator.create(mActivityAdapter.getActivity());

        //设备移动检测
        mDeviceMotionListener = new DeviceMotionDetector(mActivityAdapter.getActivity(), 1000, 2f);
        mDeviceMotionListener.addMotionListener(new DeviceMotionListener() {
            @Override
            public void onDeviceMove() {
                // When the device moves, the renderer is told and the focus on the detect result
                // layer is cleared.
                mCameraRenderer.onDeviceMove();
                mDetectResultHandler.clearFocus();
            }

            @Override
            public void onDeviceStand() {

            }
        });
    }

    private void bindListener() {
        mCaptureHeaderComponent.setHeaderMenuListener(this);
        mCaptureTabComponent.setGestureListener(new CaptureGestureListenerImpl());
        // Touches on the header view go to the tab component, which turns them into zoom and tap
        // calls on CaptureGestureListenerImpl.
        mActivityAdapter.findViewById(R.id.feis_capture_header).setOnTouchListener(mCaptureTabComponent);
    }


    //进入默认的拍摄模式
    private void switch2DefaultModel() {
        if (mCipParamModel.isArTab()) {
            // The AR tab is always the first registered tab. Going through switchToIndex also
            // calls onUserSwitchTo on it, which the named default path does not.
            switchToIndex(0);
        }
        else {
            switchToCom(sDefaultComName);
        }
    }

    private void permissionGrant() {
        PermissionUtil.buildPermissionTask(mActivityAdapter.getActivity(), new String[]{Manifest.permission.CAMERA})
                .setRationalStr("当您拍照时需要系统授权摄像头权限")
                .setTaskOnPermissionGranted(new Runnable() {
                    @Override
                    public void run() {
                        mCameraRenderer.setupCamera();
                        // The camera check is queued only after setup on grant, so a failed open
                        // still shows the dialog.
                        ThreadDispatcher.runInUiThreadSingleDelayed("permissionGrant", mCheckCam, 1000);
                    }
                })
                .setTaskOnPermissionDenied(new Runnable() {
                    @Override
                    public void run() {
                        permissionGrantedDenied();
                    }
                })
                .execute();
    }


    /**
     * Builds the denial message from three parts, logs it, and leaves the user-facing dialog to
     * CaptureModel.showDialog. The activity is not closed here.
     */
    private void permissionGrantedDenied() {
        StringBuilder sb = new StringBuilder("您拒绝了系统授权摄像头权限,将不能正常使用拍立淘。");
        sb.append("您可以通过以下操作开启权限以恢复拍立淘功能：").append("\n");
        sb.append("设置/应用/淘宝/权限/相机");
        LogUtil.trace(LOG_TAG, "no permission, finish");

        CaptureModel.showDialog(mActivityAdapter.getActivity(), sb.toString());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled or data-less results are ignored for every request code.
        if (intent == null || resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            //从相册选图返回
            case 997:
                String resultImgUrl = intent.getStringExtra("album_image_path");
                // An orientation missing from the result defaults to 0. An empty image path is
                // logged as a failed selection and does not open the editor.
                int imageOrientation = intent.getIntExtra("album_image_orientation", 0);
                String folder = intent.getStringExtra("album_image_folder");
                UTAdapter.pageClickEvent(PAGE_NAME, "SelectedPhoto", "pssource",
                        mCipParamModel.getPssource(), "folder", folder);
                if (!TextUtils.isEmpty(resultImgUrl)) {
                    CaptureMonitor.Alarm.success("album back to home");
                    // The image goes to the capture component, which may be created here if it was
                    // never switched to.
                    getCaptureComponent().skipToImageEditActivity(resultImgUrl,
                            imageOrientation, PhotoFrom.Values.ALBUM, false);
                } else {
                    CaptureMonitor.Alarm.fail("select-fail", "failed to select from album", "back to home");
                }
                break;
            default:
                break;
        }
    }

    protected void onStart() {
        for (IPLTBaseComponent component : mComponents) {
            if (component != null) {
            }
        }
        // Config is parsed again on every start.
        ConfigModel.parseConfig();
    }

    protected void onRestart() {
        for (IPLTBaseComponent component : mComponents) {
            if (component != null) {
            }
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a back press is offered to the current component. Any key
        // not consumed, including back presses the component declines, falls through to the
        // activity's default handling.
        if ((event.getKeyCode()) == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                if (mCurrentComponent != null && mCurrentComponent.handleBack()) {
                    return true;
                }
            }
        }
        LogUtil.trace(LOG_TAG, "finish by back click");
        return mActivityAdapter.onSuperKeyDown(keyCode, event);
    }

    protected void onStop() {
        for (IPLTBaseComponent component : mComponents) {
            if (component != null) {
                component.onStop();
            }
        }
    }

    protected void onPause() {
        CaptureMonitor.Performance.start("OnPause");
        // The flag is cleared first so that a component created while paused is not resumed at
        // once.
        mResumed = false;
        mCameraRenderer.onPause();
        if (mCaptureHeaderComponent != null) {
            mCaptureHeaderComponent.onPause();
        }
        for (IPLTBaseComponent component : mComponents) {
            if (component != null) {
                component.onPause();
            }
        }

        if (mDeviceMotionListener != null) {
            mDeviceMotionListener.stopMonitoring();
        }
        //暂停时隐藏tip
        mGuideTipComponent.hideTip();
        // Cancels a camera check still pending from resume or from a permission grant.
        ThreadDispatcher.removeInUiThread(mCheckCam);
        CaptureMonitor.Performance.end("OnPause");
    }

    protected void onDestroy() {
        // Only components that were created are destroyed; the renderer is torn down after them.
        for (IPLTBaseComponent component : mComponents) {
            if (component != null) {
                component.onDestroy();
            }
        }
        if (mCameraRenderer != null) {
            mCameraRenderer.onDestroy();
        }
        CaptureMonitor.Performance.commit();
    }

    protected void onResume() {
        CaptureMonitor.Performance.start("OnResume");
        // The flag is set before the components resume, so any created later while resumed get
        // onResume at once from createComponent.
        mResumed = true;
        mCameraRenderer.onResume();
        if (mCaptureHeaderComponent != null) {
            mCaptureHeaderComponent.onResume();
        }
        for (IPLTBaseComponent component : mComponents) {
            if (component != null) {
                component.onResume();
            }
        }

        PhoneInfo.hiddenActionBar4MeiZhu(mActivityAdapter.getActivity());
        if (mDeviceMotionListener != null) {
            mDeviceMotionListener.startMonitoring();
        }
        enterTrack();
        // Below API 23 no permission flow queues the camera check, so it is queued here on every
        // resume.
        if (!checkCamPermission()) {
            ThreadDispatcher.runInUiThreadSingleDelayed("onResume", mCheckCam, 1000);
        }
        CaptureMonitor.Performance.end("OnResume");
    }

    private void enterTrack() {
        // The page name becomes "Page_PhotoSearchTake", and pssource is sent even when empty.
        UTAdapter.updatePageName(mActivityAdapter.getActivity(), "Page_" + PAGE_NAME);
        HashMap<String, String> properties = new HashMap<>();
        properties.put("app", "picture");
        properties.put("pssource", mCipParamModel.getPssource());
        UTAdapter.updatePageProperties(mActivityAdapter.getActivity(), properties);
    }

    @Override
    public void onMenuClick() {
    }


    @Override
    public void onMenuShow() {
    }

    @Nullable
    @Override
    public <T> T getComponent(Class<T> clz) {
        // Returns the first created component of the given type. A tab never created is not found,
        // since isInstance is false for its null slot.
        for (IPLTBaseComponent component : mComponents) {
            if (clz.isInstance(component)) {
                return clz.cast(component);
            }
        }

        return null;
    }

    public void onTabButtonClicked(int index, String comName) {
        // Tapping the current tab's button goes to that component. Another tab updates the tab bar
        // here and again inside switchToCom.
        if (TextUtils.equals(mCurrentComponentName, comName)) {
            mCurrentComponent.onTabIconClicked();
        } else {
            mCaptureTabComponent.updateTab(index, getIndexOfCom(mCurrentComponentName));
            switchToIndex(index);
        }
    }

    public void switchToIndex(int index) {
        if (index != -1) {
            int currentIndex = getCurrentIndex();
            if (index != currentIndex) {
                // The name comes from the static list, which has the same order as this
                // controller's names while the two lists stay in step. onUserSwitchTo runs only
                // when the tab really changes.
                switchToCom(sComponentCreators.get(index).first);
                mCurrentComponent.onUserSwitchTo();
            }
        }
    }



    class CaptureGestureListenerImpl implements CaptureTabComponent.GestureListener {

        @Override
        public void onZoom(float zoomFactor) {
            mCameraRenderer.zoomin(zoomFactor);
        }

        @Override
        public void onActionUp(float x, float y) {
            if (mCurrentComponent != null) {
                // The current component gets the tap first. If it consumes it, no focus indicator,
                // detect-layer focus or camera focus happens.
                boolean result = mCurrentComponent.onClickAt(x, y);
                if (result) {
                    return;
                }
            }
            mCameraFocusComponent.show(x, y);
            mDetectResultHandler.setFocus(x, y);
            mCameraRenderer.onActionUp(x, y);
        }
    }
}
