/*
 * Handles the reply to the build-order request that first fills the confirm-order page. Both
 * callbacks end the build-order profiling, and when throttling stats are on they log a page-data
 * event with status 0, 1 or 2. Success builds the view with buildView's second argument true.
 * Failure hides the progress view and then picks one branch. Session expiry closes the page. A
 * missing address goes to the view builder. An incomplete or full address list shows a dialog that
 * opens the address editor. Response code 419 closes the page. Any other error shows a "service
 * will recover soon" dialog. Every failure ends with an error-view report.
 */
package com.taobao.tao.purchase.network;

import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.android.msoautil.MSOATrackUtil;
import com.taobao.android.purchase.protocol.inject.wrapper.ProfileWrapper;
import com.taobao.tao.purchase.PurchaseCoreActivity;
import com.taobao.tao.purchase.ui.dialog.AlertDialog;
import com.taobao.tao.purchase.utils.MtopDataLogUtils;
import com.taobao.tao.purchase.utils.ThrottlingStatHelper;
import com.taobao.tao.purchase.utils.TraceUtils;
import com.taobao.tao.purchase.utils.UserTrackerHelper;
import com.taobao.uikit.extend.component.TBErrorView;
import com.taobao.wireless.trade.mbuy.sdk.utils.UnifyLog;

import java.util.HashMap;
import java.util.Map;

public class BuildOrderQueryListener implements QueryListener {

	private PurchaseCoreActivity activity;

	public BuildOrderQueryListener(PurchaseCoreActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onSuccess(byte[] mtopBytes, boolean isPre, boolean read2DbSuccess,
    		Map<String, Object> extras) {
		// Marks the end of the request phase for profiling before any parsing or view work.
		ProfileWrapper.watchBuildOrderRequestEnd();
		UnifyLog.e("BuildOrderQueryListener", "onSuccess");
		if (mtopBytes != null) {
			MtopDataLogUtils.logMtop(mtopBytes);
		}

		// The throttling params come from the activity's intent when one exists. An empty map is
		// used when there is no intent or the helper returns null, so "status" can always be
		// added.
		if (ThrottlingStatHelper.isThrottling()) {

			Map<String, String> args = new HashMap<>();
			if (activity != null && activity.getIntent() != null) {
				args = ThrottlingStatHelper.getThrottlingParams(activity,
						activity.getIntent());
				if (args == null) {
					args = new HashMap<>();
				}
			}
			// "0" means the page data arrived. onFailure uses "1" for business errors and "2" for
			// system errors.
			args.put("status", "0");
			UserTrackerHelper.commitExtendEvent("Page_ConfirmOrder", 19999, "tao_purchase_request_page_data",
					null, null, args);
		}

		// The activity is dereferenced here without a null check, unlike the throttling block
		// above.
		activity.viewBuilder.buildView(mtopBytes, true, extras);
	}

	/**
	 * Dialog for an incomplete address. Cancel closes the page. Confirm opens the address editor
	 * with auto-fill set to the query's POI id and coordinates, using request code 71.
	 */
	private void processError_MTOP_BIZ_USER_ADDRESS_IS_NOT_FULL(
			String fixedErrMsg, String errCode2Dialog) {
		final AlertDialog dialog = new AlertDialog(activity);
		dialog.setTitle("提示");
		dialog.setMessage(fixedErrMsg);
		dialog.setErrorCode(errCode2Dialog);
		dialog.setOnCancelButtonClickListener(new AlertDialog.CancelButtonClickListener() {
			@Override
			public void onClick(AlertDialog dialog) {
				dialog.dismissDialog();
				if(activity != null){
					activity.finish();
				}
			}
		});
		dialog.setOnConfirmButtonClickListener(new AlertDialog.ConfirmButtonClickListener() {
			@Override
			public void onClick(AlertDialog dialog) {
				dialog.dismissDialog();
				if(activity != null){
					Bundle bundle = new Bundle();
					// parseDouble throws on a null or non-numeric value. The exception is caught,
					// so the bundle then lacks the latitude, or the longitude, while the POI id
					// and auto-fill flag are still added.
					try {
						bundle.putDouble("addressAutoFillLat",
								Double.parseDouble(activity.queryKey
										.getLatitude()));
						bundle.putDouble("addressAutoFillLon",
								Double.parseDouble(activity.queryKey
										.getLongitude()));
					} catch (Exception e) {
						e.printStackTrace();
					}
					bundle.putString("addressAutoFillPOIid",
							activity.queryKey.getPoiId());
					bundle.putBoolean("addressAutoFill",
							true);

					activity.navigator.get().openAddressEditor(activity, bundle,
							71);
				}
			}
		});
		dialog.showDialog();
	}

	/**
	 * Dialog for a full address list. Cancel closes the page. Confirm opens the address editor
	 * with request code 54, prefilled with the current address, store and biz type.
	 */
	private void processError_MTOP_BIZ_USER_ADDRESS_IS_FULL(String fixedErrMsg,
			String errCode2Dialog) {
		final AlertDialog dialog = new AlertDialog(activity);
		dialog.setTitle("提示");
		dialog.setMessage(fixedErrMsg);
		dialog.setErrorCode(errCode2Dialog);
		dialog.setOnCancelButtonClickListener(new AlertDialog.CancelButtonClickListener() {
			@Override
			public void onClick(AlertDialog dialog) {
				dialog.dismissDialog();
				if(activity != null){
					activity.finish();
				}
			}
		});
		dialog.setOnConfirmButtonClickListener(new AlertDialog.ConfirmButtonClickListener() {
			@Override
			public void onClick(AlertDialog dialog) {
				dialog.dismissDialog();
				if(activity != null){

			    	Bundle bundle = new Bundle();
					// This reads queryKey before the null check below, so a null queryKey throws
					// here.
					if (!TextUtils.isEmpty(activity.queryKey.getAddressId())) {
						bundle.putString("defaultAddressId",
								activity.queryKey.getAddressId());
					}
					// biztype is decided by later overrides. BIANLI gives 2 and D2D gives 0. A
					// source int from the query key, when present, is written last and replaces
					// either value.
					if (activity != null && null != activity.queryKey) {
						if ("BIANLI".equals(activity.queryKey.getLifeBizType())) {
							bundle.putInt(
									"biztype",
									2);
						}

						if ("D2D".equals(activity.queryKey.getLifeBizType())) {
							bundle.putInt(
									"biztype",
									0);
						}
						if (activity.queryKey != null
								&& activity.queryKey.isHasSourceIntKey()) {
							bundle.putInt("biztype",
									activity.queryKey.getSourceInt());
						}

						// The store id is added only when non-empty, so the editor gets no
						// defaultStoreId key otherwise.
						if (activity.queryKey != null
								&& !TextUtils.isEmpty(activity.queryKey
										.getStoreId())) {
							bundle.putString("defaultStoreId",
									activity.queryKey.getStoreId());
						}

						if (!TextUtils.isEmpty(activity.queryKey.getAddressId())) {
							bundle.putString("defaultAddressId",
									activity.queryKey.getAddressId());
						}
					}
					activity.navigator.get().openAddressEditor(activity, bundle,
							54);
				}
			}
		});
		dialog.showDialog();
	}

	@Override
    public void onFailure(boolean systemError, String errCode, String errMsg,String mappingCode,int errorResponseCode,byte[] mtopBytes, boolean isPre, boolean read2DbSuccess,
    		Map<String, Object> extras) {
		UnifyLog.e("BuildOrderQueryListener", "onFailure", "errorCode", errCode, "errorMsg", errMsg,"mappingCode",mappingCode);
		if(mtopBytes != null){
			UnifyLog.e("BuildOrderQueryListener", "onFailure", "responseData", new String(mtopBytes));
		}

		// Response code 420 swaps the server message for a fixed "crowded, try again later" text.
		// That text is used for profiling, tracing, the dialogs and the report.
		if (errorResponseCode == 420) {
			errMsg = "前方拥挤，亲稍等再试试";
		}

		// The failure is recorded and both the request and load phases are closed. This way
		// profiling ends even though no view will be built.
		ProfileWrapper.commitBuildOrderFailureEvent(errCode,errMsg);
		ProfileWrapper.watchBuildOrderRequestEnd();
		ProfileWrapper.watchBuildOrderLoadEnd();

		if (ThrottlingStatHelper.isThrottling()) {

			Map<String, String> args = new HashMap<>();
			if (activity != null && activity.getIntent() != null) {
				args = ThrottlingStatHelper.getThrottlingParams(activity,
						activity.getIntent());
				if (args == null) {
					args = new HashMap<>();
				}
			}
			// systemError marks a system failure as status "2", and any other failure is status
			// "1".
			if (systemError) {
				args.put("status", "2");
			} else {
				args.put("status", "1");
			}
			UserTrackerHelper.commitExtendEvent("Page_ConfirmOrder", 19999, "tao_purchase_request_page_data",
					null, null, args);
		}

		// The service call is recorded as failed using the trace info from extras, with version
		// "3.0" given as a literal.
		MSOATrackUtil.recordServiceInvokeV2Fail("taobao.buy", BuildOrderRequest.API_NAME, "3.0", errCode, errMsg, "", "taobao.buy", TraceUtils.getTraceInfoMap(extras));

		// Report key for TBErrorView. It stays "null" only on session expiry.
		String key = "null";
		String msg = errMsg;

		activity.viewBuilder.viewFrame.dismissProgressView();
		if ("FAIL_SYS_SESSION_EXPIRED".equals(errCode)) {
			activity.finish();
		} else if ("F-10002-11-12-028".equals(errCode)
				|| "NO_ADDRESS".equals(errCode)) {
			key = "请先设置收货地址";
			activity.viewBuilder.dealWithNoAddress(errMsg);
		} else if ("MTOP_BIZ_USER_ADDRESS_IS_NOT_FULL".equals(errCode)) {
			key = "提示";
			String errCode2Dialog = errCode;
			if(!TextUtils.isEmpty(mappingCode)){
				errCode2Dialog = mappingCode;
			}
			processError_MTOP_BIZ_USER_ADDRESS_IS_NOT_FULL(errMsg,
					errCode2Dialog);
		} else if ("MTOP_BIZ_USER_ADDRESS_IS_FULL".equals(errCode)) {
			key = "提示";
			String errCode2Dialog = errCode;
			if(!TextUtils.isEmpty(mappingCode)){
				errCode2Dialog = mappingCode;
			}
			processError_MTOP_BIZ_USER_ADDRESS_IS_FULL(errMsg, errCode2Dialog);
		}else if(errorResponseCode == 419){
			key = "服务即将恢复";
			activity.finish();
		}else{
			String errCode2Dialog = errCode;
			if(!TextUtils.isEmpty(mappingCode)){
				errCode2Dialog = mappingCode;
			}
			// The fallback dialog's confirm button closes the page, so any unlisted error ends the
			// order flow.
			key = "服务即将恢复";
			AlertDialog dialog = new AlertDialog(activity);
			dialog.setTitle("服务即将恢复");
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
                BuildOrderRequest.API_NAME, errorResponseCode, mappingCode, errCode, errMsg);

        // The activity class name is reported, or the string "null" when there is no activity.
        TBErrorView.doReport(key, msg, activity != null ? activity.getClass().getName() : "null", tbError);
    }

    @Override
    public void onQueue() {
    }

}
