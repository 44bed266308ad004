/*
 * Builds a modal dialog whose content a subclass supplies through the Screen contract. The
 * constructor creates the Dialog, takes the layout from the subclass's inflate() and wires the
 * shared title, cancel and OK views. show(data) calls fillData before it attaches and displays the
 * content. Both buttons dismiss the dialog, and OK also leads to confirm().
 */
package com.taobao.tao.purchase.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.taobao.tao.purchase.core.R;
import com.taobao.tao.purchase.ui.panel.Screen;

public abstract class BaseDialog<T> implements Screen<T> {
    protected Activity activity;
    protected Dialog dialog;

    protected View contentView;

    protected TextView tvTitle,tvCancel,tvOK;

    public BaseDialog(Activity activity){
        this.activity = activity;
        this.dialog = new Dialog(activity, R.style.Purchase_BaseDialog);

        // inflate() runs inside this constructor, before any subclass field initializers or
        // constructor body, so an override may rely only on activity. Its layout must contain
        // tv_title, tv_cancel and tv_OK, because the cancel and OK views get click listeners at
        // once.
        contentView = inflate();

        tvTitle = (TextView)contentView.findViewById(R.id.tv_title);
        tvCancel = (TextView)contentView.findViewById(R.id.tv_cancel);
        tvOK = (TextView)contentView.findViewById(R.id.tv_OK);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // confirm() runs in a later message, after the dialog has been dismissed
                Handler handler  = new Handler();
                handler.post(new Runnable(){
                    @Override
                    public void run() {
                        confirm();
                    }
                });
            }
        });
    }

    @Override
    public void show(T data) {
        fillData(data);
        dialog.setContentView(contentView);
        dialog.show();
    }
}
