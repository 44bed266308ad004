/*
 * Reads the sellerId parameter from the action for the given component and returns false when it
 * is absent, true otherwise.
 */
package com.taobao.android.shop.features.homepage.weappaction;

import com.taobao.weapp.action.WeAppActionExecutor;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.data.dataobject.WeAppActionDO;

import java.util.HashMap;
import java.util.Map;

public class EggAction extends WeAppActionExecutor {
    private static final String PREFIX = "sellerId";


    @Override
    public boolean execute(WeAppComponent component, WeAppActionDO actionDO) {
        boolean result = true;

        Object sellerIdObj = actionDO.getParam(PREFIX, component);
        String sellerId = null == sellerIdObj ? null : sellerIdObj.toString();
        // Any non-null parameter object counts, in its toString form; only a missing value makes
        // the action fail.
        if (sellerId == null) {
            result = false;
        } else {
            Map<String,String> content = new HashMap<>();
            content.put(PREFIX, sellerId);
        }

        return result;
    }
  
}
