/*
 * Skeleton for popup menus driven by a list of MenuItem entries. The constructor configures a
 * focusable PopupWindow that closes on outside touches. Subclasses fill mView in setMenuView, and
 * showAsDropDown rebuilds that content through createMenuView on every call, so the view reflects
 * the list as it stands at show time. Item clicks are reported to the listener stored by
 * setOnMenuItemClickListener, which subclasses call from their item views.
 */
package com.cyrarex.feimagesearch.ui.menu;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.util.List;

public abstract class BasePopupMenu {
    protected Context mContext;
    protected List<MenuItem> mMenuItemList;
    protected PopupWindow mPopupWindow;
    protected ViewGroup mView;
    protected LayoutInflater mInflater;
    protected OnMenuItemClickListener mListener;
    protected WindowManager windowManager;

    public BasePopupMenu(Context context, List<MenuItem> menuItemList) {
        this(context, menuItemList, new PopupWindow(context));
    }

    /**
     * Lets callers supply their own PopupWindow. The two-argument constructor passes a fresh one
     * built on the same context.
     */
    public BasePopupMenu(Context context, List<MenuItem> menuItemList, PopupWindow popupWindow) {
        mContext = context;
        mMenuItemList = menuItemList;
        mPopupWindow = popupWindow;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();;
        windowManager.getDefaultDisplay().getMetrics(metrics);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // Outside touches are consumed and close the popup. Every other event returns false, so
        // the window handles it normally.
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
                    mPopupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener l) {
        mListener = l;
    }

    /**
     * Must assign mView, because createMenuView installs whatever mView holds right afterwards as
     * the popup content.
     */
    protected abstract void setMenuView();

    protected void createMenuView() {
        setMenuView();
        mPopupWindow.setContentView(mView);
    }

    public void showAsDropDown(View anchor, int xOffsetInPixels,
                               int yOffsetInPixels) {
        // Only an Activity context can give a window to attach to. With any other context the call
        // does nothing and no view is built.
        if (mContext != null && mContext instanceof Activity) {
            createMenuView();
            // With no anchor, the popup is centred on the activity's decor view and both offsets
            // are ignored.
            if (anchor == null) {
                View parent = ((Activity) mContext).getWindow().getDecorView();
                mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
            } else {
                mPopupWindow.showAsDropDown(anchor, xOffsetInPixels,
                        yOffsetInPixels);
            }
        }
    }

    /**
     * Receives the whole menu container, the tapped item view and the MenuItem that view was built
     * from.
     */
    public interface OnMenuItemClickListener {
        public void onMenuItemClick(ViewGroup menuView, View clickView, MenuItem menuItem);
    }
}
