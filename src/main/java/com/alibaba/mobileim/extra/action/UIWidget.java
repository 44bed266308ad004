/*
 * Handles a dialog action. showdialog reads the title, body, button labels and button action
 * strings from the parameter map, resolves an IM kit by the long user id, and posts dialog
 * creation to the main thread, returning success at once. createAndShowDialog builds a
 * QuiAlertDialog from only the non-empty parts. Each button click runs its action string through
 * ActionUtils.callSingleAction with the account's context, then dismisses the dialog.
 */
package com.alibaba.mobileim.extra.action;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.gingko.plugin.action.ActionResult;
import com.alibaba.mobileim.gingko.plugin.action.ActionUtils;
import com.alibaba.mobileim.gingko.plugin.action.WANGWANG;
import com.alibaba.mobileim.gingko.plugin.action.WANGX;
import com.taobao.qui.component.QuiAlertDialog;

import java.util.Map;

public class UIWidget {

    private static final String TAG = "UIWidget";

    @WANGX
    @WANGWANG
    public ActionResult showdialog(final Context context, final Map<String, String> params) {
        // The handler is bound to the main looper, so the dialog is built on the UI thread
        // whatever thread the action arrives on.
        Handler uiHandler = new Handler(Looper.getMainLooper());
        ActionResult actionResult = new ActionResult();
        final String title = params.get("title");
        final String content = params.get("content");
        final String negText = params.get("negtext");
        final String negAction = params.get("negaction");
        final String posText = params.get("postext");
        final String posAction = params.get("posaction");
        final String longUserID = params.get("longuserid");
        // The kit is looked up now but used only later, when a button is clicked, to get the
        // account context for the follow-up action.
        final YWIMKit ywimKit = (YWIMKit) YWAPI.getIMKitInstance(longUserID);
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // A dialog needs a live Activity window. With any other Context, or with an
                // Activity already finishing, nothing is shown and the action still reports
                // success.
                if (context instanceof Activity && !((Activity) context).isFinishing()) {
                    createAndShowDialog(context, title, content, negText, negAction, posText, posAction, ywimKit);
                }
            }
        });
        // Success means only that the dialog was scheduled; the user's choice is delivered through
        // the button actions, not through this result.
        actionResult.setSuccess(true);
        return actionResult;
    }

    private void createAndShowDialog(Context context, String title, String content, String negText, final
    String negAction, String posText, final String posAction, final YWIMKit ywimKit) {
        QuiAlertDialog.Builder builder = new QuiAlertDialog.Builder(context);
        // Each part is optional: an empty or missing title, message or button label leaves that
        // part out, so a map with only postext gives a dialog with a single positive button.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(content)) {
            builder.setMessage(content);
        }
        if (!TextUtils.isEmpty(negText)) {
            builder.setNegativeButton(negText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!TextUtils.isEmpty(negAction)) {
                        // Any exception from resolving the account context or running the action
                        // is logged, and the dialog is still dismissed below.
                        try {
                            ActionUtils.callSingleAction(context, negAction, ywimKit.getIMCore().getWxAccount().getWXContext());
                        } catch (Exception e) {
                            WxLog.e(TAG, "onNegClick: " , e);
                        }
                    }
                    dialog.dismiss();
                }
            });
        }
        if (!TextUtils.isEmpty(posText)) {
            builder.setPositiveButton(posText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(!TextUtils.isEmpty(posAction)) {
                        try {
                            ActionUtils.callSingleAction(context, posAction, ywimKit.getIMCore().getWxAccount().getWXContext());
                        } catch (Exception e) {
                            WxLog.e(TAG, "onPosClick: " , e);
                        }
                    }
                    dialog.dismiss();
                }
            });
        }
        builder.create().show();
    }
}
