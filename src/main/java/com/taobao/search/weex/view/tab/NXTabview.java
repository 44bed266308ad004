/*
 * A frame layout that keeps a tab bar and a paging view on one shared selected index. On each
 * added child it looks for the tab bar inside its first child frame and the pager inside its
 * second. Once both are found, later additions only re-apply the index to the pager. Tab taps
 * reach the pager through mTabListener, and page swipes reach the tab bar through a page-change
 * listener. Both paths notify the outside listener only when the index really changes, while
 * setSelectedIndex moves both views without notifying it.
 */
package com.taobao.search.weex.view.tab;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.search.weex.view.tab.view.SearchWXTabBar;
import com.taobao.weex.ui.view.WXCircleViewPager;
import com.taobao.weex.ui.view.WXFrameLayout;

public class NXTabview extends WXFrameLayout {
    private static final String LOG_TAG = "nxTABVIEW";

    private SearchWXTabBar mTabBar;
    private WXCircleViewPager mViewPager;
    private OnIndexSelectedListener mOnItemSelectedListener;
    /**
     * Shared selected index, starting at 0; written by tab taps, page swipes and setSelectedIndex.
     */
    private int mSelectedIndex;

    private OnIndexSelectedListener mTabListener = new OnIndexSelectedListener() {
        @Override
        public void onIndexSelected(int index) {
            // The equality check ends the round trip: if the pager reports this change back
            // through onPageSelected, the index already matches and no second notification fires.
            if (mSelectedIndex != index) {
                mSelectedIndex = index;
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(index);
                }
                if (mOnItemSelectedListener != null) {
                    mOnItemSelectedListener.onIndexSelected(index);
                }
            }
        }
    };

    public NXTabview(Context context) {
        super(context);
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
        // Binding is retried on every insertion because the two expected children arrive one at a
        // time.
        bindChild();
    }

    private void bindChild() {
        //判断是否需要重新绑定
        if (mViewPager != null && mTabBar != null) {
            mViewPager.setCurrentItem(mSelectedIndex);
            return;
        }
        //绑定tab和viewpager
        if (getChildCount() > 1) {
            //取得tabbar
            if (getChildAt(0) instanceof WXFrameLayout) {
                WXFrameLayout frame = (WXFrameLayout)getChildAt(0);
                if (frame.getChildAt(0) instanceof SearchWXTabBar) {
                    mTabBar = (SearchWXTabBar)frame.getChildAt(0);
                    // Applies any index stored before the tab bar was found, for example one set
                    // through setSelectedIndex.
                    mTabBar.setSelectedIndex(mSelectedIndex);
                    mTabBar.setTabViewListener(mTabListener);
                }
            }
            //取得viewpager
            if (getChildAt(1) instanceof FrameLayout) {
                FrameLayout frame = (FrameLayout)getChildAt(1);
                if (frame.getChildAt(0) instanceof WXCircleViewPager) {
                    mViewPager = (WXCircleViewPager)frame.getChildAt(0);
                    // ViewPager keeps one listener set this way, so this replaces any earlier one
                    // on the pager.
                    mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageSelected(int position) {
                            if (mSelectedIndex != position) {
                                mSelectedIndex = position;
                                if (mTabBar != null) {
                                    mTabBar.setSelectedIndex(position);
                                }
                                if (mOnItemSelectedListener != null) {
                                    mOnItemSelectedListener.onIndexSelected(position);
                                }
                            }
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    });
                }
            }
        }
    }

    /**
     * Programmatic selection, so mOnItemSelectedListener is not called. If neither view is bound
     * yet, the index is only stored and bindChild applies it later.
     */
    public void setSelectedIndex(int index) {
        if (mSelectedIndex != index) {
            mSelectedIndex = index;
            if (mTabBar != null) {
                mTabBar.setSelectedIndex(index);
            }
            if (mViewPager != null) {
                mViewPager.setCurrentItem(index);
            }
        }
    }

    public void setOnItemSelectedListener(OnIndexSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    /**
     * Returns the same listener given to the tab bar, so a caller can drive selection as a tab tap
     * would, including the outside notification.
     */
    public OnIndexSelectedListener getTabListener() {
        return mTabListener;
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }
}
