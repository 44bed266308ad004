/*
 * Renders a top-bar drop list from a Weex template and turns template callbacks into cell clicks.
 * Binding opens the popup, adds a FrameLayout of fixed height and asks a lazily created
 * SearchWeexRenderer to render the drop list's template. The template gets its own model plus a
 * snapshot of the current search parameters. When rendering succeeds the container switches to
 * wrap its content and the rendered instance is attached to it. Template callbacks are converted
 * to org.json and handed to the base class's dynamic cell click handling.
 */
package com.taobao.search.mmd.topbar.component;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.taobao.htao.android.R;
import com.taobao.search.common.util.SearchLog;
import com.taobao.search.mmd.datasource.SearchDatasource;
import com.taobao.search.mmd.datasource.bean.topbar.TopBarButtonBean;
import com.taobao.search.mmd.datasource.bean.topbar.TopBarDropListBean;
import com.taobao.search.rx.component.IRxComponent;
import com.taobao.search.rx.lifecycle.IRxLifecycleProvider;
import com.taobao.search.weex.SearchWeexInstance;
import com.taobao.search.weex.async.SearchWeexRenderer;
import com.taobao.search.weex.data.WeexStandardBean;
import com.taobao.search.weex.util.WeexDataGenerator;

import java.util.Map;

import org.json.JSONObject;

public class WeexDropListComponent extends BaseDropListComponent implements SearchWeexInstance.SearchWeexEventListener, SearchWeexRenderer.RenderListener {
    /**
     * Created on the first render and reused for later renders; destroyed in destroy.
     */
    private SearchWeexRenderer mWeexRender;
    /**
     * Replaced on every render; onRenderSuccess resizes and fills whichever container was created
     * last.
     */
    private FrameLayout mFrameContainer;

    public WeexDropListComponent(Activity activity, IRxLifecycleProvider rxLifecycleProvider, IRxComponent parentComponent, SearchDatasource dataSource, ViewGroup containerView) {
        super(activity, rxLifecycleProvider, parentComponent, dataSource, containerView);
    }

    @Override
    public void bindWithData(@Nullable TopBarButtonBean data) {
        super.bindWithData(data);
        showPopupWindow(true);
        render(mCurrentDropListBean);
    }

    public void render(TopBarDropListBean dropListBean) {
        mView.removeAllViews();

        if (dropListBean == null) {
            SearchLog.Loge("BaseDropListComponent", "render:dropListBean is null");
            return;
        }

        WeexStandardBean weexStandardBean = dropListBean.weexStandardBean;
        if (weexStandardBean == null) {
            SearchLog.Loge("BaseDropListComponent", "render:weexStandardBean is null");
            return;
        }

        //create template container
        mFrameContainer = new FrameLayout(mActivity);
        // A fixed 300-pixel height holds the space until onRenderSuccess switches it to
        // WRAP_CONTENT.
        mView.addView(mFrameContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 300));

        //init weex render
        if (mWeexRender == null) {
            mWeexRender = new SearchWeexRenderer(mActivity, mDataSource, this);
        }

        JSONObject dataModel = weexStandardBean.model;
        JSONObject modelWithParams = generateModel(dataModel);
        mWeexRender.render(weexStandardBean, WeexDataGenerator.generateWeexData(weexStandardBean.tItemType, modelWithParams));
        // Registers this component for template events after rendering is requested; callback then
        // receives them.
        mWeexRender.setEventListener(this);

        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.tbsearch_ani_slide_in_top_fast);
        mFrameContainer.startAnimation(animation);
    }

    /**
     * Builds {"mainData": model, "paramsData": {key: value, ...}} from the template model and the
     * data source's parameter snapshot. A null model leaves out "mainData". If building fails the
     * error is logged and the partly filled object is returned.
     */
    private JSONObject generateModel(JSONObject dataModel) {
        JSONObject modelObject = new JSONObject();

        try {
            if (dataModel != null) {
                modelObject.put("mainData", dataModel);
            }

            Map<String, String> params = mDataSource.getParamsSnapShot();
            JSONObject paramsDataObject = new JSONObject();
            for (Map.Entry<String, String> entry: params.entrySet()) {
                paramsDataObject.put(entry.getKey(), entry.getValue());
            }

            modelObject.put("paramsData", paramsDataObject);
        }catch (Exception e) {
            SearchLog.Loge("BaseDropListComponent", "generateModel:创建json异常");
        }

        return modelObject;
    }

    @Override
    public void onRenderSuccess(SearchWeexInstance instance) {
        // Changing the existing LayoutParams in place lets the container size itself to the
        // rendered content.
        mFrameContainer.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
        SearchWeexRenderer.applyInstanceRenderContainer(mFrameContainer, instance);
    }

    @Override
    public void onRefreshSuccess(SearchWeexInstance instance) {

    }

    @Override
    public void onError(SearchWeexInstance instance, String errCode, String msg) {

    }

    /**
     * Only the renderer is released; if render never ran there is nothing to destroy.
     */
    @Override
    public void destroy() {
        if (mWeexRender != null) {
            mWeexRender.destroy();
        }
    }

    @Override
    public void callback(String methodName, com.alibaba.fastjson.JSONObject options) {
        JSONObject optionsObject;

        try {
            optionsObject = new JSONObject(options.toJSONString());
        }catch (Exception e) {
            SearchLog.Loge("BaseDropListComponent", "callback:fail to create optionsObject");
            return;
        }

        try {
            handleDynamicCellClick(optionsObject);
        }catch (Exception e){
            SearchLog.Loge("BaseDropListComponent", "callback:handle dynamic cell click error");
        }

    }
}
