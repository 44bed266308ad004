/*
 * Shows a rating prompt inside the common dialog frame, with three buttons: one sets a clicked
 * flag and opens the app's market page, one routes to the feedback page, and one only closes. Each
 * button dismisses first and then logs its click. show and dismiss open and close a monitoring
 * page, so every way of closing logs the close, including the base frame's action button.
 */
package com.taobao.htao.android.common.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.htao.android.common.R;
import com.taobao.htao.android.common.UserConfig;
import com.taobao.htao.android.common.monitor.MonitorUtil;
import com.taobao.htao.android.common.router.RouterAdapter;
import com.taobao.htao.android.common.utils.CommomUtils;

public class EvalDialog extends TCommonDialog {

    /**
     * Passed to both MonitorUtil.Page.open and close so the two calls pair up under one page.
     */
    private final static String PAGE_NAME = "Page_Guide_Comment_dialog";

    public EvalDialog(Context context) {
        super(context, R.string.eval_dialog_nomal_title);
    }

    @Override
    protected void buildDialogContent(FrameLayout parent) {

        View containerView = LayoutInflater.from(getContext()).inflate(R.layout.view_app_eval_dialog, parent, false);
        containerView.findViewById(R.id.app_eval_dialog_goto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the flag through a new UserConfig's preference editor before the dialog is
                // closed.
                new UserConfig(getContext()).getPreferenceEditor().putBoolean("is_clicked_eval_dialog", true);
                EvalDialog.this.dismiss();
                CommomUtils.openMarketDetail(getContext());
                MonitorUtil.Page.click("comment_google_play");
            }
        });

        containerView.findViewById(R.id.app_eval_dialog_feedback).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EvalDialog.this.dismiss();
                // Leaves through the router rather than this dialog's context.
                RouterAdapter.forward("htao://mytaotao/feedback");
                MonitorUtil.Page.click("comment_feedback");
            }
        });

        containerView.findViewById(R.id.app_eval_dialog_continue_use).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EvalDialog.this.dismiss();
                MonitorUtil.Page.click("comment_continue_use");
            }
        });
        // Added only after all listeners are set; this runs inside the base constructor, so
        // nothing here may rely on EvalDialog instance fields.
        parent.addView(containerView);

    }

    @Override
    public void show() {
        super.show();
        MonitorUtil.Page.open(getOwnerActivity(), PAGE_NAME);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Also reached from the base frame's action button, because it calls the overridable
        // dismiss.
        MonitorUtil.Page.close(getOwnerActivity(), PAGE_NAME);
    }
}
