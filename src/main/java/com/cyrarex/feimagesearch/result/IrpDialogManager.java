/*
 * Shows the result page's blocking alert dialogs. Each public method picks a message and wires the
 * caller's click listeners to buttons, then hands the builder to show. show skips a missing or
 * finishing activity and makes the dialog non-cancelable, so only a button can close it.
 */
package com.cyrarex.feimagesearch.result;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.cyrarex.feimagesearch.model.IrpParamModel;

/**
 * The result page's error dialogs: each tells why the search stopped and offers to retry, go back
 * to the capture page, or close the page.
 */
public class IrpDialogManager {
    private final Activity mActivity;
    private final IrpParamModel mParamModel;

    public IrpDialogManager(Activity activity, IrpParamModel paramModel) {
        mActivity = activity;
        mParamModel = paramModel;
    }

    /** A failed search step; code -6 is a network failure, the rest a service error. */
    public void showErrorInfo(int code, String errorString, DialogInterface.OnClickListener retake,
                              DialogInterface.OnClickListener retry, DialogInterface.OnClickListener finish) {
        // The chosen prefix is joined directly to errorString with no separator. retry, retake and
        // finish map to the positive, neutral and negative buttons.
        String message = code == -6 ? "亲,您的网络不给力哦！" : "服务异常，请稍后再试";
        show(new AlertDialog.Builder(mActivity)
                .setMessage(message + errorString)
                .setPositiveButton("重试", retry)
                .setNeutralButton("重拍", retake)
                .setNegativeButton("取消", finish));
    }

    public void showMessage(String message, DialogInterface.OnClickListener retry,
                            DialogInterface.OnClickListener finish) {
        show(new AlertDialog.Builder(mActivity)
                .setMessage(message)
                .setPositiveButton("重试", retry)
                .setNegativeButton("取消", finish));
    }

    /**
     * This and the visit-limit dialog have a single button, so the finish listener is the only way
     * out.
     */
    public void showDecodeFailureMessage(DialogInterface.OnClickListener finish) {
        show(new AlertDialog.Builder(mActivity)
                .setMessage("图片读取失败，请更换图片后再试")
                .setPositiveButton("确定", finish));
    }

    public void showVisitLimitMessage(DialogInterface.OnClickListener finish) {
        show(new AlertDialog.Builder(mActivity)
                .setMessage("今日搜索次数已达上限，请明天再来")
                .setPositiveButton("确定", finish));
    }

    private void show(AlertDialog.Builder builder) {
        // On a finishing activity the builder is simply dropped and no dialog appears.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // setCancelable(false) blocks back-key and outside-touch dismissal, so the user must press
        // one of the buttons.
        builder.setCancelable(false).show();
    }
}
