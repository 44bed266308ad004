package com.taobao.android.shop.features.homepage.render;

import android.support.annotation.LayoutRes;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.shop.activity.ShopHomePageActivity;
import com.taobao.android.shop.features.homepage.protocol.model.ComponentModel;
import com.taobao.android.shop.features.homepage.request.ShopFetchResult;
import com.taobao.android.shop.util.NavUtil;

import java.util.List;
import java.util.Map;

/**
 * One part of the shop home page built from a component of the page model: makes its view in its
 * parent, binds the component's payload and actions to it, then builds its children.
 */
public abstract class ShopBaseModule<T extends ComponentModel> {

    protected ShopHomePageActivity activity;
    public T model;
    protected View view;
    protected View parentView;

    public ShopBaseModule(ShopHomePageActivity activity, T model, @LayoutRes int resId, View parentView) {
        this.activity = activity;
        this.model = model;
        this.parentView = parentView;
        init(resId);
    }

    protected void init(@LayoutRes int resId) {
        makeView(resId);
        bindingViewPayload();
        if (model != null && model.actionIdList != null && view != null) {
            bindingAction(model.actionIdList, view);
        }
        makeSubView();
    }

    protected abstract void makeView(@LayoutRes int resId);

    protected abstract void bindingViewPayload();

    protected void makeSubView() {
    }

    /** a click on the view opens the url of the first of the actions that gives one */
    protected void bindingAction(final List<String> itemActions, View view) {
        if (itemActions == null || itemActions.isEmpty() || view == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<Object, ShopFetchResult.Action> actions = activity.getActions();
                if (actions == null) {
                    return;
                }
                for (String id : itemActions) {
                    ShopFetchResult.Action action = actions.get(id);
                    JSONObject params = action != null ? action.params : null;
                    if (params != null && params.getString("url") != null) {
                        NavUtil.nav(activity, params.getString("url"));
                        return;
                    }
                }
            }
        });
    }

    public View getView() {
        return view;
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
