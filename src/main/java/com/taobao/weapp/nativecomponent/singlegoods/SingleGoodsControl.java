/*
 * Plugs the single-goods variant into BaseControl by handing it a factory. createGoodsView builds
 * a SingleGoodsView tied to the component given to this constructor. createAdapter builds a
 * SingleGoodsAdapter from whatever arguments BaseControl supplies.
 */
package com.taobao.weapp.nativecomponent.singlegoods;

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

public class SingleGoodsControl extends BaseControl {

	public SingleGoodsControl(final Activity context, final WeAppComponent weAppSingleView){
		super(context,weAppSingleView, new BaseControlInterface() {

			@Override
			public BaseGoodsView createGoodsView(Activity activity) {
				BaseGoodsView baseGoodsView = new SingleGoodsView(activity);
				baseGoodsView.setWeAppComponent(weAppSingleView);
				return baseGoodsView;
			}

			@Override
			public BaseAdapter createAdapter(LayoutInflater inflater,
					List<GoodsItem> dataList, Context context, WeAppComponent weAppSingleView,
					Map<String,Object> componentData) {
				return new SingleGoodsAdapter(inflater, dataList, context,weAppSingleView, componentData);
			}
		});
	}
}
