/*
 * Wires the double-goods list into BaseControl by handing it a factory. createAdapter makes a
 * DoubleGoodsAdapter from the supplied inflater, items and component, and createGoodsView makes a
 * DoubleGoodsView attached to the component given to this constructor.
 */
package com.taobao.weapp.nativecomponent.doublegoods;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;

import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.nativecomponent.BaseAdapter;
import com.taobao.weapp.nativecomponent.BaseControl;
import com.taobao.weapp.nativecomponent.BaseGoodsView;
import com.taobao.weapp.nativecomponentgoods.data.GoodsItem;

import java.util.List;
import java.util.Map;

/**
 * Propose: 框架控制类
 */
public class DoubleGoodsControl extends BaseControl {

    public DoubleGoodsControl(Activity context, final WeAppComponent weAppComponent) {
        super(context, weAppComponent, new BaseControlInterface() {

            @Override
            public BaseAdapter createAdapter(LayoutInflater mInflater, List<GoodsItem> data, Context mContext, WeAppComponent mWeAppComponent, Map<String, Object> data2) {
                return new DoubleGoodsAdapter(mInflater, data, mContext, mWeAppComponent, data2);
            }

            @Override
            public BaseGoodsView createGoodsView(Activity context) {
                DoubleGoodsView retView = new DoubleGoodsView(context);
                // Uses the component captured from the constructor rather than one passed in by
                // BaseControl, which is why that parameter is final.
                retView.setWeAppComponent(weAppComponent);
                return retView;
            }
        });
    }

}
