/*
 * Wraps a TBLimitDialog for an order list activity. Showing it installs a refresh listener that
 * requests data again as a limit retry, passing the search key when the activity is a
 * search-result one. Hiding it dismisses the dialog. With a null activity no dialog is made, so
 * every call does nothing and isShowing returns false.
 */
package com.taobao.order.list;

import com.taobao.order.widget.TBLimitDialog;

import mtopsdk.mtop.domain.MtopResponse;

public class TBLimitDialogHelper {
    private OrderListBaseActivity mAct;
    private TBLimitDialog mDialog;

    public TBLimitDialogHelper(OrderListBaseActivity act, MtopResponse res) {
        super();
        if (act != null) {
            mAct = act;
            mDialog = new TBLimitDialog(act, res);
        }
    }

    public void setDialogVisible(boolean visible) {
        if (mDialog != null) {
            if (visible) {
                mDialog.setOnRefreshListener(new TBLimitDialog.OnLimitRefreshListener() {
                    @Override
                    public void onLimitRefresh() {
                        if (mAct instanceof OrderCoreSearchResultActivity) {
                            mAct.requestData(true, ((OrderCoreSearchResultActivity) mAct).getSearchKey());
                        } else {
                            mAct.requestData(true, null);
                        }

                    }
                });
                // The dialog is not shown once the activity is finishing.
                if (mAct != null && !mAct.isFinishing()) {
                    mDialog.show();
                }
            } else {
                mDialog.dismiss();
            }
        }
    }

    public boolean isShowing() {
        return mDialog == null ? false : mDialog.isShowing();
    }

}
