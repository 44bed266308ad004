// Stand-in for the UI kit's pull-to-refresh header (com.taobao.uikit.extend.component.refresh):
// the view above a refreshing list that shows the refresh's state; called members only.
package com.taobao.uikit.extend.component.refresh;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public abstract class TBRefreshHeader extends FrameLayout {

    public enum RefreshState {
        NONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    protected RefreshState mState = RefreshState.NONE;

    public TBRefreshHeader(Context context) {
        super(context);
    }

    /** the header's animated part */
    public abstract View getRefreshView();

    /** the colour of the header's tip text */
    public abstract void setRefreshTipColor(int color);

    /** shows the refresh's new state */
    public void changeToState(RefreshState state) {
        mState = state;
    }

    public RefreshState getCurrentState() {
        return mState;
    }
}
