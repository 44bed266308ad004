package com.taobao.android.interactive_sdk;

import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

/**
 * The base of the interactive video pages: a page that draws under a see-through status bar.
 */
public class IncBaseActivity extends FragmentActivity {

    /** Readies the page: its window draws under the status bar. */
    protected void initActivity() {
        initWindow();
    }

    protected void initWindow() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
