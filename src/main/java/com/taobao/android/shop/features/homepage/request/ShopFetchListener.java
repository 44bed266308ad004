/*
 * Handles the reply to the shop home page request for its activity. On success it parses the
 * response into a root model and passes the response's actions and effects to the activity. It
 * then either builds the page from that model or, when the control flag asks for a local simple
 * shop, loads a bundled protocol file on a background task, copies the live root payload into it
 * and builds from that instead. Building moves the navigator and bottom menu into the body before
 * the activity gets the root payload and modules are made. Failures show an error view and are
 * reported to monitoring.
 */
package com.taobao.android.shop.features.homepage.request;

import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.shop.activity.ShopHomePageActivity;
import com.taobao.android.shop.features.homepage.protocol.ModelParse;
import com.taobao.android.shop.features.homepage.protocol.model.BodyModel;
import com.taobao.android.shop.features.homepage.protocol.model.BottomMenuModel;
import com.taobao.android.shop.features.homepage.protocol.model.ComponentModel;
import com.taobao.android.shop.features.homepage.protocol.model.NavigatorModel;
import com.taobao.android.shop.features.homepage.protocol.model.ShopRootModel;
import com.taobao.android.shop.features.homepage.render.ModuleFactory;
import com.taobao.android.shop.utils.ShopMonitorUtils;
import com.taobao.android.shop.utils.ShopStat;
import com.taobao.android.shop.utils.ShopUtils;
import com.taobao.android.trade.boost.request.mtop.MtopRequestListener;

import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

public class ShopFetchListener implements MtopRequestListener<ShopFetchResult> {

    private final ShopHomePageActivity activity;

    public ShopFetchListener(ShopHomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSystemFailure(MtopResponse mtopResponse) {
        onFailure(mtopResponse);
    }

    @Override
    public void onSuccess(ShopFetchResult responseResult) {
        // Closes the request timing and opens the initInner timing, so this must run before any
        // parsing work is timed.
        ShopStat.INSTANCE.end("request");
        ShopStat.INSTANCE.start("initInner");

        ShopRootModel rootModel = (ShopRootModel) ModelParse.parse(responseResult);
        // A null model or missing root payload shows error code SE000001 and skips actions,
        // effects and page building.
        if (rootModel == null || rootModel.rootPayload == null) {
            activity.showPageErrorView(null, "SE000001", null);
            return;
        }
        // Actions and effects are set before the branch below, so the simple-shop path still uses
        // the server response's actions and effects, not those of the bundled file.
        parseActions(responseResult, rootModel);

        parseEffects(responseResult, rootModel);
        if (rootModel.rootPayload.control != null && rootModel.rootPayload.control.localSimpleShop) {
            new LocalFetchData(responseResult).execute();
            // The downgrade is reported as soon as the task starts, before the local data has
            // loaded.
            ShopMonitorUtils.commitShopDowngradeSimple();
        } else {
            makeShop(rootModel);
        }
    }

    private void makeShop(@NonNull ShopRootModel rootModel) {
        // adjustModelStructure changes rootModel in place and returns it, or null when the
        // structure is invalid, which shows error code SE000000.
        ShopRootModel newRootModel = adjustModelStructure(rootModel);

        if (newRootModel == null) {
            activity.showPageErrorView(null, "SE000000", null);
        } else {
            activity.updateRootPayload(newRootModel.rootPayload);
            activity.dismissLoadingView();
            ModuleFactory.makeModule(activity, newRootModel, null);
        }
    }

    private void parseActions(@NonNull ShopFetchResult responseResult, @NonNull ShopRootModel rootModel) {
        Map<Object, ShopFetchResult.Action> actions = ShopUtils.parse(ShopFetchResult.Action.class, responseResult.actions, rootModel.payload);
        activity.setActions(actions);
    }

    private void parseEffects(@NonNull ShopFetchResult responseResult, @NonNull ShopRootModel rootModel) {
        Map<Object, ShopFetchResult.Effect> effects = ShopUtils.parse(ShopFetchResult.Effect.class, responseResult.effects, rootModel.payload);
        activity.setEffects(effects);
    }

    @Override
    public void onFailure(MtopResponse mtopResponse) {
        // Both failure callbacks reach this method; with a null response the error view gets no
        // code or message, and the null is still passed on to monitoring.
        ShopStat.INSTANCE.resetMission();
        if (mtopResponse != null) {
            activity.showPageErrorView(mtopResponse, mtopResponse.getRetCode(), mtopResponse.getRetMsg());
        } else {
            activity.showPageErrorView(null, null, null);
        }
        ShopMonitorUtils.commitHomeRequestFail(mtopResponse);
    }

    /**
     * 将导航和底部菜单组件移入body组件
     *
     * @param sourceModel 原始模型
     * @return 新的模型
     */
    private static ShopRootModel adjustModelStructure(ShopRootModel sourceModel) {
        // A null model or an empty child list cannot be adjusted and returns null.
        if (sourceModel == null || sourceModel.childComponentList == null || sourceModel.childComponentList.size() == 0) {
            return null;
        }
        // If several components share a type, the last one in list order is kept.
        ComponentModel body = null, navigator = null, menu = null;
        // 将不同类型的组件取出来
        for (ComponentModel component : sourceModel.childComponentList) {
            if (component instanceof BodyModel) {
                body = component;
            } else if (component instanceof NavigatorModel) {
                navigator = component;
            } else if (component instanceof BottomMenuModel) {
                menu = component;
            }
        }
        // 校验是否合法
        if (body == null || body.childComponentList == null || body.childComponentList.size() == 0) {
            // A body that is missing or has no children makes the whole model invalid.
            return null;
        }
        // 将不同类型的组件重新插入到body组件
        if (navigator != null) {
            // The navigator becomes the body's first child and the menu its last; removal happens
            // after the loop so the list is not changed while being iterated. For example
            // [navigator, body(a, b), menu] becomes [body(navigator, a, b, menu)].
            body.childComponentList.add(0, navigator);
            sourceModel.childComponentList.remove(navigator);
        }
        if (menu != null) {
            body.childComponentList.add(menu);
            sourceModel.childComponentList.remove(menu);
        }
        return sourceModel;
    }

    /**
     * Non-static so its result can be built through the outer listener's makeShop.
     */
    private class LocalFetchData extends AsyncTask<Object, Object, ShopFetchResult> {

        private ShopFetchResult shopRawFetchResult;

        LocalFetchData(ShopFetchResult shopRawFetchResult) {
            this.shopRawFetchResult = shopRawFetchResult;
        }

        @Override
        protected ShopFetchResult doInBackground(Object... objects) {
            String data = ShopUtils.getDataFromAssets("shop_protocol.json");
            return JSONObject.parseObject(data, ShopFetchResult.class);
        }

        @Override
        protected void onPostExecute(ShopFetchResult shopFetchResult) {
            // Puts the server's root payload into the bundled file's root component, each found
            // through its own hierarchy root key, so the local layout shows live shop data.
            shopFetchResult.components.get(shopFetchResult.hierarchy.root).payload = shopRawFetchResult.components.get(shopRawFetchResult.hierarchy.root).payload;
            makeShop((ShopRootModel) ModelParse.parse(shopFetchResult));
        }
    }
}
