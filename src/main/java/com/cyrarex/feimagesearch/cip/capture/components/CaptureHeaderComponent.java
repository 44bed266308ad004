/*
 * Runs the top bar of a camera capture screen. It connects the back, menu, camera-switch and flash
 * buttons to a camera renderer, shows an optional help button with a red dot driven by remote
 * config, and builds a popup menu with history, help and debug entries. The constructor looks up
 * views, binds click handlers and prepares a light-sensor listener, so the activity's layout must
 * already be inflated. onResume registers that listener and onPause unregisters it and turns the
 * flash off. Callers show or hide the flash button through darkEnv and lightEnv, and the button
 * icon follows the renderer's flash state through turnLightOn and turnLightOff.
 */
package com.cyrarex.feimagesearch.cip.capture.components;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrarex.feimagesearch.adapter.LogUtil;
import com.cyrarex.feimagesearch.adapter.NavAdapter;
import com.cyrarex.feimagesearch.adapter.UTAdapter;
import com.cyrarex.feimagesearch.cip.camera.FEISCameraRenderer;
import com.cyrarex.feimagesearch.config.ConfigModel;
import com.cyrarex.feimagesearch.config.bean.HelpConfigBean;
import com.cyrarex.feimagesearch.model.CipParamModel;
import com.cyrarex.feimagesearch.model.HistoryParamModel;
import com.cyrarex.feimagesearch.scan.DebugSwitch;
import com.cyrarex.feimagesearch.ui.menu.BasePopupMenu;
import com.cyrarex.feimagesearch.ui.menu.MenuItem;
import com.cyrarex.feimagesearch.ui.menu.TipPopupMenu;
import com.cyrarex.feimagesearch.util.DateUtil;
import com.cyrarex.feimagesearch.util.ISDebugUtil;
import com.cyrarex.imagesearch.utils.ISLog;
import com.cyrarex.imagesearch.utils.ISUtil;
import com.taobao.htao.android.R;

import java.util.LinkedList;
import java.util.List;

public class CaptureHeaderComponent implements View.OnClickListener, BasePopupMenu.OnMenuItemClickListener {

    private View mBtnMenu;
    private View mHelpBtn;
    private View mRedDot;

    private View mCameraChange;

    private ImageView mBtnLight;

    private View mFlashBthLayout;

    private TextView mBtnLightAlert;

    private Activity mActivity;

    private TipPopupMenu mPopupMenu;

    private FEISCameraRenderer mRendererFragment;

    private GuideTipComponent mGuideTipComponent;

    /**
     * Filled on the first showMenu call and reused afterwards: id 1 for history, id 3 for help,
     * and debug entries numbered from 4 upward.
     */
    private List<MenuItem> menuList = new LinkedList<MenuItem>();


    private HeaderMenuListener mHeaderMenuListener;

    private Sensor mLightSensor;

    private SensorManager mSensorManager;

    /**
     * Set false by darkEnv and true by lightEnv.
     */
    private boolean mIsLightEnough = true;

    /**
     * Time in milliseconds of the last camera-switch click that isFastDoubleClick accepted.
     */
    private long lastClickTime;

    private final String TAG = "CaptureHeaderComponent";

    private final CipParamModel mModel;

    private SensorEventListener mSensorListener;

    /**
     * Fields are assigned before findViews because it asks the renderer whether the camera can be
     * switched, and bindListener needs the views that findViews looked up.
     */
    public CaptureHeaderComponent(Activity activity, CipParamModel paramModel, FEISCameraRenderer rendererFragment, final GuideTipComponent guideTipComponent){
        mModel = paramModel;
        mActivity = activity;
        mRendererFragment = rendererFragment;
        mGuideTipComponent = guideTipComponent;
        findViews();
        bindListener();
        initSensor();
    }

    private void findViews(){

        mBtnMenu = mActivity.findViewById(R.id.feis_capture_btn_menu);

        mHelpBtn = mActivity.findViewById(R.id.feis_help_btn);

        mRedDot = mActivity.findViewById(R.id.red_dot);

        final HelpConfigBean helpConfigBean = ConfigModel.getHelpConfigBean();
        // The help button appears only when config mixes scan and capture and the help bean has a
        // URL; in every other case both the button and its dot are hidden.
        if (ConfigModel.mixScanAndCapture() && helpConfigBean != null && helpConfigBean.hasUrl()) {
            mHelpBtn.setVisibility(View.VISIBLE);
            if(helpConfigBean.needShowDot()){//是否显示红点
                mRedDot.setVisibility(View.VISIBLE);
            }else{
                mRedDot.setVisibility(View.GONE);
            }
            mHelpBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavAdapter.goPage(mActivity, helpConfigBean.helpUrl);
                    mRedDot.setVisibility(View.GONE);
                    //已经显示,保存起来,不再显示红点
                    helpConfigBean.dotShown();
                }
            });
        } else {
            mHelpBtn.setVisibility(View.GONE);
            mRedDot.setVisibility(View.GONE);
        }

        mCameraChange = mActivity.findViewById(R.id.feis_capture_btn_change);
        // The switch button is shown only when the renderer reports that it can change cameras.
        if (mRendererFragment.canToggleCamera()) {
            mCameraChange.setVisibility(View.VISIBLE);
        } else {
            mCameraChange.setVisibility(View.GONE);
        }

        mFlashBthLayout = mActivity.findViewById(R.id.flashBthLayout);
        mBtnLight = (ImageView) mActivity.findViewById(R.id.feis_capture_btn_light);
        mBtnLightAlert = (TextView) mActivity.findViewById(R.id.feis_capture_btn_light_alert);
    }

    private void bindListener(){
        mBtnMenu.setOnClickListener(this);
        // The back button is not kept in a field; the help button has its own listener and does
        // not go through onClick.
        mActivity.findViewById(R.id.feis_capture_btn_back).setOnClickListener(this);
        mCameraChange.setOnClickListener(this);
        mFlashBthLayout.setOnClickListener(this);
    }

    private void initSensor() {
        try {
            mSensorManager = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);
            // 光传感器
            mLightSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            // The listener is created here, but it receives readings only after onResume registers
            // it.
            mSensorListener = new LightSensorListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class LightSensorListener implements SensorEventListener {

        private int curHour = DateUtil.getCurrentHour();

        @Override
        public void onSensorChanged(SensorEvent event) {
            ISLog.Logv(TAG, "LightSensorListener:");
            synchronized (this) {
                if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
                    float[] values = event.values;
                    if (values != null && values.length > 0) {
                        // The first value is rounded to the nearest whole number (12.6 becomes 13)
                        // and only logged; nothing here changes state.
                        int light = Math.round(values[0]);
                        ISLog.Logv(TAG, "LightSensorListener-light:" + light);
                    }
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }


    /**
     * 开关闪光灯
     */
    private void toggleFlashLight() {
        // With the front camera in use, or with no renderer, a flash click does nothing.
        if (mRendererFragment == null || mRendererFragment.isUsingFrontCamera()) {
            return;
        }

        if (mRendererFragment.isFlashLightOn()) {
            turnLightOff();
        } else {
            turnLightOn();
        }
    }

    /**
     * Does nothing if the flash is already on; otherwise it records the click, turns the flash on,
     * and switches the button to its turn-off state.
     */
    private void turnLightOn(){
        if(!mRendererFragment.isFlashLightOn()){
            recordUTPageClickEvent("FlashLamp");
            if (mRendererFragment != null) {
                mRendererFragment.turnOnLight();
            }
            showFlashBtn(false);
        }
    }

    /**
     * Does nothing if the flash is already off; otherwise the button returns to its turn-on state.
     * Unlike turnLightOn, it records no click event.
     */
    private void turnLightOff(){
        if(mRendererFragment.isFlashLightOn()){
            if (mRendererFragment != null) {
                mRendererFragment.turnOffLight();
            }
            showFlashBtn(true);
        }
    }

    /**
     * 切换相机
     */
    private void toggleCamera() {
        if (mRendererFragment != null) {
            recordUTPageClickEvent("SelfTake");
            // Before moving from the back to the front camera, the flash is turned off and the
            // light button is dimmed to 0.7 alpha; switching back restores full alpha. The content
            // description names the switch the next click will make.
            if (!mRendererFragment.isUsingFrontCamera()) {
                turnLightOff();
                mCameraChange.setContentDescription("切换后置摄像头");
                mBtnLight.setAlpha(0.7f);
            } else {
                mCameraChange.setContentDescription("切换前置摄像头");
                mBtnLight.setAlpha(1f);
            }
            mRendererFragment.toggleCamera();
        }
    }

    /**
     * true means the button offers to turn the flash on (closed icon, tap-to-light text) and false
     * means it offers to turn it off; either way the layout is made visible.
     */
    public void showFlashBtn(boolean isToOpen) {
        mFlashBthLayout.setVisibility(View.VISIBLE);
        mBtnLight.setImageDrawable(mActivity.getResources().getDrawable(isToOpen ? R.drawable.is_flashlight_close:R.drawable.is_flashlight_open));
        mBtnLight.setContentDescription(isToOpen ? "打开闪光灯":"关闭闪光灯");
        mBtnLightAlert.setText(isToOpen ? "轻点照亮":"轻点关闭");

    }

    public boolean isFlashBtnShow(){
        return mFlashBthLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * 跳转到历史记录页面
     */
    private void showHistoryPage() {
        recordUTPageClickEvent("ClickHistory");
        HistoryParamModel m = new HistoryParamModel(mModel);
        mActivity.startActivity(m.createJumpIntent());
    }

    private void showMenu(View btn) {
        // The list is built only once, so a change to debug mode after the first display is not
        // reflected.
        if(menuList.isEmpty()){
            menuList.add(new MenuItem(ItemIdMessage, "历史记录"));
            menuList.add(new MenuItem(ItemIdHelp, "操作帮助"));
            //进debug模式,显示debug菜单
            if(ISDebugUtil.isDebugMode()){
                DebugSwitch.DebugItem[] list = DebugSwitch.createList();
                // Debug ids start at 4 so that onMenuItemClick can recover the array index as
                // itemId - 4; for example, the third debug item gets id 6 and maps to index 2.
                int indexStart = 4;
                for (DebugSwitch.DebugItem item : list) {
                    menuList.add(new MenuItem(indexStart++, item.getText()));
                }
            }
        }

        // A new popup is created on every display, while the item list is shared.
        mPopupMenu = new TipPopupMenu(mActivity, menuList, 1,
                mActivity.getResources().getDrawable(R.drawable.feis_popmemu_bg));

        mPopupMenu.setOnMenuItemClickListener(this);
        // Negative offsets move the drop-down 81 dp left and 5 dp up from its usual place below
        // the button; at a density of 2 that is about -162 and -10 pixels.
        int xOff = ISUtil.dip2px(mActivity, 81) * (-1);
        int yOff = ISUtil.dip2px(mActivity, 5) * (-1);

        mPopupMenu.showAsDropDown(btn, xOff, yOff);

        if (mHeaderMenuListener != null) {
            mHeaderMenuListener.onMenuShow();
        }
        recordUTPageClickEvent("Add");
    }

    /**
     * 帮助页面
     */
    private void showHelpPage() {
        NavAdapter.showHelpPage(mActivity);
    }


    private void recordUTPageClickEvent(String buttonName){
        UTAdapter.pageClickEvent("PhotoSearchTake", buttonName);
    }

    public void onPause() {
        // The sensor is released first, then the flash is turned off so it does not stay lit while
        // the screen is paused.
        mSensorManager.unregisterListener(mSensorListener, mLightSensor);
        turnLightOff();
    }

    public void onResume() {
        mSensorManager.registerListener(mSensorListener, mLightSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * 顶部按钮事件处理
     */
     @Override
    public void onClick(android.view.View view) {
        if(view.getId() == R.id.feis_capture_btn_back){
            recordUTPageClickEvent("Back");
            LogUtil.trace(TAG, "finish by back button click");
            mActivity.finish();
        } else if (view.getId() == R.id.feis_capture_btn_menu) {
            showMenu(view);
        } else if (view.getId() == R.id.flashBthLayout) {
            toggleFlashLight();
        } else if (view.getId() == R.id.feis_capture_btn_change) {
            // Only the camera switch is protected against rapid repeated clicks.
            if(!isFastDoubleClick())
                toggleCamera();
        }
    }

    /**
     * 右上角弹出菜单的点击响应
     */
    @Override
    public void onMenuItemClick(ViewGroup p, View view, MenuItem item) {
        if(item.itemId == ItemIdMessage){
            showHistoryPage();
        }else if(item.itemId == ItemIdHelp){
            recordUTPageClickEvent("Help");
            showHelpPage();
        }else if(ISDebugUtil.isDebugMode()){
            DebugSwitch.DebugItem[] list = DebugSwitch.createList();
            list[item.itemId - 4].onClick();
        }
        // The listener is told after every item click, whichever branch ran.
        if (mHeaderMenuListener != null) {
            mHeaderMenuListener.onMenuClick();
        }
    }

    /**
     * 黑暗环境下
     */
    public void darkEnv() {
        // Used only for the back camera: it reveals the flash button in its turn-on state if it is
        // hidden.
        if (mRendererFragment == null || mRendererFragment.isUsingFrontCamera()) return;

        if(!isFlashBtnShow()){
            showFlashBtn(true);
        }
        mIsLightEnough = false;
    }

    public void lightEnv() {
        // The button is hidden only while the flash is off, so a lit flash can still be switched
        // off in bright light.
        if (!mRendererFragment.isFlashLightOn()) {
            mFlashBthLayout.setVisibility(View.GONE);
        }
        mIsLightEnough = true;
    }

    public void setHeaderMenuListener(HeaderMenuListener headerMenuListener) {
        mHeaderMenuListener = headerMenuListener;
    }

    public interface HeaderMenuListener {
        public void onMenuShow();
        public void onMenuClick();
    }

    /**
     * Menu ids 1 and 3 are fixed, and debug entries take ids from 4 upward, so neither of these
     * ids is ever used by a debug entry.
     */
    private static final int ItemIdMessage = 1;

    private static final int ItemIdHelp = 3;

    /**
     * Returns true when less than 1000 ms have passed since the last accepted click, and does not
     * update the stored time in that case, so the window runs from the last accepted click. For
     * example, with an accepted click at 0 ms, a click at 600 ms is rejected and one at 1000 ms is
     * accepted. A zero or negative difference counts as accepted.
     */
    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

}
