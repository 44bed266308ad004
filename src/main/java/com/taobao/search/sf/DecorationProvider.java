/*
 * Supplies the search results list with one shared item decoration and, on every bounds sync,
 * matches it to the current page, tab and sort. StyleDecoration picks one of several
 * TableDecoration strategies by page name, tab or sort name, lets that strategy set the
 * RecyclerView's padding and background, and forwards every offset request to it. Most strategies
 * pad the container in waterfall mode and give waterfall cells margins, while blank, header and
 * footer cells get negative side offsets that cancel the padding so those cells span the full
 * width. getDecoration must run before syncBounds, which uses the lazily created decoration.
 */
package com.taobao.search.sf;

import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.android.searchbaseframe.business.common.list.BaseListView;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchDatasource;
import com.taobao.android.searchbaseframe.util.ListStyle;
import com.taobao.android.searchbaseframe.util.SearchDensityUtil;
import com.taobao.android.searchbaseframe.util.ViewUtil;
import com.taobao.htao.android.R;
import com.taobao.search.common.ThemeConfig;
import com.taobao.search.sf.datasource.CommonBaseDatasource;

public class DecorationProvider implements BaseListView.ListStyleProvider {
    /**
     * Created on the first getDecoration call and then reused; pos and datasource are ignored, so
     * every item shares one strategy.
     */
    StyleDecoration mDecoration;
    @Override
    public RecyclerView.ItemDecoration getDecoration(int pos, BaseSearchDatasource datasource) {
        if (mDecoration == null) {
            mDecoration = new StyleDecoration();
        }
        return mDecoration;
    }

    @Override
    public void syncBounds(ListStyle style, int pos, BaseSearchDatasource datasource, RecyclerView recyclerView, RecyclerView.ItemDecoration decoration) {
        // The cast has no check, so the datasource must be a CommonBaseDatasource.
        CommonBaseDatasource commonBaseDatasource = (CommonBaseDatasource)datasource;
        // Acts on mDecoration rather than on the decoration argument, so getDecoration must have
        // run first to create it.
        mDecoration.setStyle(style, commonBaseDatasource.getPageName(), commonBaseDatasource.getTab(),
                commonBaseDatasource.getSortName(),  recyclerView);
    }


    /**
     * Video-sort strategy: it pads the container and sets the dark theme background, and it spaces
     * normal cells in every style, with separate margins for waterfall and for the rest.
     */
    static class VideoDecoration extends TableDecoration{
        /**
         * If dip2px gives 9 px (4.5 dp at density 2), list padding is 9/3 = 3 px and other padding
         * is 9*5/3 = 15 px; handleOtherCellsRect negates the same integer expressions, so
         * full-width cells cancel it exactly.
         */
        private final int dp4u5 = SearchDensityUtil.dip2px(4.5f);
        private ListStyle mStyle;
        private int dp12 = SearchDensityUtil.dip2px(12f);
        private int dp6 = SearchDensityUtil.dip2px(6f);
        @Override
        void setStyle(String tab, ListStyle style, RecyclerView container) {
            mStyle = style;
            if (style == ListStyle.LIST){
                container.setPadding(dp4u5/3, 0, dp4u5/3, 0);
            }else {
                container.setPadding(dp4u5*5/3, 0, dp4u5*5/3, 0);
            }
            // The dark theme colour is applied whatever the style.
            ViewUtil.setBackgroundColor(container, ThemeConfig.THEME_DARK_COLOR);
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (specialId(view, outRect)) {
                return;
            }
            // Waterfall cells get 4.5 dp on every side; any other style, list included, gets 6 dp
            // above and below and 12 dp left and right.
            if (mStyle == ListStyle.WATERFALL) {
                outRect.top = dp4u5;
                outRect.bottom = dp4u5;
                outRect.left = dp4u5;
                outRect.right = dp4u5;
            } else {
                outRect.top = dp6;
                outRect.bottom = dp6;
                outRect.left = dp12;
                outRect.right = dp12;

            }
        }

        /**
         * Returns true, after setting the side offsets, only when the view is a FrameLayout whose
         * first child is the blank, header or footer container; any other view, or an empty frame,
         * leaves outRect alone and returns false.
         */
        boolean specialId(View view, Rect outRect) {
            if (view instanceof FrameLayout) {
                final int count = ((FrameLayout) view).getChildCount();
                if (count > 0) {
                    View innerChild = ((FrameLayout) view).getChildAt(0);
                    if (innerChild == null) {
                        return false;
                    }
                    int id = innerChild.getId();
                    if (id == R.id.libsf_srp_list_blank
                            || id == R.id.libsf_srp_list_header_container
                            || id == R.id.libsf_srp_list_footer_container) {
                        // Top and bottom are not set here, so they stay at the zero that
                        // RecyclerView resets outRect to.
                        handleOtherCellsRect(outRect);
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * 补齐非瀑布流cell
         */
        private void handleOtherCellsRect(Rect outRect) {
            // Negates the container's side padding so the cell spans the full width; with dp4u5 at
            // 9 px, list gives -3 and other styles give -15.
            if (mStyle == ListStyle.LIST) {
                outRect.left = -dp4u5/3;
                outRect.right = -dp4u5/3;
            } else {
                outRect.left = -dp4u5*5/3;
                outRect.right = -dp4u5*5/3;
            }
        }
    }

    /**
     * Similar-page strategy: the same padding and full-width handling as the video strategy, but
     * it leaves the background alone and gives no offsets outside waterfall.
     */
    static class SimilarPageDecoration extends TableDecoration{
        private final int dp4u5 = SearchDensityUtil.dip2px(4.5f);
        private ListStyle mStyle;
        @Override
        void setStyle(String tab, ListStyle style, RecyclerView container) {
            mStyle = style;
            if (style == ListStyle.LIST){
                container.setPadding(dp4u5/3, 0, dp4u5/3, 0);
            }else {
                container.setPadding(dp4u5*5/3, 0, dp4u5*5/3, 0);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (specialId(view, outRect)) {
                return;
            }
            // Non-waterfall cells return with outRect untouched, so list rows sit edge to edge
            // inside the narrow padding.
            if (mStyle != ListStyle.WATERFALL) {
                return;
            }
            outRect.top = dp4u5;
            outRect.bottom = dp4u5;
            outRect.left = dp4u5;
            outRect.right = dp4u5;
        }
        /**
         * Same blank, header and footer test as the video strategy, with the same negative side
         * offsets.
         */
        boolean specialId(View view, Rect outRect) {
            if (view instanceof FrameLayout) {
                final int count = ((FrameLayout) view).getChildCount();
                if (count > 0) {
                    View innerChild = ((FrameLayout) view).getChildAt(0);
                    if (innerChild == null) {
                        return false;
                    }
                    int id = innerChild.getId();
                    if (id == R.id.libsf_srp_list_blank
                            || id == R.id.libsf_srp_list_header_container
                            || id == R.id.libsf_srp_list_footer_container) {
                        handleOtherCellsRect(outRect);
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * 补齐非瀑布流cell
         */
        private void handleOtherCellsRect(Rect outRect) {
            if (mStyle == ListStyle.LIST) {
                outRect.left = -dp4u5/3;
                outRect.right = -dp4u5/3;
            } else {
                outRect.left = -dp4u5*5/3;
                outRect.right = -dp4u5*5/3;
            }
        }
    }

    /**
     * Timeline strategy: it records list style whatever style is passed and does not override
     * getItemOffsets, so its items get the inherited zero offsets and the container keeps its
     * current padding.
     */
    static class TimeLineDecoration extends TableDecoration{
        private ListStyle mStyle;
        @Override
        void setStyle(String tab, ListStyle style, RecyclerView container) {
            mStyle = ListStyle.LIST;
        }
    }

    /**
     * Shop-item-search strategy: 9 dp side padding in waterfall and none in list; waterfall cells
     * get 3 dp sides and a 6 dp bottom, so neighbouring cells end up 6 dp apart across and down.
     */
    static class ShopNewDecoration extends TableDecoration{
        private int dp3= SearchDensityUtil.dip2px(3f);
        private int dp9 = SearchDensityUtil.dip2px(9f);
        private ListStyle mStyle;
        @Override
        void setStyle(String tab, ListStyle style, RecyclerView container) {
            mStyle = style;
            if (style == ListStyle.LIST){
                container.setPadding(0, 0, 0, 0);
            }else {
                container.setPadding(dp9, 0, dp9, 0);
            }
        }

        boolean specialId(View view, Rect outRect) {
            if (view instanceof FrameLayout) {
                final int count = ((FrameLayout) view).getChildCount();
                if (count > 0) {
                    View innerChild = ((FrameLayout) view).getChildAt(0);
                    if (innerChild == null) {
                        return false;
                    }
                    int id = innerChild.getId();
                    if (id == R.id.libsf_srp_list_blank
                            || id == R.id.libsf_srp_list_header_container
                            || id == R.id.libsf_srp_list_footer_container) {
                        handleOtherCellsRect(outRect);
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * 补齐非瀑布流cell
         */
        private void handleOtherCellsRect(Rect outRect) {
            // List style has no container padding to cancel, so the offsets are zero; waterfall
            // cancels the 9 dp padding.
            if (mStyle == ListStyle.LIST) {
                outRect.left = 0;
                outRect.right = 0;
            } else {
                outRect.left = -dp9;
                outRect.right = -dp9;
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (specialId(view, outRect)) {
                return;
            }

            if (mStyle != ListStyle.WATERFALL) {
                return;
            }
            outRect.bottom = dp3*2;
            outRect.left = dp3;
            outRect.right = dp3;
        }
    }

    /**
     * Shop strategy: it stores the style but sets no padding and keeps the inherited zero offsets;
     * StyleDecoration clears the container background when it chooses this strategy.
     */
    static class ShopDecoration extends TableDecoration{
        private ListStyle mStyle;
        @Override
        void setStyle(String tab, ListStyle style, RecyclerView container) {
            mStyle = style;
        }

    }

    /**
     * Default strategy: list style gets narrow padding and a white background, other styles get
     * wider padding and no background drawable, and waterfall spacing and full-width cells work as
     * in the video strategy.
     */
    static class MainDecoration extends TableDecoration{
        private final int dp4u5 = SearchDensityUtil.dip2px(4.5f);
        private ListStyle mStyle;
        @Override
        void setStyle(String tab, ListStyle style, RecyclerView container) {
            mStyle = style;
            if (style == ListStyle.LIST) {
                container.setPadding(dp4u5 / 3, 0, dp4u5 / 3, 0);
                // Runs after StyleDecoration has set the dark colour, so list pages end up white,
                // and in other styles the null drawable removes that colour too.
                ViewUtil.setBackgroundColor(container, Color.WHITE);
            }else {
                container.setPadding(dp4u5 * 5 / 3, 0, dp4u5 * 5 / 3, 0);
                container.setBackgroundDrawable(null);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (specialId(view, outRect)) {
                return;
            }

            if (mStyle != ListStyle.WATERFALL) {
                return;
            }
            outRect.top = dp4u5;
            outRect.bottom = dp4u5;
            outRect.left = dp4u5;
            outRect.right = dp4u5;
        }

        boolean specialId(View view, Rect outRect) {
            if (view instanceof FrameLayout) {
                final int count = ((FrameLayout) view).getChildCount();
                if (count > 0) {
                    View innerChild = ((FrameLayout) view).getChildAt(0);
                    if (innerChild == null) {
                        return false;
                    }
                    int id = innerChild.getId();
                    if (id == R.id.libsf_srp_list_blank
                            || id == R.id.libsf_srp_list_header_container
                            || id == R.id.libsf_srp_list_footer_container) {
                        handleOtherCellsRect(outRect);
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * 补齐非瀑布流cell
         */
        private void handleOtherCellsRect(Rect outRect) {
            if (mStyle == ListStyle.LIST) {
                outRect.left = -dp4u5/3;
                outRect.right = -dp4u5/3;
            } else {
                outRect.left = -dp4u5*5/3;
                outRect.right = -dp4u5*5/3;
            }
        }
    }

    /**
     * Base for the per-page strategies; setStyle runs on each sync to apply container padding and
     * record the list style before offsets are requested.
     */
    abstract static class TableDecoration extends RecyclerView.ItemDecoration{
        abstract void setStyle(String tab, ListStyle style, RecyclerView container);
    }

    /**
     * Holds one instance of each strategy for its whole life and delegates offsets to the current
     * one, which is the main strategy until the first setStyle call.
     */
    static class StyleDecoration extends RecyclerView.ItemDecoration {

        TableDecoration mShopDecoration = new ShopDecoration();
        TableDecoration mMainDecoration = new MainDecoration();
        TableDecoration mShopNewDecoration = new ShopNewDecoration();
        TableDecoration mCurrentTableDecoration = mMainDecoration;
        TableDecoration mTimeLineDecoration = new TimeLineDecoration();
        TableDecoration mSimilarPageDecoration = new SimilarPageDecoration();
        TableDecoration mVideoSortDecoration = new VideoDecoration();

        void setStyle(ListStyle style, String page, String tab, String sortName, RecyclerView container) {
            final String timelineTab1 = "show_sort_bar_video_timeline";
            final String timelineTab2 = "show_tab_video_timeline";

            // Order matters: page checks come before the tab and sort checks, so page
            // "shopitemsearch" with tab "shop" uses the shop-item strategy, and sort "video"
            // applies only when no page or tab rule matched.
            if (timelineTab1.equalsIgnoreCase(page) || timelineTab2.equalsIgnoreCase(page)) {
                mCurrentTableDecoration = mTimeLineDecoration;
            } else if ("shopitemsearch".equalsIgnoreCase(page)) {
                mCurrentTableDecoration = mShopNewDecoration;
            } else if ("shop".equalsIgnoreCase(tab) || "similarshop".equalsIgnoreCase(page)) {
                mCurrentTableDecoration = mShopDecoration;
                ViewCompat.setBackground(container, null);
            } else if ("show_new_similar_page".equals(page)) {
                mCurrentTableDecoration = mSimilarPageDecoration;
            }else if ("video".equals(sortName)) {
                mCurrentTableDecoration = mVideoSortDecoration;
            } else {
                mCurrentTableDecoration = mMainDecoration;
                ViewUtil.setBackgroundColor(container, ThemeConfig.THEME_DARK_COLOR);
            }
            // Runs after the branch's own background change, so any background the strategy sets
            // wins.
            mCurrentTableDecoration.setStyle(tab, style, container);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Offsets come only from the strategy chosen by the last setStyle call.
            mCurrentTableDecoration.getItemOffsets(outRect, view, parent, state);
        }
    };
}
