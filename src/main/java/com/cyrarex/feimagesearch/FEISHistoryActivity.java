/*
 * Shows the search history screen by handing creation, resume and options-menu handling to a
 * HistoryPresenter. The presenter gets a HostCallbacks whose overrides reach the superclass
 * implementations of key, menu and finish handling, so it can fall back to default behaviour. It
 * does so without looping through this activity's own menu overrides, which forward back to the
 * presenter. Other lifecycle events keep the base activity's behaviour.
 */
package com.cyrarex.feimagesearch;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.cyrarex.feimagesearch.history.HistoryPresenter;
import com.taobao.tao.TaobaoApplication;

import tb.ComponentRegistry;

/**
 * 搜索记录Activity
 */
public class FEISHistoryActivity extends FEISBaseActivity {
    /**
     * Created at field-initialisation time, so it already exists when onCreate hands it the saved
     * state.
     */
    private HistoryPresenter historyController = new HistoryPresenter(
        new HostCallbacks(this) {
            @Override
            public boolean onKeyUp(int keyCode, KeyEvent event) {
                return FEISHistoryActivity.super.onKeyUp(keyCode, event);
            }

            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                return FEISHistoryActivity.super.onKeyDown(keyCode, event);
            }

            @Override
            public boolean onCreateOptionsMenu(Menu menu) {
                // This must call the superclass, because this activity's onCreateOptionsMenu
                // delegates to the presenter and calling it would recurse.
                return FEISHistoryActivity.super.onCreateOptionsMenu(menu);
            }

            @Override
            public boolean onOptionsItemSelected(MenuItem mi) {
                return FEISHistoryActivity.super.onOptionsItemSelected(mi);
            }

            @Override
            public void finish() {
                FEISHistoryActivity.super.finish();
            }
        });

    static {
        // Runs once at class load: it registers one component id and passes the package, class and
        // application names to the same helper calls used by the capture activity.
        ComponentRegistry.register(54143051);
        com.taobao.android.launcher.bootstrap.tao.b.a("com.cyrarex.feimagesearch",
                "com.cyrarex.feimagesearch.FEISHistoryActivity");
        com.android.tools.ir.runtime.b.a("com.cyrarex.feimagesearch")
                .a("com.cyrarex.feimagesearch.FEISApplication", TaobaoApplication.sApplication);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The base activity is set up first, and then the presenter receives the same bundle,
        // which is null on a fresh launch.
        super.onCreate(bundle);
        historyController.onCreate(bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        historyController.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both menu creation and item selection return whatever the presenter decides; no default
        // menu handling runs here.
        return historyController.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem mi) {
        return historyController.onOptionsItemSelected(mi);
    }
}
