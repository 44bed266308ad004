/*
 * Owns the list footer's child widgets. removeAllFooters destroys them. addListFooter creates one
 * per typed bean: a Weex widget from the bean type's template when the bean is dynamic, otherwise
 * a native widget from the mod factory keyed by the bean's class. Each child gets a ViewSetter
 * that inserts its view into the footer view at the position equal to the number of children
 * created before it, so views keep the order they were added in. mListFooterWidgets is the record
 * of live children that both methods keep in step.
 */
package com.taobao.android.searchbaseframe.business.srp.listfooter;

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
 * 用于包裹list中footer部分的widget。
 * 其内部可包含多个listFooter的子widget。
 * 当重新搜索时，旧的子widget将被废弃。
 */
public class BaseSrpListFooterWidget
        extends BaseSrpWidget<FrameLayout,
        IBaseSrpListFooterView,
        IBaseSrpListFooterPresenter,
        WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>>,
        Void>
        implements IBaseSrpListFooterWidget {

    private static final String TAG = "BaseSrpListFooterWidget";

    /**
     * Holds only children that were actually created, in display order. Its size before each add
     * is the next insertion index.
     */
    public final List<IViewWidget> mListFooterWidgets = new ArrayList<>();

    public BaseSrpListFooterWidget(@NonNull Activity activity,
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
    public void removeAllFooters() {
        for (IViewWidget w : mListFooterWidgets) {
            w.destroyAndRemoveFromParent();
        }
        mListFooterWidgets.clear();
    }

    /**
     * size is captured before creation, so with two footers present the new view goes in at index
     * 2, right after them. If creation fails nothing is recorded, and the next call reuses the
     * same index.
     */
    public void addListFooter(final BaseTypedBean bean) {
        final int size = mListFooterWidgets.size();
        ViewSetter setter = new ViewSetter() {
            @Override
            public void onAddView(@NonNull View componentView) {
                getIView().addToListFooter(componentView, size);
            }

            @Override
            public void onRemoveView(@NonNull View componentView) {
                getIView().removeListFooter(componentView);
            }
        };

        ViewGroup listFooterContainer = getIView().getListFooterContainer();
        createAndAddListFooterWidget(bean, setter, listFooterContainer, mListFooterWidgets);
    }

    /**
     * Returns without adding anything when a dynamic bean has no template for its type, when no
     * Weex footer creator is configured, or when the chosen creator yields null.
     */
    private void createAndAddListFooterWidget(BaseTypedBean bean, ViewSetter setter,
                                            ViewGroup container,
                                            List<IViewWidget> list) {
        IViewWidget widget;
        if (ModParserRegistration.isDynamic(bean)) {
            TemplateBean template = getModel().getScopeDatasource().getTemplate(bean.type);
            if (template == null) {
                return;
            }
            //noinspection ConstantConditions
            Creator<BaseWeexModParamPack, ? extends IWeexModWidget> weexCreator =
                    getCore().factory().list().listFooterWeexWidget;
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

        // The child is recorded first so removeAllFooters can reach it. Only then is it attached,
        // and it is bound last with the bean that chose its type.
        if (widget != null) {
            list.add(widget);
            widget.attachToContainer();
            widget.bindWithData(bean);
        }
    }

    // AbsWidget ***********************************************************************************

    @Override
    protected IBaseSrpListFooterPresenter createIPresenter() {
        //noinspection ConstantConditions
        return getCore().factory().list().listFooterPresenter.create(null);
    }

    @Override
    protected IBaseSrpListFooterView createIView() {
        //noinspection ConstantConditions
        return getCore().factory().list().listFooterView.create(null);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }
}
