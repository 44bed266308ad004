/*
 * Reuses the double-goods component, replacing only its user-track type and name and the control
 * it builds.
 */
package com.taobao.weapp.nativecomponent.singlegoods;

import android.app.Activity;
import android.view.View;

import com.taobao.weapp.WeAppEngine;
import com.taobao.weapp.data.dataobject.WeAppComponentDO;
import com.taobao.weapp.nativecomponent.doublegoods.WeAppDoubleGoodsView;

import java.util.Map;

public class WeAppSingleGoodsView extends WeAppDoubleGoodsView {

	public WeAppSingleGoodsView(Activity context, WeAppComponentDO configurableViewDO, View parentView, WeAppEngine engine, Map<String, Object> initData) {
		super(context, configurableViewDO, parentView, engine, initData);
		userTrackType ="SignalGoods";
        userTrackName ="signalGoods";
	}

	@Override
	protected void initGoodsControl(){
		// The adapter casts the component back to this class to read mUserTrackString for the spm
		// value.
		mGoodsControl = new SingleGoodsControl(context, this);
	}

}
