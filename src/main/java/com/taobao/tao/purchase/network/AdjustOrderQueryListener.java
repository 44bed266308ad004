/*
 * Handles the reply to the adjust-order request for a purchase activity. On success it rebuilds
 * the page from the response bytes, passing false as buildView's second argument, then logs the
 * bytes. On failure it hides the progress view, and it reloads data when the buy engine rolled
 * back. It then branches on the error. Session expiry closes the page. A missing address goes to
 * the view builder. Response code 419 only sets a report key. Any other error shows a "purchase
 * failed" dialog whose confirm button closes the page. Each failure is then reported to the error
 * view and front-traced with the component given to setAdjustComponent.
 */
package com.taobao.tao.purchase.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.purchase.PurchaseCoreActivity;
import com.taobao.tao.purchase.ui.dialog.AlertDialog;
import com.taobao.tao.purchase.utils.MtopDataLogUtils;
import com.taobao.tao.purchase.utils.PurchaseUtils;
import com.taobao.uikit.extend.component.TBErrorView;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.utils.UnifyLog;

import java.util.Map;

public class AdjustOrderQueryListener implements QueryListener {

	private PurchaseCoreActivity activity;
	/**
	 * Stays null until setAdjustComponent is called. It is used only as the last argument of the
	 * failure trace.
	 */
	private Component adjustComponent;

	public AdjustOrderQueryListener(PurchaseCoreActivity activity) {
		this.activity = activity;
	}
	public void setAdjustComponent(Component component){
		this.adjustComponent = component;
	}

	@Override
    public void onSuccess(byte[] mtopBytes, boolean isPre, boolean read2DbSuccess,
    		Map<String, Object> extras) {
		activity.viewBuilder.buildView(mtopBytes, false, extras);
		UnifyLog.e("AdjustOrderQueryListener", "onSuccess");
		if (mtopBytes != null) {
			MtopDataLogUtils.logMtop(mtopBytes);
		}
    }

	@Override
    public void onFailure(boolean systemError, String errCode, String errMsg,String mappingCode,int errorResponseCode,byte[] mtopBytes, boolean isPre, boolean read2DbSuccess,
    		Map<String, Object> extras) {
		UnifyLog.e("AdjustOrderQueryListener", "onFailure", "errorCode", errCode, "errorMsg", errMsg,"mappingCode",mappingCode);
		// Report key for TBErrorView. It stays "null" on session expiry because that branch sets
		// no key.
		String key = "null";
		if(mtopBytes != null){
			UnifyLog.e("AdjustOrderQueryListener", "onFailure", "responseData", new String(mtopBytes));
		}
		// Response code 420 swaps the server message for a fixed "crowded, try again later" text.
		// The dialog, report and trace all use that text.
		if (errorResponseCode == 420) {
			errMsg = "前方拥挤，亲稍等再试试";
		}
		// Captured after the 420 swap, so the error report carries the replaced message.
		String msg = errMsg;

		activity.viewBuilder.viewFrame.dismissProgressView();
		// The rollback and reload run before the error branch, so the page is restored even when
		// the branch then closes it.
		if (activity.buyEngine.executeRollback()) {
			// 回退到上一步
			activity.viewBuilder.reloadData();
		}
		if ("FAIL_SYS_SESSION_EXPIRED".equals(errCode)) {
			activity.finish();
		} else if("NO_ADDRESS".equals(errCode)){
			key = "请先设置收货地址";
			activity.viewBuilder.dealWithNoAddress(errMsg);
		}else if(errorResponseCode == 419){
			key = "服务即将恢复";
		}else{
			// The dialog shows mappingCode when it is non-empty and falls back to errCode
			// otherwise. For example, errCode "E1" with mappingCode "" shows "E1".
			String errCode2Dialog = errCode;
			if(!TextUtils.isEmpty(mappingCode)){
				errCode2Dialog = mappingCode;
			}
			key = "购买失败";
			AlertDialog dialog = new AlertDialog(activity);
			dialog.setTitle("购买失败");
			dialog.setMessage(errMsg);
			dialog.setErrorCode(errCode2Dialog);
			dialog.setOnConfirmButtonClickListener(new AlertDialog.ConfirmButtonClickListener() {
				@Override
				public void onClick(AlertDialog dialog) {
					dialog.dismissDialog();
					if(activity != null){
						activity.finish();
					}
				}
			});
			dialog.showDialog();
		}

        com.taobao.uikit.extend.component.error.Error tbError = com.taobao.uikit.extend.component.error.Error.Factory.fromMtopResponse(
                AdjustOrderRequest.API_NAME, errorResponseCode, mappingCode, errCode, errMsg);

        TBErrorView.doReport(key, msg, activity != null ? activity.getClass().getName() : "null", tbError);
        JSONObject exParamsEx = new JSONObject();
        exParamsEx.put("msg",errMsg);
        exParamsEx.put("errorCode",errCode);
        // The trace records the raw errCode, not the mapping code, along with the possibly
        // replaced message.
        PurchaseUtils.startFrontTrace(activity,"adjustOrderRequest", "800002","adjust提交出错", exParamsEx,adjustComponent);
    }

	@Override
    public void onQueue() {
    }

}
