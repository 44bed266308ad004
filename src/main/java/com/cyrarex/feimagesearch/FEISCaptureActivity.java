/*
 * Runs the capture screen by passing each lifecycle callback, activity result, key-down event and
 * service lookup to a SearchTabHost delegate. The delegate gets a HostCallbacks object whose
 * overrides call this activity's superclass versions of key, menu and finish handling. That lets
 * the delegate fall back to default behaviour without re-entering this class's own overrides. Each
 * lifecycle override runs the superclass step first and the delegate's step second.
 */
package com.cyrarex.feimagesearch;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;

import com.taobao.tao.TaobaoApplication;

import tb.ComponentRegistry;

/**
 * 拍立淘拍摄Activity
 */
public class FEISCaptureActivity extends FEISBaseActivity implements SearchHostActivity {
    /**
     * Built during field initialisation, before onCreate runs, so the delegate exists before any
     * forwarded callback arrives; the anonymous HostCallbacks holds a reference to this activity.
     */
    SearchTabHost captureDelegate = new SearchTabHost(new HostCallbacks(this) {
        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            return FEISCaptureActivity.super.onKeyUp(keyCode, event);
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // This must reach the superclass: this activity's onKeyDown forwards to the delegate,
            // so a delegate falling back through the callback would otherwise come straight back
            // here and recurse.
            return FEISCaptureActivity.super.onKeyDown(keyCode, event);
        }

        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            return FEISCaptureActivity.super.onCreateOptionsMenu(menu);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem mi) {
            return FEISCaptureActivity.super.onOptionsItemSelected(mi);
        }

        @Override
        public void finish() {
            FEISCaptureActivity.super.finish();
        }
    });

    static {
        // Runs once when the class loads, before any instance exists. It registers two component
        // ids, then passes this package and class name, and the FEISApplication class name with
        // the shared application instance, to the b.a helper calls.
        ComponentRegistry.register(1333606653);
        ComponentRegistry.register(-2069721934);
        com.taobao.android.launcher.bootstrap.tao.b.a("com.cyrarex.feimagesearch",
                "com.cyrarex.feimagesearch.FEISCaptureActivity");
        com.android.tools.ir.runtime.b.a("com.cyrarex.feimagesearch")
                .a("com.cyrarex.feimagesearch.FEISApplication", TaobaoApplication.sApplication);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        captureDelegate.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the delegate receives the result; this override does not call the superclass
        // handler.
        captureDelegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        captureDelegate.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        captureDelegate.onRestart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key-down goes to the delegate first, which can reach the default handling through
        // the callback's onKeyDown above.
        return captureDelegate.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        captureDelegate.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        captureDelegate.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        captureDelegate.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        captureDelegate.onResume();
    }

    @Nullable
    @Override
    public <T> T getService(Class<T> cls) {
        // Service lookups resolve entirely through the delegate, and the result may be null.
        return captureDelegate.getService(cls);
    }
}
