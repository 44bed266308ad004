/*
 * Builder-style holder that collects a title, menu items, a listener and a context, then shows a
 * standard AlertDialog list and reports the index of the tapped item.
 */
package com.taobao.qui.component;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * QUI 的菜单对话框：标题加一列选项，点选项回调OnMenuSelectListener.onSelectMenu(位置)
 */
public class CoMenuDialog {

    public interface OnMenuSelectListener {
        void onSelectMenu(int position);
    }

    private String mTitle;
    private String[] mItems;
    private OnMenuSelectListener mListener;
    private Context mContext;

    public static CoMenuDialog create() {
        return new CoMenuDialog();
    }

    public CoMenuDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    public CoMenuDialog setItems(String[] items) {
        mItems = items;
        return this;
    }

    public CoMenuDialog setOnMenuSelectListener(OnMenuSelectListener listener) {
        mListener = listener;
        return this;
    }

    public CoMenuDialog setContext(Context context) {
        mContext = context;
        return this;
    }

    /**
     * Each call builds and shows a new dialog from the current fields. setContext must have been
     * called first, because the AlertDialog builder needs a context.
     */
    public AlertDialog show() {
        return new AlertDialog.Builder(mContext).setTitle(mTitle).setItems(mItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener is optional. which is the position in the items array, and a list
                // dialog closes itself after the tap.
                if (mListener != null) {
                    mListener.onSelectMenu(which);
                }
            }
        }).show();
    }
}
