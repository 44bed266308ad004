package com.cyrarex.feimagesearch;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;

import com.cyrarex.feimagesearch.result.ResultTab;

import java.util.ArrayList;
import java.util.List;

import tb.Pair;

/**
 * The capture page's host, which its activity (FEISCaptureActivity) hands each lifecycle call to:
 * the page itself is FEISCaptureController (the camera preview, the header, the hint and the
 * registered tabs), on the activity's HostCallbacks as its ActivityAdapter.
 */
public class SearchTabHost {

    public static final String PAGE_NAME = FEISCaptureController.PAGE_NAME;

    /** The tab bar's buttons by key, in button order (CaptureTabComponent's host form). */
    private static final List<Pair<String, ResultTab>> sTabs = new ArrayList<>();

    private final FEISCaptureController mController;

    public SearchTabHost(HostCallbacks callbacks) {
        mController = new FEISCaptureController(callbacks);
    }

    public void onCreate(Bundle savedInstanceState) {
        mController.onCreate(savedInstanceState);
    }

    public static List<Pair<String, ResultTab>> getTabs() {
        return sTabs;
    }

    public static int getTabCount() {
        return sTabs.size();
    }

    /** -1 until a tab is chosen. */
    public int getCurrentTab() {
        return mController.getCurrentIndex();
    }

    public void setCurrentTab(int index) {
        mController.switchToIndex(index);
    }

    public void onTabClick(int index, String tabKey) {
        mController.onTabButtonClicked(index, tabKey);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mController.onActivityResult(requestCode, resultCode, data);
    }

    public void onStart() {
        mController.onStart();
    }

    public void onRestart() {
        mController.onRestart();
    }

    public void onResume() {
        mController.onResume();
    }

    public void onPause() {
        mController.onPause();
    }

    public void onStop() {
        mController.onStop();
    }

    public void onDestroy() {
        mController.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mController.onKeyDown(keyCode, event);
    }

    /** The host's services: the page itself by any class it is, else its created tab of that class. */
    @Nullable
    public <T> T getService(Class<T> cls) {
        if (cls.isInstance(this)) {
            return cls.cast(this);
        }
        return cls.isInstance(mController) ? cls.cast(mController) : mController.getComponent(cls);
    }
}
