package com.taobao.order.common.helper;

import com.taobao.order.common.widget.DefaultLimitDialog;
import com.taobao.order.list.OrderCoreSearchResultActivity;
import com.taobao.order.list.OrderListBaseActivity;

/**
 * Shows the list's built-in limit view when the gateway refuses a request for too many requests;
 * its refresh asks again (a search list with its own key).
 */
public class DefaultLimitHelper {

    private final OrderListBaseActivity mAct;
    private DefaultLimitDialog mDialog;

    public DefaultLimitHelper(OrderListBaseActivity act) {
        mAct = act;
        if (act != null) {
            mDialog = new DefaultLimitDialog(act);
            mDialog.setOnRefreshListener(new DefaultLimitDialog.OnLimitRefreshListener() {
                @Override
                public void onLimitRefresh() {
                    String key = mAct instanceof OrderCoreSearchResultActivity
                            ? ((OrderCoreSearchResultActivity) mAct).getSearchKey() : null;
                    mAct.requestData(true, key);
                }
            });
        }
    }

    public void setDialogVisible(boolean visible) {
        if (mDialog == null) {
            return;
        }
        if (visible) {
            if (!mAct.isFinishing()) {
                mDialog.show();
            }
        } else {
            mDialog.dismiss();
        }
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }
}
