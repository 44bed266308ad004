/*
 * Requests an order's detail through OrderEngine and drives the hosting activity's loading, limit
 * and network-error views from the request callbacks. init must run before start; start keeps the
 * request owner that cancel needs, and onMtopEnd clears it. On success, the first MainOrderCell's
 * filtered cells go to the listener. A result without usable cells is turned into a synthetic
 * error response, shown through onMtopError, and reported with its own code.
 */
package com.taobao.order.detail.client;

import android.app.Activity;

import com.taobao.android.order.kit.dynamic.ISnapshotManager;
import com.taobao.android.order.kit.dynamic.utils.DynamicBizUtil;
import com.taobao.android.order.kit.monitor.IMonitor;
import com.taobao.order.OrderEngine;
import com.taobao.order.cell.MainOrderCell;
import com.taobao.order.cell.OrderCell;
import com.taobao.order.common.AbsActivity;
import com.taobao.order.common.AbsClient;
import com.taobao.order.common.IActivityHelper;
import com.taobao.order.common.IClientListener;
import com.taobao.order.common.IDynamic;
import com.taobao.order.common.helper.ExceptionAlarm;
import com.taobao.order.common.helper.ResponseHelper;
import com.taobao.order.component.basic.LabelComponent;
import com.taobao.order.component.biz.DynamicComponent;
import com.taobao.order.component.biz.PageComponent;
import com.taobao.order.component.biz.StorageComponent;
import com.taobao.order.list.utils.OrderTools;
import com.taobao.order.service.OrderOperateCallback;
import com.taobao.order.template.BasicInfo;
import com.taobao.order.utils.OrderProfiler;
import com.taobao.order.utils.WarnCode;

import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 订单详情查询
 * 
 */
public class QueryDetailClient extends AbsClient implements OrderOperateCallback {

	private static final String TAG = QueryDetailClient.class.getSimpleName();
	private String mOrderId;
	/**
	 * Set by start and cleared by onMtopEnd and cancel; cancel only acts while it is non-null.
	 */
	private BasicInfo       mDetailRequestOwner = null;
	private boolean         mInit = false;
    private boolean         mIsArchive = false;
    /**
     * Same activity as the one given to super, kept with its AbsActivity type for the view toggles
     * and for the IDynamic, IMonitor and ISnapshotManager checks.
     */
    private AbsActivity     mAbsAct;

	public QueryDetailClient(AbsActivity act, IActivityHelper activityHelper, IClientListener listener) {
		super(act, activityHelper, listener);
		mAbsAct = act;
	}

	/**
	 * The navigation, alert and toast callbacks are no-ops in this client.
	 */
	@Override
	public void onNative(BasicInfo basicInfo, StorageComponent storageComponent, Map<String, Object> params) {
	}

	@Override
	public void onNativeUrl(BasicInfo basicInfo, StorageComponent storageComponent, Map<String, String> params) {
		
	}

	@Override
	public void onH5(BasicInfo basicInfo, String url, boolean isCurrentViewUrl) {
		
	}

	@Override
	public void onAlert(BasicInfo basicInfo, StorageComponent storageComponent, String title, String msg) {

		
	}

	@Override
	public void onToast(BasicInfo basicInfo, StorageComponent storageComponent, String msg) {
		
	}

	@Override
	public void onMtopStart() {
		
	}
	
	
	@Override
	public void onMtopParseOrderCell (final BasicInfo basicInfo, final MtopResponse mtopResponse, List<MainOrderCell> orderCellList, PageComponent pageComponent, LabelComponent labelComponent) {
		
		// Runs only when the activity implements IDynamic and reports it open. Any throw while
		// decoding the body as UTF-8, including null byte data, is logged and leaves jsonStr null.
		if ((mAbsAct instanceof IDynamic) && ((IDynamic)mAbsAct).isDynamicOpen()) {
			String jsonStr = null;
			if (mtopResponse != null) {
				try {
					jsonStr = new String(mtopResponse.getBytedata(), "utf-8");
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			
			ISnapshotManager snapshotManager = null;
			if (mAbsAct instanceof ISnapshotManager) {
				snapshotManager = (ISnapshotManager)mAbsAct;
			}
			
			DynamicComponent dynamicComponent = DynamicBizUtil.getAndSetupDynamicComponent(orderCellList, snapshotManager, jsonStr);
			DynamicBizUtil.downloadDynamicTemplate(dynamicComponent);	
		}
		
		// Independent of the dynamic branch above: cell exposure is committed whenever the
		// activity is an IMonitor with performance monitoring on.
		if ((mAbsAct instanceof IMonitor) && ((IMonitor)mAbsAct).isPerformanceMonitorOpen()) {
			DynamicBizUtil.commitDetailMtopCellExposure(orderCellList);	    
		}
	    	
	}

	@Override
	public void onMtopEnd() {
		// Cleared here so that a later cancel does not target a request that has already finished.
		mDetailRequestOwner = null;
		if (mActivityHelper != null) {
			mActivityHelper.setLoadingViewVisible(false);
		}
	}

	@Override
	public void onMtopSuccess(BasicInfo basicInfo, MtopResponse mtopResponse, List<MainOrderCell> orderCellList,
			PageComponent pageComponent, LabelComponent labelComponent, Map<String, String> business) {
		OrderProfiler.e(TAG, "onMtopSuccess");
		// 上报mtop结果
		ExceptionAlarm.checkMtopResult(mtopResponse, business);

		// All three overlay views are reset before the result is checked.
		mAbsAct.setLoadingViewVisible(false);
		mAbsAct.setLimitViewVisible(false, null);
		mAbsAct.setNetErrorLayoutVisible(false, null);

		// Only the first MainOrderCell is used; a null or empty list falls to the else branch with
		// code 22006.
		if(orderCellList != null && orderCellList.size() > 0) {
			MainOrderCell mainOrderCell = orderCellList.get(0);
			if(mainOrderCell != null && mainOrderCell.getStorageComponent() != null
						&& mainOrderCell.getOrderCells() != null){
				// With no listener, valid data is dropped without any error being raised.
				if(mListener != null){
					List<OrderCell> orderCells = OrderTools.filterData(mainOrderCell);
					mListener.onData(mainOrderCell.getStorageComponent(), mainOrderCell.getDynamicComponent(), orderCells, labelComponent);
				}
			}else {
				// Goes through onMtopError with a synthetic response so the user sees the network
				// error layout, then reports code 22007.
				onMtopError(basicInfo, createDataErrorResponse());
				String bizError = "22007";

				String warnMsg = "onMtopSuccess | 订单详情onSuccess解析Storage或者orderCells为null";
				OrderProfiler.e(TAG, warnMsg);
				
				// 上报mtop结果
				ExceptionAlarm.reportMtopResultNoEmpty(mtopResponse, business, bizError, warnMsg);
			}
		}else {
			onMtopError(basicInfo, createDataErrorResponse());
			String bizError = "22006";

			String warnMsg = "onMtopSuccess | 订单详情onSuccess解析MainOrderCell为null";
			OrderProfiler.e(TAG, warnMsg);
			
			// 上报mtop结果
			ExceptionAlarm.reportMtopResultNoEmpty(mtopResponse, business, bizError, warnMsg);
		}	
		
	}

	@Override
	public void onMtopError(BasicInfo basicInfo, MtopResponse mtopResponse) {
		// Returns before touching any view once the activity is destroyed.
		if (mAbsAct.isActDestroyed())
			return;
		
		mAbsAct.setLoadingViewVisible(false);
		mAbsAct.setLimitViewVisible(false, null);
		mAbsAct.setNetErrorLayoutVisible(false, null);
        
        // A null response is logged with an empty retCode under warn code 21002.
        String retCode ="";
		if (mtopResponse == null) {
        	
        } else{
        	retCode = mtopResponse.getRetCode();
        }
		OrderProfiler.onWarn(WarnCode.FROM_DETAIL, "21002", retCode);
        mAbsAct.setLimitViewVisible(false, null);
		// The full response is handed over so the error layout can show its details.
		mAbsAct.setNetErrorLayoutVisible(true, mtopResponse);
		if (mActivityHelper != null) {
			mActivityHelper.setLoadingViewVisible(false);
		}
	
	}

	@Override
	public void onMtopSystemError(BasicInfo basicInfo, MtopResponse mtopResponse) {

		String retCode ="";
		if(mtopResponse == null){
			
		}else{
			retCode = mtopResponse.getRetCode();
		}
		// Unlike onMtopError, the warning is logged before the destroyed check, so it is recorded
		// even after the activity is gone.
		OrderProfiler.onWarn(WarnCode.FROM_DETAIL, "21002", retCode);
		if (mAbsAct.isActDestroyed())
			return;
		
		// A throttled response shows the limit page instead of the network error layout.
		if(ResponseHelper.isLimit(mtopResponse)){
			//限流时显示限流页面
			mAbsAct.setLimitViewVisible(true, mtopResponse);
		}else {
			mAbsAct.setLimitViewVisible(false, null);
			mAbsAct.setNetErrorLayoutVisible(true, mtopResponse);
			if (mActivityHelper != null) {
				mActivityHelper.setLoadingViewVisible(false);
			}
		}	
		
	}
	
	/**
	 * Synthetic failure with code 204 and FAIL_SYS, used when a successful call carries no usable
	 * order data.
	 */
	private MtopResponse createDataErrorResponse() {
		MtopResponse res = new MtopResponse();
		res.setResponseCode(204);
		res.setRetCode("FAIL_SYS");
		res.setRetMsg("数据异常，试试看刷新页面");
		return res;
	}
	
	/**
     * 初始化
     * @param orderId
     * @param archive 
     */
    public void init (String orderId, boolean archive) {
    	// Can be called again before start to switch orders; start always uses the latest values.
    	mOrderId = orderId;
        mInit = true;
        mIsArchive = archive;
    }

	@Override
	public void start() {
		// 如果未初始化，做initialized检查
		if (!mInit) {
			throw new RuntimeException("Client not initialized, call init function!");
		}
		OrderProfiler.e(TAG, "start");
		// 初始完成，调用mtop接口获取数据
		Activity act = mAct.get();
		// When the activity is no longer available, no request is made and mDetailRequestOwner
		// stays unchanged.
		if (act != null) {
			try {
				mDetailRequestOwner = OrderEngine.getInstance().queryOrderDetail(mAct.get(), mOrderId, mIsArchive, this);
			} catch (NumberFormatException e) {
				act.finish();
			}
		}
	}

	@Override
	public void cancel() {
		OrderProfiler.e(TAG, "cancel");
		// 中断mtop请求
		if (mDetailRequestOwner != null) {
			// Cancels the pending query and forgets its owner, so a second cancel does nothing.
			OrderEngine.getInstance().cancelQuery(mDetailRequestOwner);
			mDetailRequestOwner = null;
		}
		
	}

}
