/*
 * Builds the result page's presenter in onCreate from the intent's params, an IrpController on
 * this activity and a HostCallbacks subclass. It then forwards start, resume, pause, stop and
 * destroy to the presenter. Detect-result broadcasts are received only between onCreate and
 * onDestroy, and each one tells the presenter. Keys go to the presenter first and fall back to the
 * activity default. Finishing always gives the presenter a beforeFinish call.
 */
package com.cyrarex.feimagesearch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.cyrarex.feimagesearch.model.IrpParamModel;
import com.cyrarex.feimagesearch.result.IrpController;
import com.cyrarex.feimagesearch.result.IrpHybridModel;
import com.cyrarex.feimagesearch.result.IrpPresenter;
import com.cyrarex.feimagesearch.result.IrpTracker;
import com.taobao.tao.TaobaoApplication;

/**
 * The image search's result page, which the search step opens (NavAdapter.showSearchPage) with the
 * picture's params: IrpPresenter shows the picture, uploads it and loads the result page
 * (HybridContainer) with its key. The capture page's broadcast of new detect results reaches it.
 */
public class IrpActivity extends FEISBaseActivity {

    /** The capture page's broadcast when it has cached the detect results of a picture. */
    static final String DETECT_BROADCAST_ACTION = "DETECT_BROADCAST_ACTION";

    /**
     * Set in onCreate; the receiver and every lifecycle method after it rely on it being set.
     */
    private IrpPresenter mPresenter;

    /**
     * Created with the activity but registered only after mPresenter is set, so onReceive never
     * finds it null.
     */
    private final BroadcastReceiver mDetectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mPresenter.onDetectReceived();
        }
    };

    static {
        com.taobao.android.launcher.bootstrap.tao.b.a("com.cyrarex.feimagesearch",
                "com.cyrarex.feimagesearch.IrpActivity");
        com.android.tools.ir.runtime.b.a("com.cyrarex.feimagesearch")
                .a("com.cyrarex.feimagesearch.FEISApplication", TaobaoApplication.sApplication);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HostCallbacks callbacks = new HostCallbacks(this) {
            @Override
            public boolean onKeyUp(int keyCode, KeyEvent event) {
                // These callbacks give the presenter IrpActivity's superclass behaviour, not this
                // class's overrides, so the presenter's requests for the default do not come back
                // to it.
                return IrpActivity.super.onKeyUp(keyCode, event);
            }

            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                return IrpActivity.super.onKeyDown(keyCode, event);
            }

            @Override
            public boolean onCreateOptionsMenu(Menu menu) {
                return IrpActivity.super.onCreateOptionsMenu(menu);
            }

            @Override
            public boolean onOptionsItemSelected(MenuItem mi) {
                return IrpActivity.super.onOptionsItemSelected(mi);
            }

            @Override
            public void finish() {
                // Goes to the activity's finish below, so the presenter's beforeFinish runs on
                // this path too.
                IrpActivity.this.finish();
            }
        };
        mPresenter = new IrpPresenter(new IrpController(this), callbacks, new IrpTracker(),
                IrpParamModel.parseFromIntent(getIntent()), new IrpHybridModel(), null);
        // onCreate runs before onInit, and both run before the receiver is registered.
        mPresenter.onCreate();
        mPresenter.onInit();
        // With RECEIVER_NOT_EXPORTED, only this app's own broadcasts are delivered.
        registerReceiver(mDetectReceiver, new IntentFilter(DETECT_BROADCAST_ACTION), Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mPresenter.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPresenter.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered before the presenter's onDestroy, so no broadcast reaches the presenter
        // after that.
        unregisterReceiver(mDetectReceiver);
        mPresenter.onDestroy();
    }

    /** The back key asks the result page first (IrpPresenter). */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If the presenter returns true, the key is consumed; otherwise the activity default
        // handles it, so back, for example, finishes the page.
        return mPresenter.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Runs on every finish call, including one from the presenter through HostCallbacks.
        mPresenter.beforeFinish();
        super.finish();
    }
}
