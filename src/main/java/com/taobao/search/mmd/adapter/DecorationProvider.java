/*
 * Picks one of three item-spacing strategies for the search result list and delegates
 * getItemOffsets to it. setStyle chooses the strategy from the datasource: an "m" value of
 * shopitemsearch selects one of the two in-shop strategies depending on "isWeexShop", and anything
 * else selects the main one. It also sets the container's background. Each strategy pads the
 * RecyclerView horizontally and gives waterfall items equal margins on all four sides. Header and
 * footer cells get a horizontal offset equal to minus that padding, so they reach the container's
 * edges. setStyle must run before layout, because until then the main strategy is used with no
 * style.
 */
package com.taobao.search.mmd.adapter;

import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.android.searchbaseframe.util.SearchDensityUtil;
import com.taobao.android.searchbaseframe.util.ViewUtil;
import com.taobao.htao.android.R;
import com.taobao.search.common.ThemeConfig;
import com.taobao.search.mmd.datasource.SearchDatasource;
import com.taobao.search.mmd.datasource.bean.ListStyle;

public class DecorationProvider extends RecyclerView.ItemDecoration {

    TableDecoration mInshopDecoration = new InshopDecoration();
    TableDecoration mMainDecoration = new MainDecoration();
    TableDecoration mInshopNewDecoration = new InshopNewDecoration();

    /**
     * Defaults to the main strategy. Its mStyle stays null until setStyle, so ordinary items get
     * no offsets until then.
     */
    TableDecoration mCurrentTableDecoration = mMainDecoration;

    public void setStyle(SearchDatasource db, ListStyle style, RecyclerView container) {
        // A null datasource leaves param null and falls through to the main strategy. db is
        // therefore only dereferenced again when param matched.
        String tab = db == null ? null : db.getTab();
        String param = db == null ? null : db.getParamValue("m");
        if ("shopitemsearch".equalsIgnoreCase(param)) {
            //店内搜索
            String isWeex = db.getParamValue("isWeexShop");
            if ("true".equalsIgnoreCase(isWeex)) {
                mCurrentTableDecoration = mInshopNewDecoration;
                //设置列表背景色，透明色
                container.setBackgroundColor(Color.TRANSPARENT);
            } else {
                mCurrentTableDecoration = mInshopDecoration;
                //设置列表背景色
                ViewUtil.setBackgroundColor(container, ThemeConfig.THEME_DARK_COLOR);
            }
        } else {
            mCurrentTableDecoration = mMainDecoration;
            //设置列表背景色
            ViewUtil.setBackgroundColor(container, ThemeConfig.THEME_DARK_COLOR);
        }
        // Must run after the strategy is chosen, because the padding it sets on the container
        // belongs to the new strategy.
        mCurrentTableDecoration.setStyle(tab, style, container);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        mCurrentTableDecoration.getItemOffsets(outRect, view, parent, state);
    }

    static abstract class TableDecoration extends RecyclerView.ItemDecoration {
        abstract void setStyle(String tab, ListStyle style, RecyclerView container);
    }

    static class MainDecoration extends TableDecoration {

        private ListStyle mStyle;

        /**
         * Converted once, when the decoration is constructed. Later density changes are not picked
         * up.
         */
        private final int dp4u5 = SearchDensityUtil.dip2px(4.5f);

        @Override
        void setStyle(String tab, ListStyle style, RecyclerView container) {
            mStyle = style;
            if (style == ListStyle.LIST) {
                // Integer division. If dip2px gives 9, list padding is 3 and grid padding is 9*5/3
                // = 15 on each side.
                container.setPadding(dp4u5 / 3, 0,  dp4u5 / 3, 0);
            } else {
                container.setPadding(dp4u5 * 5 / 3, 0, dp4u5 * 5 / 3, 0);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Header and footer wrappers skip the waterfall margins below.
            if (specialId(view, outRect)) {
                return;
            }

            // Any style other than WATERFALL, LIST included, leaves the offsets untouched here.
            // With dp4u5 at 9, each item gets 9 on every side, so two columns are 18 apart and the
            // outer gap is 15+9 = 24.
            if (mStyle == ListStyle.WATERFALL) {
                outRect.top     = dp4u5;
                outRect.bottom  = dp4u5;
                outRect.left    = dp4u5;
                outRect.right   = dp4u5;
            }
        }

        /**
         * Recognises a header or footer by a FrameLayout whose first child carries one of the two
         * list container ids. On a match it fills outRect and returns true.
         */
        boolean specialId(View view, Rect outRect) {
            if (view instanceof FrameLayout) {
                int childCount = ((FrameLayout) view).getChildCount();
                if (childCount > 0) {
                    View child = ((FrameLayout) view).getChildAt(0);
                    // getChildAt can return null, so this guard avoids reading an id from a
                    // missing child.
                    if (child == null) return false;
                    int childId = child.getId();
                    if (childId == R.id.listHeaderContainer || childId == R.id.list_footer_container) {
                        handleOtherCellsRect(outRect);
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Each value is the negative of the padding set in setStyle for the same style, which
         * cancels it so headers and footers span the full width.
         */
        private void handleOtherCellsRect(Rect outRect) {
            if (mStyle == ListStyle.LIST) {
                outRect.left = -dp4u5 / 3;
                outRect.right = -dp4u5 / 3;
            } else {
                outRect.left = -dp4u5 * 5 / 3;
                outRect.right = -dp4u5 * 5 / 3;
            }

        }
    }

    //inshop
    static class InshopDecoration extends TableDecoration {

        private ListStyle mStyle;

        private int dp3 = SearchDensityUtil.dip2px(3.0f);

        @Override
        void setStyle(String tab, ListStyle style, RecyclerView container) {
            mStyle = style;
            if (style == ListStyle.LIST) {
                container.setPadding(0, 0, 0, 0);
            } else {
                // The negative grid padding is offset by each item's dp3 side margin, which puts
                // the outer item edges flush with the container.
                container.setPadding(-dp3, 0, -dp3, 0);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Headers and footers return early, so the waterfall margins are not applied to them.
            if (specialId(view, outRect)) {
                return;
            }

            if (mStyle == ListStyle.WATERFALL) {
                outRect.top     = dp3;
                outRect.bottom  = dp3;
                outRect.left    = dp3;
                outRect.right   = dp3;
            }
        }

        boolean specialId(View view, Rect outRect) {
            if (view instanceof FrameLayout) {
                int childCount = ((FrameLayout) view).getChildCount();
                if (childCount > 0) {
                    View child = ((FrameLayout) view).getChildAt(0);
                    if (child == null) return false;
                    int childId = child.getId();
                    if (childId == R.id.listHeaderContainer || childId == R.id.list_footer_container) {
                        handleOtherCellsRect(outRect);
                        return true;
                    }
                }
            }
            return false;
        }

        private void handleOtherCellsRect(Rect outRect) {
            if (mStyle == ListStyle.LIST) {
                outRect.left = 0;
                outRect.right = 0;
            } else {
                // A positive dp3 cancels the -dp3 grid padding, keeping the rule that header and
                // footer offsets are the negative of the padding.
                outRect.left = dp3;
                outRect.right = dp3;
            }

        }

    }

    //inshop new
    static class InshopNewDecoration extends TableDecoration {

        private ListStyle mStyle;

        private int dp12 = SearchDensityUtil.dip2px(12.0f);
        private int dp3 = SearchDensityUtil.dip2px(3.0f);

        @Override
        void setStyle(String tab, ListStyle style, RecyclerView container) {
            mStyle = style;
            if (style == ListStyle.LIST) {
                container.setPadding(dp12, 0, dp12, 0);
            } else {
                // Grid padding of dp12 - dp3 plus each item's dp3 margin puts the outer item edges
                // dp12 from the container edge, the same as the LIST padding.
                container.setPadding(dp12 - dp3, 0, dp12 - dp3, 0);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (specialId(view, outRect)) {
                return;
            }

            if (mStyle == ListStyle.WATERFALL) {
                outRect.top     = dp3;
                outRect.bottom  = dp3;
                outRect.left    = dp3;
                outRect.right   = dp3;
            }
        }

        boolean specialId(View view, Rect outRect) {
            if (view instanceof FrameLayout) {
                int childCount = ((FrameLayout) view).getChildCount();
                if (childCount > 0) {
                    View child = ((FrameLayout) view).getChildAt(0);
                    if (child == null) return false;
                    int childId = child.getId();
                    if (childId == R.id.listHeaderContainer || childId == R.id.list_footer_container) {
                        handleOtherCellsRect(outRect);
                        return true;
                    }
                }
            }
            return false;
        }

        private void handleOtherCellsRect(Rect outRect) {
            if (mStyle == ListStyle.LIST) {
                outRect.left = -dp12;
                outRect.right = -dp12;
            } else {
                // Negates the grid padding from setStyle so headers and footers run edge to edge.
                outRect.left = -(dp12 - dp3);
                outRect.right = -(dp12 - dp3);
            }

        }

    }

}
