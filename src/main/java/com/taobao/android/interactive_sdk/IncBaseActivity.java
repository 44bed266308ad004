package com.taobao.android.interactive_sdk;

import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.ut.mini.UTAnalytics;

/**
 * The base of the interactive video pages: a page that draws under a see-through status bar.
 */
public class IncBaseActivity extends FragmentActivity {

    /** Readies the page: its window draws under the status bar. */
    protected void initActivity() {
        initWindow();
    }

    /** Tells the tracker that the page was entered, under the given page name. */
    public void setEnterAdv(String pageName) {
        UTAnalytics.getInstance().getDefaultTracker().pageAppear(this, pageName);
    }

    /** The name under which the tracker counts this page. */
    public void setUTPageName(String pageName) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(this, pageName);
    }

    protected void initWindow() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
