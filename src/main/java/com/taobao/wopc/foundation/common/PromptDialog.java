/*
 * Shows one shared, non-cancelable confirmation dialog and reports the user's choice through a
 * callback. getInstance lazily creates the single shared instance, and its promptDialog field
 * holds the dialog while it exists. showDialog builds or reuses the dialog, fills its description
 * text and wires both buttons to a DilogClick. DilogClick calls onError for cancel or onSuccess
 * for grant, then destroyDialog. destroyDialog dismisses the dialog and clears the field, so the
 * next showDialog inflates a fresh layout.
 */
package com.taobao.wopc.foundation.common;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.taobao.htao.android.R;

/**
 * 公用的弹框样式
 */
@SuppressLint("NewApi")
public class PromptDialog {


    /**
     * Created on the first getInstance call and shared by every later caller.
     */
    public static PromptDialog mInstance;
    private AlertDialog promptDialog;


    public static PromptDialog getInstance() {
        if (mInstance == null) {
            mInstance = new PromptDialog();
        }
        return mInstance;
    }

    /**
     * @param content   提示详细描述信息
     * @param mCallback 回调用户处理结果，确定回调onSuccess，取消回调onError
     */
    public void showDialog(Context context, String title, String content, WopcDialogCallback mCallback) {
        // A request made while a dialog is visible is dropped, and its callback is never called.
        if (promptDialog != null && promptDialog.isShowing()) {
            return;
        }
        View dialogView;
        if (promptDialog == null) {
            dialogView = View.inflate(context, R.layout.wopc_dialog, null);
            promptDialog = new AlertDialog.Builder(context, R.style.WOPC_Dialog).create();

        } else {
            // Reached only when a dialog object exists but is not showing; its window's root view
            // is reused instead of inflating the layout again.
            dialogView = promptDialog.getWindow().getDecorView();
        }
        initPromptDialog(dialogView, context, title, content, mCallback);
        promptDialog.setCancelable(false);
        promptDialog.show();

        // The content view is set on the window after show(), so it takes the place of the
        // dialog's default content.
        promptDialog.getWindow().setContentView(dialogView);
        promptDialog.setCanceledOnTouchOutside(false);

        promptDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Only the first back-key event counts, not auto-repeats. The dialog closes
                // without calling either callback, and returning false leaves the key to default
                // handling.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    destroyDialog();

                }
                return false;
            }
        });
    }

    private void initPromptDialog(View dialogView, Context context, String title, String name, WopcDialogCallback mCallback) {
        TextView shopNameCancel = (TextView) dialogView.findViewById(R.id.wopc_dialog_btn_cancel);
        TextView shopNameOk = (TextView) dialogView.findViewById(R.id.wopc_dialog_btn_grant);
        TextView title_tv = (TextView) dialogView.findViewById(R.id.wopc_dialog_description);
        title_tv.setText(name);

        DilogClick click = new DilogClick(mCallback, context); 
        shopNameCancel.setOnClickListener(click);
        shopNameOk.setOnClickListener(click);

    }

    class DilogClick implements View.OnClickListener {
        WopcDialogCallback mCallback;
        Context mContext;

        public DilogClick(WopcDialogCallback mCallback, Context context) {
            this.mCallback = mCallback;
            this.mContext = context;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.wopc_dialog_btn_cancel) {
                mCallback.onError();
            } else if (id == R.id.wopc_dialog_btn_grant) {
                mCallback.onSuccess();
            }
            // Runs after either callback, so each button click closes the dialog and clears the
            // shared field.
            destroyDialog();
        }
    }

    public void destroyDialog() {
        if (promptDialog != null && promptDialog.isShowing()) {
            promptDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next showDialog creates a new
        // dialog and layout.
        promptDialog = null;
    }

    public interface WopcDialogCallback {
        void onSuccess();

        void onError();
    }
}
