package com.taobao.uikit.actionbar;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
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
        sPublicMenus.add(new TBPublicMenuItem.Builder().setId(com.taobao.htao.android.R.id.uik_menu_home).setTitle("首页").setNavUrl("htao://home").build());
        sPublicMenus.add(new TBPublicMenuItem.Builder().setId(com.taobao.htao.android.R.id.uik_menu_wangxin).setTitle("消息").setNavUrl("htao://app/message").build());
    }

    /** The screen's own rows. */
    final ArrayList<TBPublicMenuItem> mExtraMenus = new ArrayList<>();
    /** The recently used apps' rows (addLiteProgram), listed after the screen's own rows; each opens its page. */
    final ArrayList<TBPublicMenuItem> mLitePrograms = new ArrayList<>();
    boolean mNewMenu;

    private final Activity mActivity;
    private ITBPublicMenu mHost;
    private MenuCallBack mMenuCallBack;
    private Bundle mDefaultUserInfo;
    private TBOnPublicMenuClickListener mDefaultListener;
    private TBActionView mOverflow;
    private boolean mResumed;
    private TBOnPublicMenuClickListener mListener;
    private ListPopupWindow mPopup;

    /** hears the clicks on the screen's own rows */
    public interface TBOnPublicMenuClickListener {
        void onPublicMenuItemClicked(TBPublicMenuItem item);
    }

    /** hears the clicks on the common pages first; true keeps the page from opening */
    public interface MenuCallBack {
        boolean onDefaultItemClicked(TBPublicMenuItem item);
    }

    public TBPublicMenu(Activity activity) {
        mActivity = activity;
        if (activity instanceof ITBPublicMenu) {
            mHost = (ITBPublicMenu) activity;
        }
    }

    /** a menu whose host is not the activity itself (a mini app page's menu) */
    public TBPublicMenu(Activity activity, ITBPublicMenu host) {
        mActivity = activity;
        mHost = host;
    }

    public void needNewMenu(boolean newMenu) {
        mNewMenu = newMenu;
    }

    /** the extras that the common pages open with when the host gives none (the shop's feedback facts) */
    public void setDefaultPageUserInfo(Bundle userInfo) {
        mDefaultUserInfo = userInfo;
    }

    /** hears the clicks on the common pages instead of their opening */
    public void setDefaultPublicMenuClickListener(TBOnPublicMenuClickListener listener) {
        mDefaultListener = listener;
    }

    public void registerMenuCallBack(MenuCallBack callBack) {
        mMenuCallBack = callBack;
    }

    /** the common page with this id, null when the app has none */
    public static TBPublicMenuItem getPublicMenu(int id) {
        for (TBPublicMenuItem item : sPublicMenus) {
            if (item.getId() == id) {
                return item;
            }
        }
        return null;
    }

    public static void removePublicMenu(int id) {
        TBPublicMenuItem item = getPublicMenu(id);
        if (item != null) {
            sPublicMenus.remove(item);
        }
    }

    /** puts the changed common page in place of the one with its id (or adds it), first when asked */
    public static void updatePublicMenu(TBPublicMenuItem item, boolean first) {
        if (item == null) {
            return;
        }
        TBPublicMenuItem old = getPublicMenu(item.getId());
        int index = old == null ? sPublicMenus.size() : sPublicMenus.indexOf(old);
        if (old != null) {
            sPublicMenus.remove(old);
        }
        sPublicMenus.add(first ? 0 : index, item);
    }

    /** the screen's own row with this id, null without one */
    public TBPublicMenuItem getCustomMenu(int id) {
        for (TBPublicMenuItem item : mExtraMenus) {
            if (item.getId() == id) {
                return item;
            }
        }
        return null;
    }

    /** redraws the open list after a row changed */
    public void notifyMenuChanged() {
        if (getPopup() != null && mPopup.getListView() != null
                && mPopup.getListView().getAdapter() instanceof TBListPopupWindowAdapter) {
            ((TBListPopupWindowAdapter) mPopup.getListView().getAdapter()).notifyDataSetChanged();
        }
    }

    /** the recently used apps' rows, in place of the earlier ones */
    public void addLiteProgram(ArrayList<TBPublicMenuItem> items) {
        mExtraMenus.removeAll(mLitePrograms);
        mLitePrograms.clear();
        if (items != null) {
            mLitePrograms.addAll(items);
            mExtraMenus.addAll(items);
        }
    }

    /** opens the list under the overflow button, or at the top right of the screen without one */
    public void show() {
        if (mOverflow != null) {
            show(mOverflow);
            return;
        }
        View content = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        show(content);
        if (mPopup != null) {
            mPopup.setDropDownGravity(Gravity.END);
            mPopup.setVerticalOffset(-content.getHeight());
            if (mPopup.isShowing()) {
                mPopup.show();
            }
        }
    }

    public void hide() {
        if (mPopup != null && mPopup.isShowing()) {
            mPopup.dismiss();
        }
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
                if (mExtraMenus.contains(item) && !mLitePrograms.contains(item)) {
                    if (mListener != null) {
                        mListener.onPublicMenuItemClicked(item);
                    }
                } else if (mMenuCallBack != null && !mLitePrograms.contains(item) && mMenuCallBack.onDefaultItemClicked(item)) {
                    return;
                } else if (mDefaultListener != null && !mLitePrograms.contains(item)) {
                    mDefaultListener.onPublicMenuItemClicked(item);
                } else if (item.getNavUrl() != null) {
                    Bundle userInfo = mHost == null ? null : mHost.pageUserInfo();
                    if (userInfo == null) {
                        userInfo = mDefaultUserInfo;
                    }
                    Nav nav = Nav.from(mActivity);
                    if (userInfo != null) {
                        nav.withExtras(userInfo);
                    }
                    nav.toUri(item.getNavUrl());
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
