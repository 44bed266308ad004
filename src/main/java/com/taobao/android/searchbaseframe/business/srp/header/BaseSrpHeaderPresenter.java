/*
 * Drives the search result header: init reads the scene layer flag, builds the header's child
 * widgets, subscribes to the initial datasource and to widget events, and turns header layout
 * changes and app bar moves into page events. Event handlers then expand the header, link an app
 * bar partner, set a child's stopScroll flag, and refill the fold, half sticky, sticky and scene
 * layer regions when child page header widgets change. mShowSceneLayer, set once in init, decides
 * which height event is posted and how the scene layer widget is used.
 */
package com.taobao.android.searchbaseframe.business.srp.header;

import android.os.Handler;
import android.view.View;

import com.taobao.android.searchbaseframe.business.srp.childpage.event.ChildPageEvent;
import com.taobao.android.searchbaseframe.business.srp.childpage.scene.ISceneLayerHeightProvider;
import com.taobao.android.searchbaseframe.business.srp.header.event.HeaderEvent;
import com.taobao.android.searchbaseframe.business.srp.header.uikit.SearchAppBarLayout;
import com.taobao.android.searchbaseframe.business.srp.page.event.PageEvent;
import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchDatasource;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.event.SearchEvent;
import com.taobao.android.searchbaseframe.uikit.appbar.SlideFrameLayout;
import com.taobao.android.searchbaseframe.util.SafeRunnable;
import com.taobao.android.searchbaseframe.widget.AbsPresenter;
import com.taobao.android.searchbaseframe.widget.IViewWidget;

public class BaseSrpHeaderPresenter extends AbsPresenter<IBaseSrpHeaderView, BaseSrpHeaderWidget>
        implements IBaseSrpHeaderPresenter {


    private static final String LOG_TAG = "BaseSrpHeaderPresenter";

    private boolean mShowSceneLayer = false;

    @Override
    public void init() {
        Object showSceneLayer = ((WidgetModelAdapter)getWidget().getModel()).getPageModel().getPageConfig("showSceneLayer");
        // Only a Boolean true turns scene layer mode on; a missing key, null or any other type
        // leaves it off.
        mShowSceneLayer = showSceneLayer instanceof Boolean && (Boolean)showSceneLayer;

        WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>> model = (WidgetModelAdapter)getWidget().getModel();
        BaseSearchDatasource<? extends BaseSearchResult, ?> datasource = model.getInitDatasource();
        // Passed to the view before any search bar is created; the view reads this flag only while
        // finding its views at creation.
        getIView().setStickySearchBar(model.isStickySearchBar());
        getWidget().attachToContainer();
        // The search bar widget is optional per model, while the tab and loading widgets are
        // always created.
        if (model.isCreateSearchBar()) {
            getWidget().createSearchBar();
        }
        getWidget().createTabWidget();
        getWidget().createLoadingWidget();
        datasource.subscribe(this);
        getIView().addHeaderLayoutListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // 场景层模式下同步appbar高度，否则同步header高度
                if (mShowSceneLayer) {
                    // Example: with the app bar translated 48 px down and laid out from top 0 to
                    // bottom 300, the posted height is 48 + 300 = 348.
                    getWidget().postEvent(PageEvent.SyncAppbarHeight.create((int)(getIView().getAppBarLayout().getTranslationY() + (bottom - top))));
                } else {
                    getWidget().postEvent(PageEvent.SyncHeaderHeight.create((int)(getIView().getAppBarLayout().getTranslationY() + (bottom - top))));
                }
            }
        });
        getIView().getAppBarLayout()
                  .setAppBarMoveListner(new SlideFrameLayout.AppBarMoveListner() {
                      @Override
                      public void onAppBarMove(int offset) {
                          getWidget().postEvent(PageEvent.AppBarMove.create(offset));
                      }
                  });
        // Runs last, so every step above has completed before this presenter is subscribed to
        // widget events.
        getWidget().subscribeEvent(this);
    }

    public void onEventMainThread(HeaderEvent.ExpandAll event) {
        getIView().expandAll();
    }

    /**
     * Binding goes both ways: the view stores the partner on its app bar, and a non-null partner
     * gets that app bar back; a null partner reaches only the view.
     */
    public void onEventMainThread(PageEvent.BindPartner bindPartner) {
        SearchAppBarLayout.AppBarPartner partner = bindPartner.partner;
        getIView().bindPartner(partner);
        if (partner != null) {
            partner.setPartner(getIView().getAppBarLayout());
        }
    }

    public void onEventMainThread(SearchEvent.Before state) {
        if (state.isNew()) {
            getIView().expandAll();
        }
    }

    public void onEventMainThread(ChildPageEvent.HeaderWidgetChanged headerWidgetChanged) {
        // The same runnable goes to the app bar through setRequestLayoutInDraw and is also posted
        // to a Handler; mDone lets whichever runs first do the work and turns the other call into
        // a no-op.
        Runnable runnable = new SafeRunnable() {

            private boolean mDone = false;

            @Override
            public void runSafe() {
                // 只执行一次，重复回调时不再处理
                if (mDone) {
                    return;
                }
                mDone = true;
                // All four regions are emptied before refilling, so a repeated change event
                // rebuilds them instead of appending duplicate views.
                getIView().clearFold();
                getIView().clearHalfSticky();
                getIView().clearSticky();
                getIView().clearSceneLayer();

                if (headerWidgetChanged.foldWidgets != null) {
                    // Each view is added with its list's size as the type argument; a null list
                    // leaves that region empty.
                    int stickySize = headerWidgetChanged.foldWidgets.size();
                    for (IViewWidget widget : headerWidgetChanged.foldWidgets) {
                        getIView().addToFold(widget.getView(), stickySize);
                    }
                }
                if (headerWidgetChanged.halfStickyWidgets != null) {
                    int stickySize = headerWidgetChanged.halfStickyWidgets.size();
                    for (IViewWidget widget : headerWidgetChanged.halfStickyWidgets) {
                        getIView().addToHalfSticky(widget.getView(), stickySize);
                    }
                }
                if (headerWidgetChanged.stickyWidgets != null) {
                    int stickySize = headerWidgetChanged.stickyWidgets.size();
                    for (IViewWidget widget : headerWidgetChanged.stickyWidgets) {
                        getIView().addToSticky(widget.getView(), stickySize);
                    }
                }
                View sceneLayerMask = getIView().getSceneLayerMask();
                if (sceneLayerMask != null) {
                    // The mask is reset to height 0 on every change and keeps it unless scene
                    // layer mode sets it below; with no mask, no scene layer widget is placed at
                    // all.
                    sceneLayerMask.getLayoutParams().height = 0;
                    if (headerWidgetChanged.sceneLayerWidgets != null && !headerWidgetChanged.sceneLayerWidgets.isEmpty()) {

                        // Only the first scene layer widget is used; later entries are ignored.
                        IViewWidget sceneLayerWidget = headerWidgetChanged.sceneLayerWidgets.get(0);
                        if (!mShowSceneLayer) {
                            getIView().addToSceneLayer(sceneLayerWidget.getView(), 0);
                        } else {
                            // In scene layer mode the widget is not added to the container; the
                            // mask reserves its height instead, from the provider interface when
                            // implemented, else from the view's current laid-out height, which is
                            // 0 before its first layout.
                            sceneLayerMask.getLayoutParams().height =
                                    sceneLayerWidget instanceof ISceneLayerHeightProvider ?
                                    ((ISceneLayerHeightProvider)sceneLayerWidget).getSceneLayerHeight() :
                                    sceneLayerWidget.getView().getHeight();
                        }
                    }
                }
            }
        };

        getIView().getAppBarLayout().setRequestLayoutInDraw(runnable);

        // new Handler() binds to the calling thread's looper, so the posted runnable runs on a
        // later pass of that thread's message loop.
        Handler handler = new Handler();
        handler.post(runnable);
    }

    @Override
    public boolean isEnterBotSearch() {
        // These three answers are fixed to false here; a subclass overrides them to change the
        // result.
        return false;
    }

    @Override
    public boolean isImmersed() {
        return false;
    }

    @Override
    public boolean isImmersedStatusBar() {
        return false;
    }

    public void onEventMainThread(PageEvent.ShowHeader showHeader) {
        // Resets the offset to 0 as expandAll does, but checks first that the view has been
        // created.
        if (getIView().getView() != null) {
            getIView().getView().setOffset(0);
        }
    }

    // 按事件设置第一个可见子View是否停止滚动
    public void onEventMainThread(PageEvent.SetupSceneLayerMask setupSceneLayerMask) {
        // Only the first child that is not GONE and has layout params gets the flag, then the
        // method returns; INVISIBLE children still count. Nothing happens before the view exists.
        SearchAppBarLayout appBarLayout = getIView().getView();
        if (appBarLayout != null) {
            int childCount = appBarLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = appBarLayout.getChildAt(i);
                if (childView.getVisibility() != View.GONE) {
                    SearchAppBarLayout.LayoutParams lp = (SearchAppBarLayout.LayoutParams)childView.getLayoutParams();
                    if (lp != null) {
                        lp.stopScroll = setupSceneLayerMask.stopHeaderScroll;
                        return;
                    }
                }
            }
        }
    }
}
