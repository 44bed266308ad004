/*
 * Child page widget for a normal result tab that hosts the extra views its presenter asks for. It
 * inserts a list background widget into the list crop view and a header foreground widget into the
 * page view. It replaces any earlier coupon filter or smart piece with a new one, passes tab
 * changes to the presenter, and rebinds the header when the search bar style changes. On child
 * page destroy it tears down components, subject to a remote switch, and always destroys the smart
 * piece.
 */
package com.taobao.search.sf.widgets.childpage.normal;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.aliweex.bundle.WeexPageFragment;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.searchbaseframe.business.srp.childpage.normal.BaseSrpNormalChildPageWidget;
import com.taobao.android.searchbaseframe.business.srp.childpage.normal.IBaseSrpNormalChildPagePresenter;
import com.taobao.android.searchbaseframe.business.srp.childpage.scene.BaseSrpSceneChildPageView;
import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchDatasource;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.ViewSetter;
import com.taobao.search.common.util.SearchLog;
import com.taobao.search.common.util.SearchOrangeUtil;
import com.taobao.search.sf.CommonModelAdapter;
import com.taobao.search.sf.widgets.coupon.CouponDynamicWidget;
import com.taobao.search.sf.widgets.headerskin.EnhancedLayeredHeaderFgWidget;
import com.taobao.search.sf.widgets.headerskin.ListBackgroundWidget;
import com.taobao.search.sf.widgets.searchbar.event.SearchBarEvent;
import com.taobao.search.smartpiece.SmartPiece;
import com.taobao.search.smartpiece.SmartWeexComponent;
import com.taobao.weex.WXSDKInstance;

/**
 * 普通页面子Tab模版类
 */
public class SearchSrpNormalChildPageWidget extends BaseSrpNormalChildPageWidget {
    /**
     * At most one coupon filter is kept; the previous one is destroyed before a new one is
     * assigned.
     */
    @Nullable
    private CouponDynamicWidget mCouponDynamicWidget;
    /**
     * Null until a piece is created, and set to null again when SmartPiece returns no piece for
     * this container.
     */
    @Nullable private SmartWeexComponent mChildPagePiece;

    public SearchSrpNormalChildPageWidget(@NonNull Activity activity,
                                          @NonNull IWidgetHolder parent,
                                          @NonNull WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>> baseSearchResultWrap,
                                          @Nullable ViewGroup container,
                                          @Nullable ViewSetter setter) {
        super(activity, parent, baseSearchResultWrap, container, setter);
    }

    public void createListBgWidget() {
        // Index 0 puts the background first among the list crop view's children. onRemoveView does
        // nothing, so removal through this setter leaves the view in place.
        new ListBackgroundWidget(getActivity(), SearchSrpNormalChildPageWidget.this, (WidgetModelAdapter) getModel(), getView(), new ViewSetter() {
            @Override
            public void onAddView(@NonNull View componentView) {
                ((BaseSrpSceneChildPageView)getIView()).getListCropView().addView(componentView, 0);
            }

            @Override
            public void onRemoveView(@NonNull View componentView) { }
        }).attachToContainer();
    }

    public void createHeaderFgWidget() {
        new EnhancedLayeredHeaderFgWidget(getActivity(), SearchSrpNormalChildPageWidget.this, (WidgetModelAdapter) getModel(), getView(), new ViewSetter() {
            @Override
            public void onAddView(@NonNull View componentView) {
                // Index 1 requires the page view to already have at least one child, because
                // ViewGroup.addView throws when the index is past the child count.
                getIView().getView().addView(componentView, 1);
            }
            @Override
            public void onRemoveView(@NonNull View componentView) { }
        }).attachToContainer();
    }

    /**
     * The base handling runs first. The instanceof check means only the presenter class that
     * defines the UT page-name logic is notified.
     */
    @Override
    public void onTabChanged() {
        super.onTabChanged();
        IBaseSrpNormalChildPagePresenter presenter = getPresenter();
        if (presenter instanceof SearchSrpNormalChildPagePresenter) {
            ((SearchSrpNormalChildPagePresenter) presenter).onTabChanged();
        }
    }

    /**
     * Null options are logged and leave any existing filter untouched.
     */
    public void onShowCouponDynamicFilter(JSONObject options) {
        if (options == null) {
            SearchLog.Loge("SearchSrpNormalChildPageWidget", "onShowCouponDynamicFilter: options is null");
            return;
        }
        if (mCouponDynamicWidget != null) {
            mCouponDynamicWidget.destroyAndRemoveFromParent();
        }
        mCouponDynamicWidget = new CouponDynamicWidget(getActivity(), this, (CommonModelAdapter)getModel(), null, null);
        mCouponDynamicWidget.bindWithData(options);
    }

    /**
     * 搜索栏样式变更时重新绑定头部
     */
    public void onEventMainThread(SearchBarEvent.ChangeSearchBarStyle event) {
        bindHeaderPartner();
    }

    /**
     * An empty URL is ignored. Otherwise the old piece is destroyed before a new one is requested,
     * even if SmartPiece then returns null.
     */
    public void createAndShowPiece(String smartPieceUrl) {
        if (!TextUtils.isEmpty(smartPieceUrl)) {
            if (mChildPagePiece != null) {
                mChildPagePiece.onDestroy();
            }
            mChildPagePiece = SmartPiece.getPieceForContainer(getActivity(), getView());
            if (mChildPagePiece != null) {
                // Showing waits until Weex has created the rendered view, so the piece does not
                // appear before its content exists.
                mChildPagePiece.addRenderListener(new WeexPageFragment.WXRenderListenerAdapter() {
                    @Override
                    public void onViewCreated(WXSDKInstance instance, View view) {
                        mChildPagePiece.show();
                    }
                });
                mChildPagePiece.render(smartPieceUrl);
            }
        }
    }

    @Override
    public void onDestroyChildPage() {
        super.onDestroyChildPage();
        // Component teardown can be turned off by the SearchOrangeUtil switch; the smart piece
        // below is destroyed in either case.
        if (!SearchOrangeUtil.isDestroyChildPageDisabled()) {
            destroyComponent();
        }
        if (mChildPagePiece != null) {
            mChildPagePiece.onDestroy();
        }
    }
}
