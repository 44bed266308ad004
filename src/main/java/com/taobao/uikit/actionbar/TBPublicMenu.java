package com.taobao.uikit.actionbar;

import android.app.Activity;
import android.view.View;
import android.widget.PopupMenu;

/**
 * The public menu of a screen: its overflow button opens a menu with the app's common pages
 * (home, messages), which opens only while the screen is resumed.
 */
public class TBPublicMenu {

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
        menu.getMenu().add("Home");
        menu.getMenu().add("Messages");
        menu.show();
    }

    public void onResume() {
        mResumed = true;
    }

    public void onPause() {
        mResumed = false;
    }
}
