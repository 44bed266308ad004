/*
 * Linear layout container that can receive child components after it is built, from a JSON array
 * of component descriptions; lazyLoad parses that array and appends the resulting children through
 * the container's addSubViews.
 */
package com.taobao.weapp.component.defaults;

import android.app.Activity;
import android.view.View;

import com.taobao.weapp.WeAppEngine;
import com.taobao.weapp.data.dataobject.WeAppComponentDO;
import com.taobao.weapp.utils.WeAppJsonUtils;

import java.util.List;
import java.util.Map;

/**
 * LazyLinearLayout.
 *
 */
public class WeAppLazyLinearLayout extends  WeAppLinearLayout {

    /**
     * constructor.
     * @param context
     * @param configurableViewDO
     * @param parentView
     * @param engine
     * @param initData
     */
    public WeAppLazyLinearLayout(Activity context, WeAppComponentDO configurableViewDO, View parentView, WeAppEngine engine, Map<String, Object> initData) {
    	super(context, configurableViewDO, parentView, engine, initData);
    }
    


    /**
     * Parses jsonString into WeAppComponentDO items and attaches them under this component's own
     * descriptor and parent view, with the boolean flag false and initData forwarded unchanged.
     */
    private void lazyLoad(String jsonString, Map<String, Object> initData) {
    	List<WeAppComponentDO> subViews = WeAppJsonUtils.getList(jsonString, WeAppComponentDO.class);
    	addSubViews(context, configurableViewDO, parentView, subViews, engine, false, initData);
    }

    
}
