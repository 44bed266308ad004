/*
 * Drives the child-page error view from search events. init registers the presenter with the scope
 * datasource, with widget events, and with scope events under "childPageWidget". After a new
 * search, or on BindData, handleResult reads the scope datasource's total result and picks a
 * state: missing result, failed request, no list items, or success. Each error state attaches the
 * widget, applies the cached height and shows the view; success, non-new results and Before events
 * hide it. The height is derived from SyncHeaderHeight events and cached in mHeight.
 */
package com.taobao.android.searchbaseframe.business.srp.error.childpage;

import com.taobao.android.searchbaseframe.Constant;
import com.taobao.android.searchbaseframe.business.srp.page.event.PageEvent;
import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.event.CommonChildPageEvent;
import com.taobao.android.searchbaseframe.event.SearchEvent;
import com.taobao.android.searchbaseframe.net.ResultError;
import com.taobao.android.searchbaseframe.uikit.IImmersiveSwitchProvider;
import com.taobao.android.searchbaseframe.widget.AbsPresenter;

public class BaseSrpErrorPresenter extends AbsPresenter<IBaseSrpErrorView, BaseSrpErrorWidget> implements IBaseSrpErrorPresenter {

    /**
     * Zero means no header height has arrived yet; updateHeight skips the view while the value is
     * zero.
     */
    protected int mHeight;

    @Override
    public void init() {
        ((WidgetModelAdapter) getWidget().getModel()).getScopeDatasource().subscribe(this);
        getWidget().subscribeEvent(this);
        // Scope events carry CommonChildPageEvent.BindData, which reaches
        // onEventMainThread(BindData) below.
        getWidget().subscribeScopeEvent(this, "childPageWidget");
    }

    /**
     * A new search on the scope datasource; its outcome returns here through SearchEvent.After.
     */
    @Override
    public void onButtonClicked() {
        ((WidgetModelAdapter) getWidget().getModel()).getScopeDatasource().doNewSearch();
    }

    /**
     * A non-new result, such as a later page, always hides the view regardless of content.
     */
    protected void handleResult(boolean isNew) {
        if (isNew) {
            BaseSearchResult totalSearchResult = ((WidgetModelAdapter) getWidget().getModel()).getScopeDatasource().getTotalSearchResult();
            if (totalSearchResult == null) {
                // 程序异常
                getWidget().attachToContainer();
                // updateHeight writes the height only once the widget reports its view as created,
                // so it follows attachToContainer.
                updateHeight();
                getIView().setVisibility(true);
                getIView().showProgramError("no result returned");
            } else if (totalSearchResult.isFailed()) {
                // 请求失败
                getWidget().attachToContainer();
                updateHeight();
                getIView().setVisibility(true);
                ResultError resultError = totalSearchResult.getError();
                // The assert runs only when assertions are enabled; the next line depends on a
                // failed result carrying an error.
                assert resultError != null;
                if (resultError.isNetError()) {
                    getIView().showNetError(resultError.toString());
                } else {
                    getIView().showProgramError(resultError.toString());
                }
                // Both the network and the program branches also show the numeric error code as a
                // decimal string.
                getIView().showErrorCode(String.valueOf(resultError.getErrorCode()));
            } else if (!totalSearchResult.hasListResult()) {
                // 请求成功，无商品
                getWidget().attachToContainer();
                updateHeight();
                getIView().setVisibility(true);
                getIView().showNoProduct();
            } else {
                // 请求成功
                getIView().setVisibility(false);
            }
        } else {
            getIView().setVisibility(false);
        }
    }

    public void onEventMainThread(SearchEvent.After after) {
        handleResult(after.isNew());
    }

    public void onEventMainThread(SearchEvent.Before before) {
        getIView().setVisibility(false);
    }

    public void onEventMainThread(PageEvent.SyncHeaderHeight syncHeaderHeight) {
        // The status bar counts as 0 when the activity implements IImmersiveSwitchProvider and
        // reports an immersive status bar; otherwise it counts as Constant.status_bar_height.
        int statusBarHeight = getWidget().getActivity() instanceof IImmersiveSwitchProvider
                && ((IImmersiveSwitchProvider) getWidget().getActivity()).isImmersiveStatusBarEnabled() ? 0 : Constant.status_bar_height;
        // Example: a logic screen height of 2000, a header of 300 and a status bar of 60 give 2000
        // - 300 - 60 = 1640.
        int newHeight = Constant.getLogicScreenHeight(getWidget().getActivity()) - syncHeaderHeight.height - statusBarHeight;
        // The view is updated only when the value changes; mHeight is stored either way, for a
        // later updateHeight call.
        boolean heightChanged = mHeight != newHeight;
        mHeight = newHeight;
        if (heightChanged) {
            updateHeight();
        }
    }

    public void updateHeight() {
        if (mHeight != 0 && getWidget().isViewCreated()) {
            getIView().setHeight(mHeight);
        }
    }


    /**
     * BindData is handled like a new search result, so the error state is re-evaluated from the
     * current total result.
     */
    public void onEventMainThread(CommonChildPageEvent.BindData bindData) {
        handleResult(true);
    }
}
