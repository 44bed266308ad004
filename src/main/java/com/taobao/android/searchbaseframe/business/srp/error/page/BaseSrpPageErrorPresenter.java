/*
 * Drives the page-level error view. It listens to the init datasource and to widget events, but
 * reads the result from the scope datasource. A new search that returns no result shows a program
 * error, and a failed search shows a network or program error with its code. Any other result
 * hides the view and unsubscribes from the init datasource, although widget events stay
 * subscribed. Unlike the child-page presenter, it has no no-products state, and it always
 * subtracts the status bar height.
 */
package com.taobao.android.searchbaseframe.business.srp.error.page;

import com.taobao.android.searchbaseframe.Constant;
import com.taobao.android.searchbaseframe.business.srp.page.event.PageEvent;
import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.event.SearchEvent;
import com.taobao.android.searchbaseframe.net.ResultError;
import com.taobao.android.searchbaseframe.widget.AbsPresenter;

public class BaseSrpPageErrorPresenter extends AbsPresenter<IBaseSrpPageErrorView, BaseSrpPageErrorWidget> implements IBaseSrpPageErrorPresenter {

    /**
     * Zero until the first SyncHeaderHeight event; updateHeight skips the view while the value is
     * zero.
     */
    protected int mHeight;

    @Override
    public void init() {
        ((WidgetModelAdapter) getWidget().getModel()).getInitDatasource().subscribe(this);
        getWidget().subscribeEvent(this);
    }

    @Override
    public void onButtonClicked() {
        ((WidgetModelAdapter) getWidget().getModel()).getScopeDatasource().doNewSearch();
    }

    public void onEventMainThread(SearchEvent.After after) {
        // Results that are not new leave the view as it is.
        if(after.isNew()){
            BaseSearchResult totalSearchResult = ((WidgetModelAdapter) getWidget().getModel()).getScopeDatasource().getTotalSearchResult();
            if(totalSearchResult == null){ // 程序异常
                getWidget().attachToContainer();
                updateHeight();
                getIView().setVisibility(true);
                getIView().showProgramError("no result returned");
            } else if(totalSearchResult.isFailed()){ // 请求失败
                getWidget().attachToContainer();
                updateHeight();
                getIView().setVisibility(true);
                ResultError resultError = totalSearchResult.getError();
                assert resultError != null;
                if(resultError.isNetError()){
                    getIView().showNetError(resultError.toString());
                }else {
                    getIView().showProgramError(resultError.toString());
                }
                getIView().showErrorCode(String.valueOf(resultError.getErrorCode()));
            } else { // 请求成功
                // A result that succeeds hides the view and then unsubscribes from the init
                // datasource, so later After events come only through widget events.
                getIView().setVisibility(false);
                ((WidgetModelAdapter) getWidget().getModel()).getInitDatasource().unsubscribe(this);
            }
        }
    }

    public void onEventMainThread(SearchEvent.Before before){
        getIView().setVisibility(false);
    }

    public void onEventMainThread(PageEvent.SyncHeaderHeight syncHeaderHeight){
        // Example: a logic screen height of 2000, a header of 300 and a status bar of 60 give
        // 1640, even when the status bar is immersive.
        int newHeight =  Constant.getLogicScreenHeight(getWidget().getActivity()) - syncHeaderHeight.height - Constant.status_bar_height;
        boolean heightChanged = mHeight != newHeight;
        mHeight = newHeight;
        if(heightChanged){
            updateHeight();
        }
    }

    public void updateHeight(){
        // Skipped until a height is known and the widget's view exists; showing an error calls
        // this again after attaching.
        if(mHeight!=0 && getWidget().isViewCreated()){
            getIView().setHeight(mHeight);
        }
    }
}
