package com.taobao.qui.component;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * QUI 的菜单对话框：标题加一列选项，点选项回调b_2.onSelectMenu(位置)
 */
public class b {

    public interface b_2 {
        void onSelectMenu(int position);
    }

    private String mTitle;
    private String[] mItems;
    private b_2 mListener;
    private Context mContext;

    public static b a() {
        return new b();
    }

    public b a(String title) {
        mTitle = title;
        return this;
    }

    public b a(String[] items) {
        mItems = items;
        return this;
    }

    public b a(b_2 listener) {
        mListener = listener;
        return this;
    }

    public b a(Context context) {
        mContext = context;
        return this;
    }

    public AlertDialog show() {
        return new AlertDialog.Builder(mContext).setTitle(mTitle).setItems(mItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mListener != null) {
                    mListener.onSelectMenu(which);
                }
            }
        }).show();
    }
}
