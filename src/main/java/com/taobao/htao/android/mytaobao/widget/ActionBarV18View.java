/*
 * A top bar laid over a list that fades in as the list scrolls down and hides at the top. The
 * owner passes the ListView to setParentListView. Its scroll listener estimates the scroll offset,
 * stores it in mHeaderScrollY and calls refreshLayout. refreshLayout divides that offset by the
 * bar's own height to get the alpha of the title background and the nickname. loadData fills in
 * the nickname from the user info component.
 */
package com.taobao.htao.android.mytaobao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.htao.android.common.util.ViewSetter;
import com.taobao.htao.android.mytaobao.co.biz.UserInfoComponent;
import com.taobao.tao.log.TLog;

public class ActionBarV18View extends FrameLayout {

    private static final String TAG = ActionBarV18View.class.getSimpleName();

    /**
     * Bar height used as the fade distance. It stays 0, and refreshLayout does nothing, until the
     * list first comes to rest.
     */
    private int mHeaderHeight;
    private FrameLayout mTitleBg;
    private TextView mTextUserNick;
    private int mHeaderScrollY;
    private View mHeadView;

    public ActionBarV18View(Context context) {
        this(context, null);
    }

    public ActionBarV18View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionBarV18View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View contentView = inflater.inflate(R.layout.mytaobao_view_topbar, this, false);
        addView(contentView);

        mHeadView = contentView;
        mTitleBg = (FrameLayout) contentView.findViewById(R.id.view_title_bg);
        mTextUserNick = (TextView) mTitleBg.findViewById(R.id.tv_mytaobao_center_nick);
        // Starts fully transparent, so nothing shows before the list scrolls.
        setTitleBackgroundAplha(0);
    }

    public void setParentListView(ListView listView){
        // Replaces any scroll listener already set on the list, since a ListView holds only one.
        listView.setOnScrollListener(mHeaderViewScrollListener);
    }

    public void loadData(UserInfoComponent data){
        TLog.logd(TAG, "loadData");

        if (data != null){
            ViewSetter.showIfNotNull(mTextUserNick, data.mUserName);
        }
    }

    private void setTitleBackgroundAplha(float alpha) {
        mTitleBg.setAlpha(alpha);
        mTextUserNick.setAlpha(alpha);
    }

    /**
     * Estimates the offset as if every row had the same height as the first visible child. With
     * first visible position 2, child height 100 and top -30, the result is 30 + 200 = 230. An
     * empty list gives 0.
     */
    private int getScrollHeight(AbsListView listView) {
        int scrollHeight = 0;

        View firstView = listView.getChildAt(0);
        if(firstView != null){
            int position = listView.getFirstVisiblePosition();
            int positionTop = firstView.getTop();
            scrollHeight = -positionTop + firstView.getHeight() * position;
        }

        return scrollHeight;
    }

    private void refreshLayout() {
        if (mHeaderHeight != 0) {
            // Example: height 150 and scroll 75 give alpha 0.5; scroll 300 gives 2, which is
            // clamped to 1.
            float scale = (float)mHeaderScrollY / (float)mHeaderHeight;
            if(scale > 1.0){
                scale = 1;
            }
            setTitleBackgroundAplha(scale);

            // At the very top the bar is removed from layout, not just made transparent.
            if(scale == 0){
                setVisibility(GONE);
            }else {
                setVisibility(VISIBLE);
            }
        }
    }

    AbsListView.OnScrollListener mHeaderViewScrollListener = new AbsListView.OnScrollListener() {
        private int listViewScrollY = 0;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The bar height is read only when scrolling stops. Both branches store the same
            // height together with the offset last recorded by onScroll.
            if (scrollState == SCROLL_STATE_IDLE) {
                if(mHeadView!=null){
                    if(listViewScrollY == 0){
                        mHeaderHeight = getHeight();
                        mHeaderScrollY = 0;
                    }else {
                        mHeaderHeight = getHeight();
                        mHeaderScrollY = listViewScrollY;
                    }
                    refreshLayout();
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            // Runs on every scroll step, so the alpha follows the list. It divides by the height
            // cached at the last idle state.
            listViewScrollY = getScrollHeight(view);

            mHeaderScrollY = listViewScrollY;
            refreshLayout();
        }
    };
}
