/*
 * Maps the page's loading states to text in the SrpStateView frame, and each state replaces the
 * previous text. Unlike the list foot, this view has no background colour setter.
 */
package com.taobao.search.sf.widgets.state;

import com.taobao.android.searchbaseframe.business.srp.loading.page.IBaseSrpPageLoadingPresenter;
import com.taobao.android.searchbaseframe.business.srp.loading.page.IBaseSrpPageLoadingView;
import com.taobao.htao.android.R;

/** The page's loading state while its first answer comes. */
public class SrpPageLoadingView extends SrpStateView<IBaseSrpPageLoadingPresenter> implements IBaseSrpPageLoadingView {

    @Override
    public void toWaiting() {
        // Waiting only empties the text, and the frame's visibility stays as it was.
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
}
