/*
 * Holds what the page asked the top bar to show: a link button title and a right item title. It
 * turns them into menu items when the activity builds its options menu. The page title goes
 * straight to the activity.
 */
package com.taobao.htao.browser.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.taobao.htao.android.R;

/**
 * Top bar of the browser page as the page asks for it: its title, a custom link button and a
 * right item. The activity builds its options menu from it.
 */
public class ToolBar {

    private Handler mHandler;
    private String mLinkRef;
    private String mRightItemTitle;

    public ToolBar(Handler handler) {
        mHandler = handler;
    }

    public void updateTitle(Activity activity, String title, Bundle bd) {
        if (title != null) {
            activity.setTitle(title);
        }
    }

    public void setLinkRef(String linkRef) {
        mLinkRef = linkRef;
    }

    public void updateMenuList(Activity activity, Bundle bd) {
        if (bd != null) {
            // Keeps the previous link title when the bundle has no title.
            mLinkRef = bd.getString("title", mLinkRef);
        }
    }

    public void updateRightMenuItem(Activity activity, Bundle bd) {
        // A null bundle, or one without a title, removes the right item.
        mRightItemTitle = bd == null ? null : bd.getString("title");
    }

    public void createToolBar(Activity activity, Menu menu, WVCallBackContext context) {
        // The menu is cleared first so that each rebuild replaces the items instead of adding to
        // them.
        menu.clear();
        if (!TextUtils.isEmpty(mLinkRef)) {
            menu.add(Menu.NONE, R.id.browser_menu_custom, Menu.NONE, mLinkRef)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        if (!TextUtils.isEmpty(mRightItemTitle)) {
            menu.add(Menu.NONE, R.id.browser_menu_right_item, Menu.NONE, mRightItemTitle)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    public void resetToDefault() {
        // After this, the next createToolBar adds no items.
        mLinkRef = null;
        mRightItemTitle = null;
    }

    public void recycle() {
        resetToDefault();
        mHandler = null;
    }
}
