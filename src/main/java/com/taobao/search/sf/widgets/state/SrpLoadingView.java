/*
 * Turns the list foot's load states into text in the SrpStateView frame. Each state method
 * replaces the single line of text through show, so only the latest state's text stays.
 */
package com.taobao.search.sf.widgets.state;

import com.taobao.android.searchbaseframe.business.srp.loading.childpage.IBaseSrpLoadingPresenter;
import com.taobao.android.searchbaseframe.business.srp.loading.childpage.IBaseSrpLoadingView;
import com.taobao.htao.android.R;

/** The list's foot while a page loads, when none is left, or when a page failed. */
public class SrpLoadingView extends SrpStateView<IBaseSrpLoadingPresenter> implements IBaseSrpLoadingView {

    @Override
    public void toWaiting() {
        // Waiting clears the text to an empty string instead of hiding the frame, because
        // visibility is left to setVisibility.
        show("");
    }

    @Override
    public void toLoading() {
        show(R.string.tbsearch_srp_loading);
    }

    @Override
    public void toNoMore() {
        show(R.string.tbsearch_srp_no_more);
    }

    @Override
    public void toError() {
        show(R.string.tbsearch_srp_load_failed);
    }

    @Override
    public void setBackgroundColor(int color) {
        mRoot.setBackgroundColor(color);
    }
}
