// Stand-in for the UI kit's classic refresh header (com.taobao.uikit.extend.component.refresh):
// a round indicator (RefreshHeadView) beside a tip that names the state; called members only.
package com.taobao.uikit.extend.component.refresh;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.uikit.feature.features.internal.pullrefresh.RefreshHeadView;

public class TBOldRefreshHeader extends TBRefreshHeader {
    private final RefreshHeadView mRefreshView;
    private final TextView mTip;

    public TBOldRefreshHeader(Context context) {
        super(context);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        mRefreshView = new RefreshHeadView(context);
        row.addView(mRefreshView, new LinearLayout.LayoutParams(size, size));
        mTip = new TextView(context);
        mTip.setPadding(size / 2, 0, 0, 0);
        row.addView(mTip);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, size * 3));
        changeToState(RefreshState.NONE);
    }

    @Override
    public View getRefreshView() {
        return mRefreshView;
    }

    @Override
    public void setRefreshTipColor(int color) {
        mTip.setTextColor(color);
    }

    @Override
    public void changeToState(RefreshState state) {
        super.changeToState(state);
        switch (state) {
            case PULL_TO_REFRESH:
                mTip.setText("下拉刷新");
                break;
            case RELEASE_TO_REFRESH:
                mTip.setText("松开刷新");
                break;
            case REFRESHING:
                mTip.setText("正在刷新");
                break;
            default:
                mTip.setText("");
        }
    }
}
