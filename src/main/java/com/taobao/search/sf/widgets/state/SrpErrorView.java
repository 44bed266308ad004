package com.taobao.search.sf.widgets.state;

import com.taobao.android.searchbaseframe.business.srp.error.childpage.IBaseSrpErrorPresenter;
import com.taobao.android.searchbaseframe.business.srp.error.childpage.IBaseSrpErrorView;
import com.taobao.htao.android.R;

/** The list's error place: no goods, a network failure or the gateway's error code. */
public class SrpErrorView extends SrpStateView<IBaseSrpErrorPresenter> implements IBaseSrpErrorView {

    @Override
    public void showProgramError(String message) {
        show(mRoot.getContext().getString(R.string.tbsearch_srp_program_error, message));
    }

    @Override
    public void showNoProduct() {
        show(R.string.tbsearch_srp_no_product);
    }

    @Override
    public void showNetError(String message) {
        show(mRoot.getContext().getString(R.string.tbsearch_srp_net_error, message));
    }

    @Override
    public void showErrorCode(String code) {
        // the code goes below the message that the presenter showed first
        mText.append("\n" + mRoot.getContext().getString(R.string.tbsearch_srp_error_code, code));
    }
}
