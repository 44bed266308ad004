/*
 * Links a double-goods component to a NewDoubleGoodsView and picks, per goods list, which adapter
 * renders it. The plain DoubleGoodsAdapter is used when any item is marked basic, and the styled
 * overlay NewDoubleGoodsAdapter otherwise.
 */
package com.taobao.weapp.nativecomponent.newdoublegoods;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;

import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.nativecomponent.BaseAdapter;
import com.taobao.weapp.nativecomponent.BaseControl;
import com.taobao.weapp.nativecomponent.BaseGoodsView;
import com.taobao.weapp.nativecomponent.doublegoods.DoubleGoodsAdapter;
import com.taobao.weapp.nativecomponentgoods.data.GoodsItem;

import java.util.List;
import java.util.Map;

public class NewDoubleGoodsControl extends BaseControl {

    public NewDoubleGoodsControl(Activity context, WeAppComponent component) {
        super(context, component, new BaseControlInterface() {
            // This flag lives on the anonymous callback. Once one list sets it, every later
            // createAdapter call on this control also builds the plain adapter.
            boolean isBasic = false;

            @Override
            public BaseGoodsView createGoodsView(Activity context) {
                NewDoubleGoodsView view = new NewDoubleGoodsView(context);
                // The component here is the constructor argument captured by the anonymous class.
                view.setWeAppComponent(component);
                return view;
            }

            @Override
            public BaseAdapter createAdapter(LayoutInflater inflater,
                                             List<GoodsItem> goodsList, Context context, WeAppComponent component, Map<String, Object>componentData) {
                // An item counts as basic when its basic flag is missing or equals "true", and the
                // first such item ends the scan. An empty list leaves the flag as it was, so on a
                // first call it yields the styled adapter.
                for(GoodsItem item:goodsList){
                    isBasic = isBasic ||(item.basic == null || item.basic.equals("true"));
                    if(isBasic){
                        break;
                    }
                }
                return isBasic ?
                        new DoubleGoodsAdapter(inflater, goodsList, context, component, componentData) :
                        new NewDoubleGoodsAdapter(inflater, goodsList, context, component, componentData);
            }

        });
    }

}
