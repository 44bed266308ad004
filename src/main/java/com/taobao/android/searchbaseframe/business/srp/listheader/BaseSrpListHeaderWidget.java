/*
 * Owns the list header's child widgets. removeAllHeaders destroys them. addListHeader creates one
 * per typed bean: a Weex widget from the bean type's template when the bean is dynamic, otherwise
 * a native widget from the mod factory keyed by the bean's class. Each child's ViewSetter inserts
 * its view into the header view at the position equal to the number of children created before it,
 * preserving add order. mListHeaderWidgets is the record of live children both methods keep in
 * step.
 */
package com.taobao.android.searchbaseframe.business.srp.listheader;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.android.searchbaseframe.business.srp.widget.BaseSrpParamPack;
import com.taobao.android.searchbaseframe.business.srp.widget.BaseSrpWidget;
import com.taobao.android.searchbaseframe.business.srp.widget.BaseWeexModParamPack;
import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.android.searchbaseframe.creator.Creator;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchDatasource;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.datasource.impl.BaseTypedBean;
import com.taobao.android.searchbaseframe.datasource.impl.mod.ModParserRegistration;
import com.taobao.android.searchbaseframe.mod.IWeexModWidget;
import com.taobao.android.searchbaseframe.nx3.bean.TemplateBean;
import com.taobao.android.searchbaseframe.widget.IViewWidget;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.ViewSetter;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于包裹list中header部分的widget。
 * 其内部可包含多个mod
 * 当重新搜索时，旧的子widget将被废弃。
 */
public class BaseSrpListHeaderWidget
        extends BaseSrpWidget<FrameLayout,
        IBaseSrpListHeaderView,
        IBaseSrpListHeaderPresenter,
        WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>>,
        Void>
        implements IBaseSrpListHeaderWidget {

    private static final String TAG = "BaseSrpListHeaderWidget";

    /**
     * Holds only children that were actually created, in display order. Its size before each add
     * is the next insertion index.
     */
    public final List<IViewWidget> mListHeaderWidgets = new ArrayList<>();

    public BaseSrpListHeaderWidget(@NonNull Activity activity,
                                   @NonNull IWidgetHolder parent,
                                   @NonNull WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>> baseSearchResultWrap,
                                   @Nullable ViewGroup container,
                                   @Nullable ViewSetter setter) {
        super(activity, parent, baseSearchResultWrap, container, setter);
    }

    /**
     * Each child is destroyed and detached before the list is cleared, so no stale view stays in
     * the container. An empty list makes this a no-op.
     */
    public void removeAllHeaders() {
        for (IViewWidget w : mListHeaderWidgets) {
            w.destroyAndRemoveFromParent();
        }
        mListHeaderWidgets.clear();
    }

    /**
     * size is captured before creation, so with two headers present the new view goes in at index
     * 2, right after them. If creation fails nothing is recorded, and the next call reuses the
     * same index.
     */
    public void addListHeader(final BaseTypedBean bean) {
        final int size = mListHeaderWidgets.size();
        ViewSetter setter = new ViewSetter() {
            @Override
            public void onAddView(@NonNull View componentView) {
                getIView().addToListHeader(componentView, size);
            }

            @Override
            public void onRemoveView(@NonNull View componentView) {
                getIView().removeListHeader(componentView);
            }
        };
        ViewGroup listHeaderContainer = getIView().getListHeaderContainer();
        createAndAddListHeaderWidget(bean, setter, listHeaderContainer, mListHeaderWidgets);
    }

    /**
     * Returns without adding anything when a dynamic bean has no template for its type, when no
     * Weex header creator is configured, or when the chosen creator yields null.
     */
    private void createAndAddListHeaderWidget(BaseTypedBean bean, ViewSetter setter,
                                              ViewGroup container, List<IViewWidget> list) {
        IViewWidget widget;
        if (ModParserRegistration.isDynamic(bean)) {
            TemplateBean template = getModel().getScopeDatasource().getTemplate(bean.type);
            if (template == null) {
                return;
            }
            //noinspection ConstantConditions
            Creator<BaseWeexModParamPack, ? extends IWeexModWidget> weexCreator =
                    getCore().factory().list().listHeaderWeexWidget;
            if (weexCreator == null) {
                return;
            }

            BaseWeexModParamPack pack = new BaseWeexModParamPack(
                    getCreatorParam().setContainer(container).setSetter(setter), template);
            widget = weexCreator.create(pack);
        } else {
            BaseSrpParamPack pack = getCreatorParam()
                    .setContainer(container).setSetter(setter);
            //noinspection ConstantConditions
            widget = getCore().modFactory().create(bean.getClass(), pack);
        }

        // The child is recorded first so removeAllHeaders can reach it. Only then is it attached,
        // and it is bound last with the bean that chose its type.
        if (widget != null) {
            list.add(widget);
            widget.attachToContainer();
            widget.bindWithData(bean);
        }
    }

    // AbsWidget ***********************************************************************************

    @Override
    protected IBaseSrpListHeaderPresenter createIPresenter() {
        //noinspection ConstantConditions
        return getCore().factory().list().listHeaderPresenter.create(null);
    }

    @Override
    protected IBaseSrpListHeaderView createIView() {
        //noinspection ConstantConditions
        return getCore().factory().list().listHeaderView.create(null);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }
}
