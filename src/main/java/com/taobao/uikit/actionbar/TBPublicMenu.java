package com.taobao.uikit.actionbar;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;

import com.taobao.android.nav.Nav;

import java.util.ArrayList;

/**
 * The public menu of a screen: its overflow button opens a list of the app's common pages (home,
 * messages), then the screen's own rows (addCustomMenus), which opens only while the screen is
 * resumed. A screen's own row goes to the screen's listener; the others open their page.
 */
public class TBPublicMenu {

    /** The app's common pages, shared by every screen's menu. */
    static final ArrayList<TBPublicMenuItem> sPublicMenus = new ArrayList<>();
    /** The message rows, shared by every screen's menu; this app has none. */
    static final ArrayList<TBPublicMenuItem> sMessageMenus = new ArrayList<>();

    static {
        sPublicMenus.add(new TBPublicMenuItem.Builder().setTitle("首页").setNavUrl("htao://home").build());
        sPublicMenus.add(new TBPublicMenuItem.Builder().setTitle("消息").setNavUrl("htao://app/message").build());
    }

    /** The screen's own rows. */
    final ArrayList<TBPublicMenuItem> mExtraMenus = new ArrayList<>();
    boolean mNewMenu;

    private final Activity mActivity;
    private TBActionView mOverflow;
    private boolean mResumed;
    private TBOnPublicMenuClickListener mListener;
    private ListPopupWindow mPopup;

    /** hears the clicks on the screen's own rows */
    public interface TBOnPublicMenuClickListener {
        void onPublicMenuItemClicked(TBPublicMenuItem item);
    }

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

    /** adds the screen's own rows after the common pages; their clicks go to the listener */
    public void addCustomMenus(ArrayList<TBPublicMenuItem> items, TBOnPublicMenuClickListener listener) {
        if (items != null) {
            mExtraMenus.addAll(items);
        }
        mListener = listener;
    }

    /** the open list, null while closed */
    public ListPopupWindow getPopup() {
        return mPopup != null && mPopup.isShowing() ? mPopup : null;
    }

    private void show(View anchor) {
        if (!mResumed || mActivity.isFinishing()) {
            return;
        }
        final TBListPopupWindowAdapter adapter = new TBListPopupWindowAdapter(mActivity, this);
        mPopup = new ListPopupWindow(mActivity);
        mPopup.setAnchorView(anchor);
        mPopup.setWidth((int) (160 * mActivity.getResources().getDisplayMetrics().density));
        mPopup.setAdapter(adapter);
        mPopup.setModal(true);
        mPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TBPublicMenuItem item = (TBPublicMenuItem) adapter.getItem(position);
                mPopup.dismiss();
                if (item == null) {
                    return;
                }
                if (mExtraMenus.contains(item)) {
                    if (mListener != null) {
                        mListener.onPublicMenuItemClicked(item);
                    }
                } else if (item.getNavUrl() != null) {
                    Nav.from(mActivity).toUri(item.getNavUrl());
                }
            }
        });
        mPopup.show();
    }

    public void onResume() {
        mResumed = true;
    }

    public void onPause() {
        mResumed = false;
    }
}
