/*
 * Connects the double-goods native view to its container. It sets the view's tracking name and
 * type and builds a DoubleGoodsControl that gets this view as its component. The adapter relies on
 * that when it casts the component to read mUserTrackString.
 */
package com.taobao.weapp.nativecomponent.doublegoods;

import android.app.Activity;
import android.view.View;

import com.taobao.weapp.WeAppEngine;
import com.taobao.weapp.data.dataobject.WeAppComponentDO;
import com.taobao.weapp.nativecomponent.WeappBaseGoodsView;

import java.util.Map;

/**
 * Propose: 框架和容器连通接口类
 */
public class WeAppDoubleGoodsView extends WeappBaseGoodsView {

    public WeAppDoubleGoodsView(Activity fragmentActivity, WeAppComponentDO configurableViewDO, View nativeView, WeAppEngine engine, Map<String, Object> _paramsMap) {
        super(fragmentActivity, configurableViewDO, nativeView, engine, _paramsMap);
        userTrackName = "DoubleGoods";
        userTrackType = "DoubleGoods";
    }

    @Override
    protected void initGoodsControl() {
        mGoodsControl = new DoubleGoodsControl(context, this);
    }
}
