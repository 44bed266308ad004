/*
 * Default OrderOperateCallback in which every callback only logs its own name, plus a few
 * arguments, through OrderProfiler.e under TAG. Subclasses can therefore override just the events
 * they act on. No callback here changes state or forwards anything, so an event that is not
 * overridden has no effect beyond the log line.
 */
package com.taobao.order.common;

import com.taobao.order.cell.MainOrderCell;
import com.taobao.order.component.basic.LabelComponent;
import com.taobao.order.component.biz.PageComponent;
import com.taobao.order.component.biz.StorageComponent;
import com.taobao.order.service.OrderOperateCallback;
import com.taobao.order.template.BasicInfo;
import com.taobao.order.utils.OrderProfiler;

import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

public abstract class BaseEventCallback implements OrderOperateCallback {
	/**
	 * Uses the runtime class name, so log lines from a subclass carry that subclass's name.
	 */
	public final String TAG = getClass().getName();

	public BaseEventCallback() {
	}

	@Override
	public void onNativeUrl(BasicInfo basicInfo, StorageComponent trade, Map<String, String> params) {
		OrderProfiler.e(TAG, "onNativeUrl");
	}

	@Override
	public void onH5(BasicInfo basicInfo, String url, boolean isCurrentViewUrl) {
		OrderProfiler.e(TAG, "onH5", "url:" + url);
	}

	@Override
	public void onMtopStart() {
		OrderProfiler.e(TAG, "onMtopStart");
	}

	@Override
	public void onMtopEnd() {
		OrderProfiler.e(TAG, "onMtopEnd");
	}

	@Override
	public void onNative(BasicInfo basicInfo, StorageComponent trade, Map<String, Object> params) {
		OrderProfiler.e(TAG, "onNative");
	}

	@Override
	public void onMtopParseOrderCell(BasicInfo basicInfo, MtopResponse result, List<MainOrderCell> orderCells,
			PageComponent pageComponent, LabelComponent headViewList) {
		OrderProfiler.e(TAG, "onMtopParseOrderCell");
	}

	@Override
	public void onMtopSuccess(BasicInfo basicInfo, MtopResponse result, List<MainOrderCell> orderCells,
			PageComponent bottomViewComponent, LabelComponent headViewList, Map<String, String> bizParams) {
		// A null cell list is logged as size 0.
		int size = orderCells == null ? 0 : orderCells.size();
		OrderProfiler.e(TAG, "onMtopSuccess", "size: " + size);
	}

	@Override
	public void onMtopError(BasicInfo basicInfo, MtopResponse result) {
		OrderProfiler.e(TAG, "onMtopError");
	}

	@Override
	public void onMtopSystemError(BasicInfo basicInfo, MtopResponse result) {
		OrderProfiler.e(TAG, "onMtopSystemError");
	}

	@Override
	public void onAlert(BasicInfo basicInfo, StorageComponent trade, String title, String msg) {
		// Title and message are passed as separate arguments to the logger rather than joined into
		// one string.
		OrderProfiler.e(TAG, "onAlert", "title:", title, "msg:", msg);
	}

	@Override
	public void onToast(BasicInfo basicInfo, StorageComponent trade, String msg) {
		OrderProfiler.e(TAG, "onToast", "msg:" + msg);
	}
}
