/*
 * Renders a dynamic cell and then fills it with data fetched from an asynchronous API.
 * bindDataInternal draws the cell through DynamicHolder and, while no data has arrived and no
 * request is in flight, builds an ApiInfo from the cell's ASYNC_API component and hands it to
 * AsyncApiEngine with the listener field. The listener clears the in-flight flag; on success
 * refreshViewHolder feeds the response into the component's fields, updates the cell and draws it
 * again, unless the root view's Activity is finishing or destroyed. mRootView is set in
 * makeViewInternal, which has to run before any response is handled.
 */
package com.taobao.android.order.kit.component.biz;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.order.kit.component.asyncApi.AsyncApiEngine;
import com.taobao.android.order.kit.render.IDynamicHolderFactory;
import com.taobao.order.cell.OrderCell;
import com.taobao.order.component.ComponentTag;
import com.taobao.order.component.ComponentType;
import com.taobao.order.component.biz.AsyncApiComponent;
import com.taobao.order.component.biz.DynamicComponent;
import com.taobao.order.utils.OrderProfiler;

public class AsyncApiHolder extends DynamicHolder {
    private static final String TAG = "AsyncApiHolder";
    /**
     * The component and cell from the bind that started the request, used by refreshViewHolder
     * when the response arrives.
     */
    private AsyncApiComponent mComponent;
    private OrderCell mCell;
    /**
     * Holds the first response that was applied; once set, later binds never send another request.
     */
    private JSONObject mAsyncData;
    /**
     * True while a request is in flight, which stops further binds from sending a duplicate.
     */
    private boolean mIsRequestData;

    private ViewGroup mRootView;

    AsyncApiEngine.OnLoadAsyncDataListener listener = new AsyncApiEngine.OnLoadAsyncDataListener() {
        @Override
        public void onLoadData(JSONObject content) {
            mIsRequestData = false;
            refreshViewHolder(content);
        }

        @Override
        public void onLoadError(String errorCode) {
            // Clearing the flag without storing data lets the next bind send the request again.
            mIsRequestData = false;
        }
    };

    public AsyncApiHolder(Context context, DynamicComponent.TemplateData templateData) {
        super(context, templateData);
        mIsRequestData = false;
    }

    @Override
    protected View makeViewInternal(ViewGroup parent) {
        mRootView = parent;
        return super.makeViewInternal(parent);
    }

    @Override
    protected boolean bindDataInternal(OrderCell content) {
        // needRebindData comes from DynamicHolder; when it returns false nothing is drawn or
        // requested.
        if (content == null || !needRebindData(content)) {
            return false;
        }
        // Renders the cell just passed in.
        super.bindDataInternal(content);


        if (mAsyncData == null && !mIsRequestData && content != null) {
            AsyncApiComponent asyncApiComponent = (AsyncApiComponent) content.getComponent(ComponentType.BIZ, ComponentTag.ASYNC_API);
            mComponent = asyncApiComponent;
            mCell = content;
            // Without an ASYNC_API component the cell and the null component are still stored, and
            // false is returned since nothing is pending.
            if (asyncApiComponent != null) {
                AsyncApiEngine.ApiInfo apiInfo = new AsyncApiEngine.ApiInfo();
                apiInfo.apiName = asyncApiComponent.apiName;
                apiInfo.apiVersion = asyncApiComponent.apiVersion;
                apiInfo.apiParams = asyncApiComponent.apiParams;
                apiInfo.httpHeader = asyncApiComponent.httpHeader;
                AsyncApiEngine.getEngine().requestSingleApi(apiInfo, listener);
                mIsRequestData = true;
                // True only when a request was started here; every other path returns false even
                // though the cell was drawn.
                return true;
            }
        }
        return false;
    }

    private void refreshViewHolder(JSONObject apiDynamicData) {
        // When the Activity is gone the response is dropped and mAsyncData stays null, so a later
        // bind would request again.
        if(!isActivityDestroy()) {
            mAsyncData = apiDynamicData;
            if (mComponent != null && mCell != null) {
                OrderProfiler.e(TAG, "refreshViewHolder " + hashCode());
                AsyncApiEngine.mergeJSONObject(mComponent.getFields(), apiDynamicData);
                mCell.updateCellData();
                mCell.updateOrderCellKey();
                super.bindDataInternal(mCell);
            }
        }
    }

    // A context that is not an Activity counts as destroyed
    private boolean isActivityDestroy(){
        Context context = mRootView.getContext();
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            // isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
            if (activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
                return true;
            }
            return false;
        }
        return true;
    }

    public static class Factory implements IDynamicHolderFactory<AsyncApiHolder> {
        @Override
        public AsyncApiHolder createHolder(Context context, DynamicComponent.TemplateData templateData) {
            return new AsyncApiHolder(context, templateData);
        }
    }
}
