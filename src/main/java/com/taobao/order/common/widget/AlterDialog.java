/*
 * Wraps an AlertDialog for order confirmations, built at once by each constructor. The
 * six-argument form makes a titled message dialog whose OK button reports true to the listener;
 * the five-argument form makes a purchase dialog with the message in a centred TextView and both
 * buttons reporting true or false. show() then displays it, and setBtnTextColor recolours its
 * buttons.
 */
package com.taobao.order.common.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.taobao.order.utils.OrderProfiler;

public class AlterDialog {
    /**
     * Set only when a dialog is built; show() checks it so nothing appears over a finishing
     * activity.
     */
    private Activity activity;
    private AlertDialog mDialog;

    public AlterDialog(Activity act,IAlterResultListener listener, String msg, String cancel, String ok) {
        createBuyDialog(act, listener,msg, cancel, ok);
    }

    public AlterDialog(Activity act,IAlterResultListener listener,String title,String msg,String cancel,String ok){
        createDialog(act, listener,title,msg, cancel, ok);
    }

    private void createDialog(Activity act,final IAlterResultListener listener,String title,String msg,String cancel,String ok) {
        // With no activity or an empty message nothing is built, mDialog stays null and show()
        // does nothing.
        if (act == null || TextUtils.isEmpty(msg)) {
            return;
        }
        activity = act;
        AlertDialog.Builder builder = createAlertDialogBuilder(title,msg,cancel,act);
        
        // An empty or null ok falls back to a fixed default label; the cancel button added by the
        // builder has no listener, so cancelling only dismisses and never calls listener.
        builder.setPositiveButton(TextUtils.isEmpty(ok) ? "确定" : ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                listener.onResult(true);
                OrderProfiler.e("AlterDialog", "createDialog", "onClick OK");
            }
        });
        mDialog = builder.create();
    }

    /**
     * v is not used; the dialog is shown only when it was built and its activity is not finishing.
     */
    public void show(View v) {
        if (mDialog == null || activity == null || activity.isFinishing()) {
            return;
        }
        mDialog.show();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static AlertDialog.Builder createAlertDialogBuilder(String title,String msg,String cancel,Context context){
    	// This Builder constructor taking a theme needs API 11, which the TargetApi annotation
    	// declares.
    	AlertDialog.Builder builder = new AlertDialog.Builder(context,AlertDialog.THEME_HOLO_LIGHT);
    	 if (!TextUtils.isEmpty(title)) {
             builder.setTitle(title);
         }
         if (!TextUtils.isEmpty(msg)) {
             builder.setMessage(msg);
         }
         // The back key can dismiss the dialog, and that path calls no listener.
         builder.setCancelable(true);
         if (!TextUtils.isEmpty(cancel)) {
             builder.setNegativeButton(cancel, null);
         }
         return builder;
    }
    
    /**
     * 一键购买弹窗
     */
    private void createBuyDialog(Activity act,final IAlterResultListener listener,String msg,String cancel,String ok){
    	if (act == null || TextUtils.isEmpty(msg)) {
            return;
        }
    	activity = act;
    	// Empty title and message leave the builder without them, since the text goes in a custom
    	// view; the cancel button set there is replaced by the listener-backed one below.
    	AlertDialog.Builder builder = createAlertDialogBuilder("", "", cancel, act)
		.setPositiveButton(ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                listener.onResult(true);
                OrderProfiler.e("AlterDialog", "createBuyDialog", "onClick OK");
            }
        })
        .setNegativeButton(cancel,new DialogInterface.OnClickListener() {
			@Override
            public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
                listener.onResult(false);
                OrderProfiler.e("AlterDialog", "createBuyDialog", "onClick cancel");
            }
		});
    	TextView tvContent = new TextView(activity);
    	tvContent.setText(msg);
    	// Padding is in pixels and the 18 text size is in scaled pixels, the unit
    	// setTextSize(float) uses.
    	tvContent.setPadding(10, 50, 10, 10);
    	tvContent.setGravity(Gravity.CENTER);
    	tvContent.setTextSize(18);
    	builder.setView(tvContent);
    	mDialog = builder.create();
    }
    
    /**
     * 设置dialog button文字的颜色
     */
    public void setBtnTextColor(String left,String right){
    	// Colours are strings such as "#FF5000" that Color.parseColor accepts, and an unparseable
    	// one throws IllegalArgumentException; call this after show(), since the dialog's buttons
    	// are created when it is first shown.
    	if(mDialog != null){
    		if(!TextUtils.isEmpty(left)){
    			int leftColor = Color.parseColor(left);
    			mDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(leftColor);
    		}
    		if(!TextUtils.isEmpty(right)){
    			int rightColor = Color.parseColor(right);
    			mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(rightColor);
    		}
    		
    	}
    }


}
