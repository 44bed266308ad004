// Stand-in for the maker's base activity library (com.taobao.tao.BaseActivity): the page base on
// CustomBaseActivity that hands key presses to onPanelKeyDown; it has no navigation (tab) bar.
package com.taobao.tao;

import android.view.KeyEvent;

import com.taobao.baseactivity.CustomBaseActivity;
import com.taobao.tao.navigation.NavigationBarActivityWrapper;

public class BaseActivity extends CustomBaseActivity {

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return onPanelKeyDown(keyCode, event);
    }

    /** key presses of the page; the default is the activity's own handling */
    protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /** the page's navigation (tab) bar, none for these pages */
    public NavigationBarActivityWrapper getNavigationBarActivityWrapper() {
        return null;
    }
}
