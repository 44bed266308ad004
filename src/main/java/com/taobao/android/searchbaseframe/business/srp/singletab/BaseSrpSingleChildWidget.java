/*
 * Hosts one normal child page inside this widget's FrameLayout. The presenter and view come from
 * two static creators. The child page widget is built lazily through the core factory, with a
 * ViewSetter that adds the child's views to this widget's root and throws if asked to remove one.
 * createChildPageWidget must run before bindChildWithData or updateSharedComponent, since both
 * call into the child without a null check.
 */
package com.taobao.android.searchbaseframe.business.srp.singletab;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.android.searchbaseframe.business.srp.childpage.normal.IBaseSrpNormalChildPageWidget;
import com.taobao.android.searchbaseframe.business.srp.widget.BaseSrpWidget;
import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.android.searchbaseframe.creator.Creator;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchDatasource;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.ViewSetter;

@SuppressWarnings("rawtypes")
public class BaseSrpSingleChildWidget
        extends BaseSrpWidget<FrameLayout, IBaseSrpSingleChildView,
        IBaseSrpSingleChildPresenter,
        WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>>,
        Void>
        implements IBaseSrpSingleChildWidget {

    private final static String LOG_TAG = "BaseSrpSingleChildWidget";

    /**
     * Static and non-final, so every instance shares this creator; it receives null for its Void
     * parameter.
     */
    private static Creator<Void, ? extends IBaseSrpSingleChildPresenter> P_CREATOR = BaseSrpSingleChildPresenter.CREATOR;

    private static Creator<Void, ? extends IBaseSrpSingleChildView> V_CREATOR = BaseSrpSingleChildView.CREATOR;

    private IBaseSrpNormalChildPageWidget mChildPageWidget;

    public BaseSrpSingleChildWidget(@NonNull Activity activity, @NonNull IWidgetHolder parent,
                                    @NonNull WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>> baseSearchResultWrap,
                                    @Nullable ViewGroup container, @Nullable ViewSetter setter) {
        super(activity, parent, baseSearchResultWrap, container, setter);
    }

    @Override
    protected IBaseSrpSingleChildPresenter createIPresenter() {
        return P_CREATOR.create(null);
    }

    @Override
    protected IBaseSrpSingleChildView createIView() {
        return V_CREATOR.create(null);
    }

    @Override
    protected String getLogTag() {
        return LOG_TAG;
    }

    @Override
    public void createChildPageWidget() {
        // Repeated calls keep the first child; only the first call builds one.
        if (mChildPageWidget == null) {
            mChildPageWidget = getCore().factory().childPage().normalChildPageWidget
                    .create(getCreatorParam().setContainer(getView())
                    .setSetter(new ViewSetter() {
                        @Override
                        public void onAddView(@NonNull View componentView) {
                            getIView().getView().addView(componentView);
                        }

                        @Override
                        public void onRemoveView(@NonNull View componentView) {
                            // Removal ends in an IllegalStateException, so any attempt by the
                            // child to remove a view fails loudly instead of being ignored.
                            throw new IllegalStateException("can't remove list from page");
                        }
                    }));
        }
    }

    @Override
    public void updateSharedComponent() {
        // Binds the header partner and shows the header widgets before the child refreshes its own
        // shared components; the presenter calls this on every new successful search.
        mChildPageWidget.bindHeaderPartner();
        mChildPageWidget.showHeaderWidgets();
        mChildPageWidget.updateSharedComponent();
    }

    @Override
    public void bindChildWithData() {
        // Attaches the child to its container before binding it, and the bind passes null as the
        // data argument.
        mChildPageWidget.attachToContainer();
        mChildPageWidget.bindWithData(null);
    }
}
