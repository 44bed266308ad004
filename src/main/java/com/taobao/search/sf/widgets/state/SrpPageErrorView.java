/*
 * Shows the whole page's error states as text in the SrpStateView frame, and can push that frame
 * down below a header. Each show call replaces the text, but showErrorCode appends to it. So the
 * message must be shown before the code that follows it, or the code line is wiped out.
 */
package com.taobao.search.sf.widgets.state;

import android.view.ViewGroup;

import com.taobao.android.searchbaseframe.business.srp.error.page.IBaseSrpPageErrorPresenter;
import com.taobao.android.searchbaseframe.business.srp.error.page.IBaseSrpPageErrorView;
import com.taobao.htao.android.R;

/** The page's error place, below the header (its top margin), when the first answer failed. */
public class SrpPageErrorView extends SrpStateView<IBaseSrpPageErrorPresenter> implements IBaseSrpPageErrorView {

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

    @Override
    public void setMarginTop(int marginTop) {
        // The margin applies only when the frame's layout params carry margins. If the frame has
        // no params yet, as before it is added to a parent, the check fails and the call changes
        // nothing.
        if (mRoot.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) mRoot.getLayoutParams()).topMargin = marginTop;
            // Setting topMargin on the existing params object does not relayout by itself, so
            // requestLayout makes the new margin take effect.
            mRoot.requestLayout();
        }
    }
}
