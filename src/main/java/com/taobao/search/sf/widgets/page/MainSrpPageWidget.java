/*
 * Main search page widget that can add header skin layers and a list background, each as a child
 * widget whose ViewSetter decides where its view goes. The scene-layer check on the page model
 * drives these choices. With the scene layer shown, the background layer goes into the coordinator
 * at index 0, and the foreground and list background are not created. Without it, each layer goes
 * into a header container found by id, or into the coordinator at index 1 when that container or
 * the header view is missing.
 */
package com.taobao.search.sf.widgets.page;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.searchbaseframe.business.srp.page.BaseSrpPageWidget;
import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchDatasource;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.ViewSetter;
import com.taobao.htao.android.R;
import com.taobao.search.sf.util.SFSceneLayerUtil;
import com.taobao.search.sf.widgets.headerskin.LayeredHeaderBgWidget;
import com.taobao.search.sf.widgets.headerskin.LayeredHeaderFgWidget;
import com.taobao.search.sf.widgets.headerskin.ListBackgroundWidget;

public class MainSrpPageWidget extends BaseSrpPageWidget {

    /**
     * These stay null until the create methods run. The foreground and list-background widgets
     * also stay null when the scene layer is shown.
     */
    private LayeredHeaderBgWidget mLayeredHeaderBgWidget;
    private LayeredHeaderFgWidget mLayeredHeaderFgWidget;
    private ListBackgroundWidget mListBgWidget;

    public MainSrpPageWidget(@NonNull Activity activity,
                             @NonNull IWidgetHolder parent,
                             @NonNull WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>> baseSearchResultWrap,
                             @Nullable ViewGroup container,
                             @Nullable ViewSetter setter) {
        // Only forwards its arguments to the base page widget.
        super(activity, parent, baseSearchResultWrap, container, setter);
    }

    public void createHeaderSkinWidget() {
        mLayeredHeaderBgWidget = new LayeredHeaderBgWidget(getActivity(), this, (WidgetModelAdapter) getModel(), getView(), new ViewSetter() {
            @Override
            public void onAddView(@NonNull View componentView) {
                // The scene-layer check runs each time a view is added, not when the widget is
                // created.
                if (SFSceneLayerUtil.isShowSceneLayer(getModel().getPageModel())) {
                    // 如果已经开活动场景,那么直接将动画层放在list的后边
                    getIView().addViewInCoordinator(componentView, 0);
                } else {
                    ViewGroup promotionContainer = null;
                    // If the header has no view yet, the container lookup is skipped and the layer
                    // falls back to coordinator index 1.
                    if (getHeaderWidget().getView() != null) {
                        promotionContainer = (ViewGroup) getHeaderWidget().getView().findViewById(R.id.libsf_srp_header_background_container);
                    }
                    if (promotionContainer != null) {
                        promotionContainer.addView(componentView);
                    } else {
                        getIView().addViewInCoordinator(componentView, 1);
                    }
                }
            }
            @Override
            public void onRemoveView(@NonNull View componentView) {

            }
        });
        // The background widget is attached right after it is built, whether or not the scene
        // layer is shown.
        mLayeredHeaderBgWidget.attachToContainer();
        // The foreground is built only when the scene layer is off. Its index-2 branch below runs
        // only if the check returns true when the view is added after returning false here.
        if (!SFSceneLayerUtil.isShowSceneLayer(getModel().getPageModel())) {
            mLayeredHeaderFgWidget = new LayeredHeaderFgWidget(getActivity(), this, (WidgetModelAdapter) getModel(), getView(), new ViewSetter() {
                @Override
                public void onAddView(@NonNull View componentView) {
                    if (SFSceneLayerUtil.isShowSceneLayer(getModel().getPageModel())) {
                        getIView().addViewInCoordinator(componentView, 2);
                    } else {
                        ViewGroup promotionContainer = null;
                        if (getHeaderWidget().getView() != null) {
                            // Looks up the foreground container in the header; the background
                            // layer uses the background container instead.
                            promotionContainer = (ViewGroup) getHeaderWidget().getView().findViewById(R.id.libsf_srp_header_foreground_container);
                        }
                        if (promotionContainer != null) {
                            promotionContainer.addView(componentView);
                        } else {
                            getIView().addViewInCoordinator(componentView, 1);
                        }
                    }
                }

                @Override
                public void onRemoveView(@NonNull View componentView) {

                }
            });
            mLayeredHeaderFgWidget.attachToContainer();
        }
    }

    public void createListBgWidget() {
        // With the scene layer on, no list background is made, and index 0 is left to the header
        // background layer.
        if (!SFSceneLayerUtil.isShowSceneLayer(getModel().getPageModel())) {
            mListBgWidget = new ListBackgroundWidget(getActivity(), this, (WidgetModelAdapter) getModel(), getView(), new ViewSetter() {
                @Override
                public void onAddView(@NonNull View componentView) {
                    // The list background always goes into the coordinator at index 0.
                    getIView().addViewInCoordinator(componentView, 0);
                }

                @Override
                public void onRemoveView(@NonNull View componentView) {

                }
            });
            mListBgWidget.attachToContainer();
        }
    }

}
