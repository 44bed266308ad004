package com.taobao.uikit.actionbar;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.taobao.android.nav.Nav;

/**
 * The public menu of a screen: its overflow button opens a menu of the app's common pages (home,
 * messages), which opens only while the screen is resumed.
 */
public class TBPublicMenu {

    /** The pages of the menu, by their titles' order. */
    private static final String[] TITLES = {"首页", "消息"};
    private static final String[] LINKS = {"htao://home", "htao://app/message"};

    private final Activity mActivity;
    private TBActionView mOverflow;
    private boolean mResumed;

    public TBPublicMenu(Activity activity) {
        mActivity = activity;
    }

    public void setCustomOverflow(TBActionView view) {
        mOverflow = view;
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    show(v);
                }
            });
        }
    }

    public TBActionView getCustomOverflow() {
        return mOverflow;
    }

    private void show(View anchor) {
        if (!mResumed || mActivity.isFinishing()) {
            return;
        }
        PopupMenu menu = new PopupMenu(mActivity, anchor);
        for (int i = 0; i < TITLES.length; i++) {
            menu.getMenu().add(0, i, i, TITLES[i]);
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Nav.from(mActivity).toUri(LINKS[item.getItemId()]);
                return true;
            }
        });
        menu.show();
    }

    public void onResume() {
        mResumed = true;
    }

    public void onPause() {
        mResumed = false;
    }
}
