/*
 * Wraps a LimitDialog bound to an order list activity. Showing it installs a refresh listener that
 * forces a new list request, and hiding it dismisses the dialog. With a null activity no dialog is
 * built, so every call does nothing and isShowing reports false.
 */
package com.taobao.order.list;

import com.taobao.tao.util.LimitDialog;

public class LimitDialogHelper {

	private OrderListBaseActivity mAct;
	private LimitDialog mDialog;

	public LimitDialogHelper(OrderListBaseActivity act) {
		if (act != null) {
			this.mAct = act;
			this.mDialog = new LimitDialog(act);
		}
	}

	public void setDialogVisible(boolean visible) {
		if (mDialog != null) {
			if (visible) {
				mDialog.setDialogType(1);

				mDialog.setOnRefreshListener(

						new LimitDialog.OnLimitRefreshListener() {

							@Override
							public void onLimitRefresh() {
								// A search result page refreshes with its own search key; any
								// other host passes null.
								if (mAct instanceof OrderCoreSearchResultActivity) {
									mAct.requestData(
											true,
											((OrderCoreSearchResultActivity) mAct)
													.getSearchKey());
								} else {
									mAct.requestData(true, null);
								}
							}
						}
				);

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
