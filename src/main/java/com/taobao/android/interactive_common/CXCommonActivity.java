package com.taobao.android.interactive_common;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import com.taobao.android.interactive_common.viewcontroller.CXFloatingLayerViewController;
import com.taobao.android.interactive_common.viewcontroller.CXViewController;
import com.taobao.baseactivity.CustomBaseActivity;
import com.taobao.htao.android.R;
import com.taobao.weex.WXSDKInstance;

/**
 * The common interactive container's page, to which the full screen video page hands its xsl
 * links: its Weex page controller (CXViewController) fetches the linked content and renders it, or
 * sends the page to H5; a page opened with a picture to grow from (the "extraData" extra) is the
 * floating layer (CXFloatingLayerViewController).
 */
public class CXCommonActivity extends CustomBaseActivity {

    /** Told of the page's render: its view, its success and its errors. */
    public interface RenderCallback {
        void onViewCreated(WXSDKInstance instance, View view);

        void onRenderSuccess(WXSDKInstance instance);

        void onException(WXSDKInstance instance, String errCode, String msg);
    }

    /** Told of the floating layer's render errors. */
    public interface ExceptionListener {
        void onException(WXSDKInstance instance, String errCode, String msg);
    }

    public RenderCallback renderCallback;
    public ExceptionListener exceptionListener;

    private CXViewController mViewController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getDataString();
        boolean floatingLayer = !TextUtils.isEmpty(getIntent().getStringExtra("extraData"));
        setContentView(floatingLayer ? R.layout.cx_activity_floating_layer : R.layout.cx_activity_common);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return;
        }
        mViewController = floatingLayer ? new CXFloatingLayerViewController(this, url) : new CXViewController(this, url);
        mViewController.onActivityCreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mViewController != null) {
            mViewController.onActivityStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mViewController != null) {
            mViewController.onActivityResume();
        }
    }

    @Override
    protected void onPause() {
        if (mViewController != null) {
            mViewController.onActivityPause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (mViewController != null) {
            mViewController.onActivityStop();
        }
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mViewController != null) {
            mViewController.onCreateOptionsMenu(menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /** The floating layer shrinks back to its picture before it closes (its controller finishes the page). */
    @Override
    public void finishAfterTransition() {
        if (mViewController instanceof CXFloatingLayerViewController) {
            mViewController.finishAfterTransition();
            return;
        }
        super.finishAfterTransition();
    }

    @Override
    protected void onDestroy() {
        if (mViewController != null) {
            mViewController.onActivityDestroy();
            mViewController.destroy();
        }
        super.onDestroy();
    }
}
