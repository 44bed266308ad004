/*
 * Shows a CoAlertDialog together with a full-screen, focusable PopupWindow over the activity's
 * content view, and dismisses them together. init must run before showDialog for the popup to
 * appear, because showDialog only shows a popup that already exists. Showing is posted to the main
 * looper and skipped once the activity is finishing, while dismissing runs on the calling thread.
 */
package com.alibaba.mobileim.fundamental.widget.uicommon;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.taobao.htao.android.R;
import com.taobao.qui.component.CoAlertDialog;

public class OutsideUnclickableDialogManager  {
	private PopupWindow mPopupWindow;
	private Handler UIhandler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private View view;

    public OutsideUnclickableDialogManager(Activity activity){
        this.activity = activity;
    }
	
	public void init(){
		if(mPopupWindow == null){
			if(view == null)
				view = View.inflate(activity, R.layout.aliwx_pure_cover_popupview, null);
			if (view != null) {
				// -1 is MATCH_PARENT for both width and height, and true makes the popup
				// focusable.
				mPopupWindow = new PopupWindow(view, -1, -1, true);
				mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
				mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			}
		}
	}
	
	public void showDialog(final CoAlertDialog dialog){

    UIhandler.post(new Runnable() {
      public void run() {
				// Checked when the posted task runs, not when it is posted, because the activity
				// may start finishing in between.
				if (!activity.isFinishing()) {
					if(dialog != null && !dialog.isShowing()){
						dialog.show();
					}
					if(mPopupWindow != null && !mPopupWindow.isShowing()){
						mPopupWindow.showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
					}

				}
              }

    });
	}
	
	/**
	 * Dismisses directly instead of posting, so it must be called on the main thread.
	 */
	public void dismissDialog(CoAlertDialog dialog){
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
		if(mPopupWindow != null && mPopupWindow.isShowing()){
			mPopupWindow.dismiss();
		}
	}

	public void dismissmPopupWindow(){
		if(mPopupWindow != null && mPopupWindow.isShowing()){
			mPopupWindow.dismiss();
		}
	}
	

}
