/*
 * Plugs the pager's presenter and view into the widget framework. The widget is built from a
 * BaseSrpParamPack and creates its presenter and view through the static P_CREATOR and V_CREATOR.
 * It forwards the fragment holder to its view, where the next pager adapter picks it up.
 */
package com.taobao.android.searchbaseframe.business.srp.viewpager;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.view.ViewGroup;

import com.taobao.android.searchbaseframe.business.srp.viewpager.fragment.IFragmentHolder;
import com.taobao.android.searchbaseframe.business.srp.widget.BaseSrpParamPack;
import com.taobao.android.searchbaseframe.business.srp.widget.BaseSrpWidget;
import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.android.searchbaseframe.creator.Creator;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchDatasource;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.ViewSetter;

public class BaseSrpViewPagerWidget
    extends BaseSrpWidget<CoordinatorLayout, IBaseSrpViewPagerView, IBaseSrpViewPagerPresenter, WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>>, Void>
    implements IBaseSrpViewPagerWidget {

    private static final String LOG_TAG = "BaseSrpViewPagerWidget";

    /************************************** creator *******************************************************************/
    public static final Creator<BaseSrpParamPack, BaseSrpViewPagerWidget> CREATOR
        = new Creator<BaseSrpParamPack, BaseSrpViewPagerWidget>() {
        @Override
        @NonNull
        public BaseSrpViewPagerWidget create(BaseSrpParamPack param) {

            // Only the activity, parent, model adapter, container and setter are taken from the
            // pack.
            return new BaseSrpViewPagerWidget(param.activity, param.parent, param.modelAdapter, param.container,
                param.setter);
        }
    };

    /**
     * Public and mutable, so replacing it changes the presenter of every widget created
     * afterwards; V_CREATOR works the same way for the view.
     */
    public static Creator<Void, ? extends IBaseSrpViewPagerPresenter> P_CREATOR = BaseSrpViewPagerPresenter.CREATOR;

    public static Creator<Void, ? extends IBaseSrpViewPagerView> V_CREATOR = BaseSrpViewPagerView.CREATOR;

    public BaseSrpViewPagerWidget(@NonNull Activity activity, @NonNull IWidgetHolder parent,
                                  @NonNull WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>> baseSearchResultWrap,
                                  @Nullable ViewGroup container, @Nullable ViewSetter setter) {
        super(activity, parent, baseSearchResultWrap, container, setter);
    }

    @Override
    protected IBaseSrpViewPagerPresenter createIPresenter() {
        // The creators take Void, so null is the only argument.
        return P_CREATOR.create(null);
    }

    @Override
    protected IBaseSrpViewPagerView createIView() {
        return V_CREATOR.create(null);
    }

    @Override
    protected String getLogTag() {
        return LOG_TAG;
    }

    @Override
    public void setFragmentHolder(IFragmentHolder fragmentHolder) {
        // Must be called before the view's setupViewPager, since the adapter receives the holder
        // when it is constructed.
        getIView().setFragmentHolder(fragmentHolder);
    }
}
