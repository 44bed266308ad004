/*
 * Creates and binds recommend cell views by view type. RecommendViewTypeHelper maps a model to a
 * type and a type to a category. Native types build a BaseViewContainer subclass, dinamic types
 * render a template inside a DinamicViewContainer, and hybrid types recurse into createView for
 * two child views and place them in one HybridLineContainer. Whenever createView's chosen path
 * yields null, it falls back to ViewUtil's empty view. Instances come only from newInstance, which
 * sets the channel type used to pick the item card.
 */
package com.taobao.tao.recommend2.viewmodel;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.View;

import com.taobao.android.dinamic.DViewGenerator;
import com.taobao.android.dinamic.tempate.DinamicTemplate;
import com.taobao.android.dinamic.view.ViewResult;
import com.taobao.tao.recommend2.RecommendChannelType;
import com.taobao.tao.recommend2.model.RecommendBaseModel;
import com.taobao.tao.recommend2.util.RLog;
import com.taobao.tao.recommend2.util.ViewUtil;

/**
 * View代理管理
 */

public final class RecommendViewHelper {
    // 推荐流类型
    private RecommendChannelType channelType;
    /**
     * Holds the type mappings; getViewType and all three create paths go through it.
     */
    private RecommendViewTypeHelper viewTypeHelper = new RecommendViewTypeHelper();

    private RecommendViewHelper() {

    }

    public static int getUndefinedViewType() {
        return -1;
    }

    /**
     * The constructor is private, so this is the only way to set channelType, which
     * createNativeView reads for type 0.
     */
    public static RecommendViewHelper newInstance(RecommendChannelType channelType) {
        RecommendViewHelper viewHelper = new RecommendViewHelper();
        viewHelper.channelType = channelType;
        return viewHelper;
    }

    /**
     * 获取View的type
     * @param model
     */
    public int getViewType(@NonNull RecommendBaseModel model) {
        return viewTypeHelper.getType(model);
    }

    @NonNull
    public View createView(int viewType, @NonNull Context context) {
        View view = null;
        switch (viewTypeHelper.getViewTypeCategory(viewType)){
            case "native_view":{
                view = createNativeView(viewType, context);
                break;
            }
            case "dinamic_view":{
                view = createDinamicView(viewType, context);
                break;
            }
            case "hybrid_view":{
                view = createHybridWholeLineView(viewType, context);
                break;
            }
            case "undefined_view":
            default:{
                // nothing.
            }
        }
        // Native types with no matching case and the undefined category both arrive here as null
        // and get the empty view instead.
        if (view == null) {
            view = ViewUtil.getEmptyView(context);
        }
        return view;
    }

    public void bindView(View target, RecommendBaseModel model){
        // Any target that is not a BaseViewContainer, and any null model, is skipped without an
        // error.
        if (target instanceof BaseViewContainer && model != null) {
            ((BaseViewContainer) target).bindData(model);
        }
    }

    @Nullable
    private View createNativeView(int viewType, Context context){
        BaseViewContainer view = null;
        switch (viewType){
            case 0: {
                // Type 0 picks the card by channel: the homepage item card when the channel uses
                // the homepage view, otherwise the after-purchase card.
                if (!channelType.isUsingHomepageView()) {
                    view = new AfterPurchaseItemViewContainer(context);
                }else{
                    view = new ItemViewContainer(context);
                }
                break;
            }
            case 1: {
                view = new AskGuysViewContainer(context);
                break;
            }
            case 2: {
                view = new ShopFourItemViewContainer(context);
                break;
            }
            case 3:{
                view = new ShareListViewContainer(context);
                break;
            }
            case 4:{
                view = new NewsInfoContainer(context);
                break;
            }
            case 5:{
                view = new ColumnsViewContainer(context);
                break;
            }
            case 6:{ // pic head
                view = new PicHeadContainer(context);
                break;
            }
            case 7:{
                view = new ActivityViewContainer(context);
                break;
            }
            case 8:{
                view = new VideoViewContainer(context);
                break;
            }
            case 9:{
                view = new NewsInfo3PicContainer(context);
                break;
            }
            // An unknown type, say 12, is logged and returns null, which createView then replaces
            // with the empty view.
            default:{
                RLog.e("",new IllegalArgumentException("Recommend model type is illegal. Type:"+viewType));
            }
        }
        // before return,  call build.
        if (view != null) {
            // Every container leaves this method only after build(), so callers receive each
            // native container already built.
            view.build();
        }
        return view;
    }

    private View createDinamicView(int viewType, Context context) {
        View view = null;
        DinamicTemplate template = viewTypeHelper.viewTypeToTemplate(viewType);
        if (template != null) {
            DinamicViewContainer container = new DinamicViewContainer(context);
            view = container;
            try {
                ViewResult viewResult = DViewGenerator.viewGeneratorWithModule("guess").createView(context, container, template);
                // If rendering fails without throwing, the container is still returned, empty,
                // rather than replaced with the empty view.
                if (viewResult.isRenderSuccess()) {
                    View createdView = viewResult.getView();
                    container.addView(createdView);
                }
            }catch (Exception e) {
                RLog.e("DinamicPlugin", "Dinamic view create failed.", e);
                // An exception during generation discards the container and returns the empty view
                // instead.
                view = ViewUtil.getEmptyView(context);
            }
        }else{
            view = ViewUtil.getEmptyView(context);
        }
        return view;
    }

    /**
     *
     * @param viewType hybrid view type
     * @param context
     * @return success or null
     */
    @Nullable
    private View createHybridWholeLineView(int viewType, Context context) {
        View view = null;
        // The pair gives the left and right child view types. A null pair returns null, and
        // createView then uses the empty view.
        Pair<Integer, Integer> typePair = viewTypeHelper.viewTypeToTypePair(viewType);
        if (typePair == null) {
            view = null;
        }else{
            // Going through createView gives each side the same category dispatch and empty-view
            // fallback, so a side whose type fails becomes an empty view rather than null.
            View left = createView(typePair.first, context);
            View right = createView(typePair.second, context);
            HybridLineContainer container = new HybridLineContainer(context);
            container.build();
            container.setLeftView(left);
            container.setRightView(right);
            view = container;
        }
        return view;
    }
}
