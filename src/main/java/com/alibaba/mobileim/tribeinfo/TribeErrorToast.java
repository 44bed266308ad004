/*
 * Maps numeric tribe error codes to localized messages and shows them, or shows a kick dialog, on
 * the main thread. Both public methods post to one shared main-looper Handler, so they may be
 * called from any thread. The toast or dialog is built later, when the main thread runs the posted
 * Runnable. Error text comes from codeToInfo and is rendered through ErrorToast.show, which joins
 * it with the operation name.
 */
package com.alibaba.mobileim.tribeinfo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.taobao.htao.android.R;

public class TribeErrorToast {
    /**
     * Bound to the main looper when the class loads, so posted work runs on the UI thread whatever
     * thread the caller is on.
     */
    private static Handler mUIHandler = new Handler(Looper.getMainLooper());

    /**
     * Codes without a case, such as 10, 15 to 19, anything below 1 or above 20, yield an empty
     * string; the toast then shows only the operation-failed text, or nothing if opName is also
     * empty.
     */
    private static String codeToInfo(Context context, int errCode) {
        String infoPrefix = "";
        switch (errCode) {
            case 1:
                infoPrefix = context
                        .getString(R.string.aliyw_tribe_trb_tribe_not_exist);
                break;
            case 2:
                infoPrefix = context
                        .getString(R.string.aliyw_tribe_trb_user_not_exist);
                break;
            case 3:
                infoPrefix = context
                        .getString(R.string.aliyw_tribe_tribe_no_permission);
                break;
            case 4:
                infoPrefix = context
                        .getString(R.string.aliyw_tribe_member_count_up_limit);
                break;
            case 5:
                infoPrefix = context
                        .getString(R.string.aliyw_tribe_trb_user_tribes_limit);
                break;
            case 6:
                infoPrefix = context
                        .getString(R.string.aliyw_tribe_member_in_tribe);
                break;
            case 7:
                infoPrefix = context
                        .getString(R.string.aliyw_contact_member_in_black_list);
                break;
            case 8:
                infoPrefix = context
                        .getString(R.string.aliyw_tribe_verify_failed);
                break;
            case 9:
                infoPrefix = context
                        .getString(R.string.aliyw_tribe_member_not_exsit);
                break;
            case 11:
                infoPrefix = context
                        .getString(R.string.aliyw_tribe_trb_need_verify);
                break;
            case 12:
                infoPrefix = context
                        .getString(R.string.aliyw_tribe_trb_manager_limit);
                break;
            case 13:
                infoPrefix = context
                        .getString(R.string.aliyw_tribe_count_up_limit);
                break;
            case 14:
                infoPrefix = context
                        .getString(R.string.aliyw_tribe_trb_dup_tribe);
                break;
            case 20:
                infoPrefix = context
                        .getString(R.string.aliyw_tribe_operation_processed);
                break;

        }
        return infoPrefix;
    }

    /**
     * context, opName and errCode are final because they are read inside the posted Runnable,
     * after show has already returned.
     */
    public static void show(final Context context, final String opName, final int errCode) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                // Code 2 skips the code table and shows the network-setting notification instead
                // of an operation-specific message.
                if (errCode == 2) {
                    IMNotificationUtils.getInstance().showToast(
                            R.string.aliyw_common_net_null_setting, context);
                } else {
                    String errInfo = codeToInfo(context, errCode);
                    ErrorToast.show(context, opName, errInfo);
                }
            }
        });

    }
    
    /**
     * Confirming the dialog finishes the activity that hosts it.
     */
    public static void showKickDialog(final Activity context,final String message) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the Runnable runs rather than when it is posted, because the
                // activity may start finishing in between.
                if(context!=null&&!context.isFinishing()){
                    int negativeConfirmRes = R.string.aliyw_common_confirm;
                    new WxAlertDialog.Builder(context).setMessage(message)
                            .setNegativeButton(negativeConfirmRes, new DialogInterface.OnClickListener(){
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    context.finish();
                                }
                            }).create().show();
                }
            }
        });
    }
}
