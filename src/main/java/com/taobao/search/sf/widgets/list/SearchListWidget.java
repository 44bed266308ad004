/*
 * Extends the base SRP list widget with a floating bar child and three pop-up layer widgets. Each
 * layer is created on its first request and reused from its field afterward. The float bar is
 * attached to the list widget's own root view through a setter that adds and removes views there.
 * When the context is destroyed, the widget is torn down through destroyComponent.
 */
package com.taobao.search.sf.widgets.list;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.searchbaseframe.business.srp.list.BaseSrpListWidget;
import com.taobao.android.searchbaseframe.business.srp.widget.BaseSrpParamPack;
import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchDatasource;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.ViewSetter;
import com.taobao.search.sf.CommonModelAdapter;
import com.taobao.search.sf.widgets.list.floatbar.SearchFloatBarWidget;
import com.taobao.search.sf.widgets.list.layer.longpress.InshopSearchLongPressLayerWidget;
import com.taobao.search.sf.widgets.list.layer.longpress.MainSearchLongPressLayerWidget;
import com.taobao.search.sf.widgets.list.layer.rate.AuctionRatesLayerWidget;

public class SearchListWidget extends BaseSrpListWidget {

    private SearchFloatBarWidget mFloatBarWidget;

    //长按商品弹层
    private MainSearchLongPressLayerWidget mMainSearchLongPressLayerWidget;

    //进店搜长按商品弹层
    private InshopSearchLongPressLayerWidget mInshopSearchLongPressLayerWidget;

    //卖家评分弹层
    private AuctionRatesLayerWidget mAuctionRatesLayerWidget;

    public SearchListWidget(@NonNull Activity activity, @NonNull IWidgetHolder parent, @NonNull WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>> baseSearchResultWrap, @Nullable ViewGroup container, @Nullable ViewSetter setter) {
        super(activity, parent, baseSearchResultWrap, container, setter);
    }

    /**
     * There is no null check, so each call creates and attaches another bar and overwrites the
     * field.
     */
    public void createFloatBarWidget() {
        // The creator pack is redirected to this widget's root view, so the bar is added into the
        // list view rather than the default container.
        BaseSrpParamPack pack = getCreatorParam()
                .setContainer(getIView().getView()).setSetter(new ViewSetter() {
                    @Override
                    public void onAddView(@NonNull View view) {
                        getIView().getView().addView(view);
                    }

                    @Override
                    public void onRemoveView(@NonNull View view) {
                        getIView().getView().removeView(view);
                    }
                });
        mFloatBarWidget = SearchFloatBarWidget.CREATOR.create(pack);
        mFloatBarWidget.attachToContainer();
    }

    /**
     * Created on the first call; later calls return the same instance.
     */
    public MainSearchLongPressLayerWidget obtainMainSearchLongPressLayerWidgetIfNeed(){
        if (null == mMainSearchLongPressLayerWidget){
            mMainSearchLongPressLayerWidget = MainSearchLongPressLayerWidget.CREATOR.create(getCreatorParam());
        }
        return mMainSearchLongPressLayerWidget;
    }

    /**
     * Created on the first call from the same creator parameters as the other layers; later calls
     * return the same instance.
     */
    public InshopSearchLongPressLayerWidget obtainInshopSearchLongPressLayerWidgetIfNeed(){
        if (null == mInshopSearchLongPressLayerWidget){
            mInshopSearchLongPressLayerWidget = InshopSearchLongPressLayerWidget.CREATOR.create(getCreatorParam());
        }
        return mInshopSearchLongPressLayerWidget;
    }

    public AuctionRatesLayerWidget obtainAuctionRatesLayerWidgetIfNeed(){
        if (null == mAuctionRatesLayerWidget){
            // This layer is built directly instead of through a creator, and the model must be a
            // CommonModelAdapter or the cast throws.
            mAuctionRatesLayerWidget = new AuctionRatesLayerWidget(getActivity(),this, (CommonModelAdapter) getModel());
        }
        return mAuctionRatesLayerWidget;
    }

    @Override
    protected void onCtxDestroy() {
        // When the context is destroyed, releases this widget's component instead of running the
        // inherited behavior.
        destroyComponent();
    }
}
