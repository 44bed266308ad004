/*
 * Base for dialogs that share one themed frame: a title view, a close action and a container that
 * each subclass fills. The constructors set the layout, make the action dismiss the dialog and let
 * the subclass build its content. They then set the title, which is found in the layout set during
 * init.
 */
package com.taobao.htao.android.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.taffy.mvc.TApplication;
import com.taobao.htao.android.common.R;

public abstract class TCommonDialog extends Dialog {

    /**
     * @param context
     *            activity
     * @param title
     *            title
     */
    public TCommonDialog(Context context, String title) {
        super(context, R.style.CommonDialogWindow);
        init();
        TextView titleVie = (TextView) findViewById(R.id.common_dialog_title);
        titleVie.setText(title);
    }

    public TCommonDialog(Context context, int titleRes) {
        super(context, R.style.CommonDialogWindow);
        init();
        TextView titleView = (TextView) findViewById(R.id.common_dialog_title);
        // Resolves the string through the application's resources rather than the dialog's
        // context.
        titleView.setText(TApplication.instance().getResources().getString(titleRes));
    }

    /**
     * Uses the default dialog style and sets no title.
     */
    protected TCommonDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        setContentView(R.layout.common_dialog_theme);
        FrameLayout container = (FrameLayout) findViewById(R.id.dialog_common_container);
        findViewById(R.id.dialog_action).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Calls the overridable dismiss, so subclass hooks such as page-close logging also
                // run.
                TCommonDialog.this.dismiss();
            }
        });
        // Runs from the constructor chain, before any subclass constructor body or field
        // initializer has run.
        this.buildDialogContent(container);
        getWindow().setDimAmount(.8f);
    }

    /**
     * do container view.
     * 
     * @param parent
     */
    protected abstract void buildDialogContent(FrameLayout parent);

}
