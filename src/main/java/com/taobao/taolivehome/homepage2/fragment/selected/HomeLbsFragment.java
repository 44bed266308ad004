/*
 * Location-based channel list that attaches the current location parameters from TabManager to
 * every list request. Load-more and reload both copy those parameters into a new JSON object and
 * store it as extendParams; only reload also merges the one-shot query params.
 */
package com.taobao.taolivehome.homepage2.fragment.selected;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.taobao.live.home.business.BaseListRequest;
import com.taobao.taolivehome.homepage2.business.LiveListRequest;
import com.taobao.taolivehome.homepage2.controller.TabManager;

public class HomeLbsFragment extends HomeSelectedBaseFragment{

    public static HomeLbsFragment newInstance(Bundle data){
        HomeLbsFragment fragment = new HomeLbsFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onLoadMore(BaseListRequest baseListRequest) {
        super.onLoadMore(baseListRequest);

        if (baseListRequest instanceof LiveListRequest){
            JSONObject params = TabManager.getInstance().getLocationParams();
            // Copies the location parameters into a new JSON object on every load-more.
            JSONObject json = new JSONObject();
            json.putAll(params);
            ((LiveListRequest)baseListRequest).extendParams = json.toJSONString();
        }
    }

    @Override
    public void onReload(BaseListRequest baseListRequest) {
        super.onReload(baseListRequest);
        if (baseListRequest instanceof LiveListRequest){
            JSONObject params = TabManager.getInstance().getLocationParams();
            JSONObject json = new JSONObject();
            // The copy takes the added query params, so the object returned by TabManager is left
            // unchanged.
            json.putAll(params);
            addQueryParamsOnce(json);
            ((LiveListRequest)baseListRequest).extendParams = json.toJSONString();
        }
    }


}
