/*
 * Puts several view providers behind one list interface, keyed by the section name that each row's
 * "template" object gives under "provider". Each provider gets its own block of view types, from a
 * base that is a multiple of VIEW_TYPE_STEP. getItemViewType turns a provider's local type into a
 * global type and records it. createViewHolder then finds the provider again from those records
 * and turns the global type back into a local one. updateData must run before any per-row call,
 * because it sets the shared row list.
 */
package com.taobao.homepage.view.manager;

import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.home.component.utils.HLog;
import com.taobao.homepage.view.holder.HomePageViewHolder;
import com.taobao.homepage.viewprovider.IHomePageViewProvider;
import com.taobao.tao.recommend3.container.NestedEmptyView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ViewProviderManager {

    public static final int VIEW_TYPE_STEP = 1000;

    private final String TAG = "Home.ViewProviderManager";

    private LinkedHashMap<String,IHomePageViewProvider> viewProviderMap = new LinkedHashMap<>();

    private List<JSONObject> dataSet;
    private Map<IHomePageViewProvider,Integer> offsetMap = new HashMap<>();
    private Map<IHomePageViewProvider,Set<Integer>> viewProviderTypeSetMap = new HashMap<>();


    public void addViewProvider(String section,IHomePageViewProvider viewProvider){
        viewProviderMap.put(section,viewProvider);
        // The base is the number of providers already registered times 1000, so the third provider
        // gets 2000; local types must stay within 0 to 999 or they fall into the next provider's
        // block.
        offsetMap.put(viewProvider,offsetMap.size() * VIEW_TYPE_STEP);
    }

    public void updateData(List<JSONObject> jsonObjects,String bizKey){
        this.dataSet = jsonObjects;
        // Recorded types are cleared here, so createViewHolder falls back to the empty view for
        // any type until getItemViewType reports it again.
        viewProviderTypeSetMap.clear();
        Set<String> keySet = viewProviderMap.keySet();
        for(String key : keySet){
            IHomePageViewProvider viewProvider = viewProviderMap.get(key);
            viewProvider.updateData(jsonObjects,bizKey);
        }
    }

    public HomePageViewHolder createViewHolder(ViewGroup parent, int type) {
        IHomePageViewProvider viewProvider = getViewProviderByType(type);
        HomePageViewHolder holder;
        if(viewProvider != null){
            // Removes the provider's base, so global 2005 with a base of 2000 becomes local type
            // 5.
            holder = viewProvider.createViewHolder(parent, type - offsetMap.get(viewProvider));
        }else {
            HLog.i(TAG,"createViewHolder cannot find viewProvider for viewType : ",String.valueOf(type));
            // An unrecorded type still yields a holder, built on an empty placeholder view.
            NestedEmptyView empty = new NestedEmptyView(parent.getContext());
            holder = new HomePageViewHolder(empty,null);
        }
        return holder;
    }

    public void bindData(HomePageViewHolder holder, int position) {
        // Rows with no "template" object, or with an unregistered section, are left unbound.
        JSONObject jsonObject = dataSet.get(position).getJSONObject("template");
        if(jsonObject != null){
            String section = jsonObject.getString("provider");
            IHomePageViewProvider viewProvider = viewProviderMap.get(section);
            if(viewProvider != null){
                viewProvider.bindData(holder, position);
            }
        }
    }

    public int getItemViewType(int position) {
        // Stays -1 when the row has no template or its section has no provider.
        int type = -1;
        JSONObject jsonObject = dataSet.get(position).getJSONObject("template");
        if(jsonObject != null){
            String section = jsonObject.getString("provider");
            IHomePageViewProvider viewProvider = viewProviderMap.get(section);
            if(viewProvider == null){
                HLog.i(TAG,"getItemViewType cannot find viewProvider for section : ",section);
            }else {
                type = viewProvider.getItemViewType(position) + offsetMap.get(viewProvider);
                saveTypeFromViewProvider(viewProvider,type);
            }
        }
        return type;
    }

    /**
     * 用一个map记录每个IHomePageViewProvider返回过哪些viewType，
     * createViewHolder时据此反查对应的IHomePageViewProvider
     */

    private void saveTypeFromViewProvider(IHomePageViewProvider viewProvider, int type) {
        Set<Integer> typeSet = viewProviderTypeSetMap.get(viewProvider);
        if(typeSet == null){
            typeSet = new HashSet<>();
            typeSet.add(type);
            viewProviderTypeSetMap.put(viewProvider, typeSet);
        }else {
            typeSet.add(type);
        }
    }

    private IHomePageViewProvider getViewProviderByType(int type) {
        // Returns the first provider whose recorded set holds the type, or null; HashMap gives no
        // set iteration order.
        IHomePageViewProvider viewProvider = null;
        Set<IHomePageViewProvider> keys = viewProviderTypeSetMap.keySet();
        Iterator<IHomePageViewProvider> iterator = keys.iterator();
        while (iterator.hasNext()){
           IHomePageViewProvider  key = iterator.next();
            Set<Integer> typeSet = viewProviderTypeSetMap.get(key);
            if(typeSet.contains(type)){
                viewProvider = key;
                break;
            }
        }
        return viewProvider;
    }
}
