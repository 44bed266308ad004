/*
 * Shows a non-cancelable confirm/cancel dialog before a file-transfer message is deleted and
 * reports the user's choice through IDialogCb.
 */
package com.alibaba.mobileim.aop.custom;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;

import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

public class YWFileTransferCustomizer extends BaseAdvice {

    /**
     * Carries the fragment whose context builds the dialog. It must be set and attached before
     * showDeleteFileTransferMsgDialog runs, because Fragment.getContext yields null otherwise.
     */
    public static class Params {
        Fragment fragment;

        public Fragment getFragment() {
            return fragment;
        }

        public void setFragment(Fragment fragment) {
            this.fragment = fragment;
        }

    }

    public static interface IDialogCb {
        public void onConfirm();

        public void onCancel();
    }

    public YWFileTransferCustomizer(Pointcut pointcut) {
        super(pointcut);
    }

    public void showDeleteFileTransferMsgDialog(final IDialogCb dialogCb, final Params params) {
        String message = SysUtil.getApplication().getString(R.string.aliyw_chat_ft_delete_msg_text);
        WxAlertDialog.Builder chooseBuilder = new WxAlertDialog.Builder(params.getFragment().getContext());
        // setCancelable(false) blocks dismissal by the back button, so the user leaves through one
        // of the two buttons, each mapped to one callback.
        chooseBuilder.setMessage(message).setCancelable(false)
                .setPositiveButton(R.string.aliyw_common_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogCb.onConfirm();
                    }
                }).setNegativeButton(R.string.aliyw_common_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The cancel path runs the callback first and then dismisses the dialog
                // explicitly.
                dialogCb.onCancel();
                dialog.dismiss();
            }
        });
        chooseBuilder.create().show();
    }

}
