/*
 * Base for panels shown in a full-screen, focusable PopupWindow. The constructor asks the subclass
 * for its container view and wraps it in the window; show stores the data, has the subclass fill
 * its views, then opens the window at the bottom. onPanelConfirm passes the stored data to a
 * listener, if one is set.
 */
package com.taobao.android.purchase.ext.event.panel;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public abstract class AbsPanel<T> implements Screen<T> {
    protected Context        mContext;
    private View             vContainer;
    protected PopupWindow    popupWindow;
    /**
     * Data from the latest show; it is what the confirm listener receives.
     */
    protected T              mData;

    protected OnPanelConfirmListener mOnPanelConfirmListener;
    
	public AbsPanel(Context context){
		mContext = context;
		
        // getContainer runs inside this constructor, before any subclass field initializers, so
        // overrides must not rely on fields the subclass initializes itself.
        vContainer = getContainer();

		// The last argument makes the window focusable, so its views can receive key events such
		// as back.
		popupWindow = new PopupWindow(vContainer, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, 
				true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	public abstract View getContainer();

	public void show(T data) {
        mData = data;
        fillData(data);

        popupWindow.showAtLocation(vContainer, Gravity.BOTTOM, 0, 0);
    }

	public void dismiss(){
		popupWindow.dismiss();
	}
	
	/**
	 * Does nothing when no listener is set.
	 */
	protected void onPanelConfirm(){
		if(mOnPanelConfirmListener != null) {
			mOnPanelConfirmListener.onPanelConfirm(mData);
		}
	}
	
	public void setOnPanelConfirmListener(OnPanelConfirmListener listener){
		mOnPanelConfirmListener = listener;
	}
	
	public interface OnPanelConfirmListener<T>{
		void onPanelConfirm(T data);
	}

    public abstract void setTitle(String title);
}
