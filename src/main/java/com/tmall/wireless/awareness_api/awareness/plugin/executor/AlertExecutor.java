/*
 * Shows a dialog for a rule, built from the title, content, url and button labels in the params;
 * its positive button opens the url through Nav. The dialog is shown three seconds later on the
 * main thread. execute returns true at once, so AbsExecutor counts the run even if the dialog
 * never appears.
 */
package com.tmall.wireless.awareness_api.awareness.plugin.executor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;

import com.taobao.android.nav.Nav;
import com.tmall.awareness_sdk.rule.AbsExecutor;

import tb.ActivityHelper;
import tb.ExecutorParams;

@Keep
public class AlertExecutor extends AbsExecutor {

    private static final String KEY_TITLE = "title";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_URL = "url";
    private static final String KEY_POSITIVE_TEXT = "positive";
    private static final String KEY_NEGATIVE_TEXT = "negative";
    private static final String KEY_NEGATIVE_TEXT_LEGACY = "netative";

    @Override
    public boolean execute(ExecutorParams params) {
        String title = params.params.optString(KEY_TITLE);
        String content = params.params.optString(KEY_CONTENT);
        String url = params.params.optString(KEY_URL);
        String positiveText = params.params.optString(KEY_POSITIVE_TEXT, "确定");
        // When the primary negative key is absent, the label is read from the legacy key instead.
        String negativeText = params.params.optString(KEY_NEGATIVE_TEXT,
                params.params.optString(KEY_NEGATIVE_TEXT_LEGACY));
        showAlert(title, content, url, positiveText, negativeText);
        return true;
    }

    private void showAlert(final String title, final String content, final String url,
                                     String positive, String negative) {
        // Nothing is shown when the helper reports blocking or no activity is current, yet execute
        // still returns true.
        final Activity activity = ActivityHelper.currentActivity();
        if (ActivityHelper.isBlocked() ||activity == null) {
            return;
        }
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setTitle(title)
                .setMessage(content)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Nav.from(mContext).toUri(url);
                    }
                })
                .setNegativeButton(negative, null);

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try{
                    // Checked again after the 3000 ms delay, because the activity may have
                    // finished or blocking may have begun in the meantime. Any exception while
                    // creating or showing the dialog is swallowed.
                    if (!ActivityHelper.isBlocked() && activity != null && !activity.isFinishing()){
                        AlertDialog dialog = dialogBuilder.create();
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }
                }catch (Exception e){
                }
            }
        }, 3000);

    }
}
