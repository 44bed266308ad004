package com.cyrarex.feimagesearch;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.cyrarex.feimagesearch.adapter.LogUtil;
import com.cyrarex.feimagesearch.adapter.UTAdapter;
import com.cyrarex.feimagesearch.cip.camera.FEISCameraRenderer;
import com.cyrarex.feimagesearch.cip.capture.components.CaptureHeaderComponent;
import com.cyrarex.feimagesearch.cip.capture.components.CaptureTabComponent;
import com.cyrarex.feimagesearch.cip.capture.components.GuideTipComponent;
import com.cyrarex.feimagesearch.model.CipParamModel;
import com.cyrarex.feimagesearch.result.ResultTab;
import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.List;

import tb.Pair;

/**
 * The capture page's presenter, which its activity (FEISCaptureActivity) hands each lifecycle
 * call to: the camera preview, the header over it and the photo hint; the activity's default
 * handling is reached through its HostCallbacks.
 */
public class SearchTabHost {
    private static final String LOG_TAG = "SearchTabHost";

    public static final String PAGE_NAME = "PhotoSearchTake";

    /** The page's tabs by key, in button order; the list position is the tab index. */
    private static final List<Pair<String, ResultTab>> sTabs = new ArrayList<>();

    private final HostCallbacks mCallbacks;
    private final Activity mActivity;

    private CipParamModel mCipParamModel;
    private FEISCameraRenderer mCameraRenderer;
    private GuideTipComponent mGuideTipComponent;
    private CaptureHeaderComponent mCaptureHeaderComponent;
    private CaptureTabComponent mCaptureTabComponent;
    private int mCurrentTab = -1;

    public SearchTabHost(HostCallbacks callbacks) {
        mCallbacks = callbacks;
        mActivity = callbacks.getActivity();
    }

    public void onCreate(Bundle savedInstanceState) {
        mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mActivity.setContentView(R.layout.feis_activity_capture_container);
        mCipParamModel = CipParamModel.parseFromIntent(mActivity.getIntent());
        LogUtil.df(LOG_TAG, "init params: %s", mCipParamModel.toString());
        if (TextUtils.isEmpty(mCipParamModel.getPssource())) {
            UTAdapter.pageClickEvent(PAGE_NAME, "PageShow");
        } else {
            UTAdapter.pageClickEvent(PAGE_NAME, "PageShow", "pssource", mCipParamModel.getPssource());
        }
        mCameraRenderer = new FEISCameraRenderer(mActivity, (ViewGroup) mActivity.findViewById(R.id.feis_camera_render));
        mGuideTipComponent = new GuideTipComponent(mActivity);
        mCaptureHeaderComponent = new CaptureHeaderComponent(mActivity, mCipParamModel, mCameraRenderer, mGuideTipComponent);
        mCaptureTabComponent = new CaptureTabComponent(mActivity, this);
        mCaptureTabComponent.setSwitchable(true);
        mActivity.findViewById(R.id.feis_camera_render).setOnTouchListener(mCaptureTabComponent);
        // The preview opens once the camera may be used; without the permission it is asked for.
        if (mActivity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            mCameraRenderer.setupCamera();
        } else {
            mActivity.requestPermissions(new String[]{Manifest.permission.CAMERA}, 0);
        }
    }

    public static List<Pair<String, ResultTab>> getTabs() {
        return sTabs;
    }

    public static int getTabCount() {
        return sTabs.size();
    }

    /** -1 until a tab is chosen. */
    public int getCurrentTab() {
        return mCurrentTab;
    }

    public void setCurrentTab(int index) {
        if (index == mCurrentTab) {
            return;
        }
        mCaptureTabComponent.switchTab(index, mCurrentTab);
        mCurrentTab = index;
    }

    public void onTabClick(int index, String tabKey) {
        LogUtil.df(LOG_TAG, "tab %s clicked", tabKey);
        setCurrentTab(index);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.df(LOG_TAG, "activity result %d: %d", requestCode, resultCode);
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
        mCameraRenderer.onResume();
        mCaptureHeaderComponent.onResume();
    }

    public void onPause() {
        mCameraRenderer.onPause();
        mCaptureHeaderComponent.onPause();
        mGuideTipComponent.hideTip();
    }

    public void onStop() {
    }

    public void onDestroy() {
        if (mCameraRenderer != null) {
            mCameraRenderer.onDestroy();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mCallbacks.onKeyDown(keyCode, event);
    }

    /** The host's services: the page itself by any class it is; null for any other. */
    @Nullable
    public <T> T getService(Class<T> cls) {
        return cls.isInstance(this) ? cls.cast(this) : null;
    }
}
