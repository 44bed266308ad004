/*
 * Computes the insets for each item in the homepage staggered grid, using data from the home data
 * repository. It maps each view's adapter position to a data-set index. Dummy entries take their
 * margins from the recommendation record, and other entries take them from their own ext object.
 * Full-span items get only a top inset, and a fixed-height full-span item is also made taller by
 * that inset; its original height is saved in a view tag and restored on the next call. Half-span
 * items get a top inset plus an outer and an inner side inset, placed according to the span.
 */
package com.taobao.homepage.view.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamic.property.ScreenTool;
import com.taobao.android.home.component.utils.HomePageUtils;
import com.taobao.homepage.workflow.HomePageManager;
import com.taobao.htao.android.R;
import com.taobao.tao.recommend2.data.RecommendDataRecord;
import com.taobao.tao.recommend2.util.RLog;
import com.taobao.uikit.feature.view.TRecyclerView;

import java.util.List;

/**
 * control items of fullspan have marginTop
 */

public class ViewItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Fallback inner side inset for half-span items, converted through ScreenTool from the value
     * 3.
     */
    private int hDividerHalfWidth = 0;
    private HomePageManager homePageManager;

    public ViewItemDecoration(Context context,HomePageManager homePageManager,String containerId) {
        this.homePageManager = homePageManager;
        hDividerHalfWidth = ScreenTool.getPx(context, "3", 0);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final String containerId = HomePageUtils.getContainerId(); // 数据仓库的id
        StaggeredGridLayoutManager.LayoutParams layoutParams =
                (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        // Undoes a height increase from an earlier pass before working out offsets again, so
        // repeated calls do not keep adding the top margin.
        if (view.getTag(R.id.tag_homepage_decoration) != null) {
            layoutParams.height = (int) view.getTag(R.id.tag_homepage_decoration);
            view.setTag(R.id.tag_homepage_decoration, null);
        }

        final List<JSONObject> dataSet = HomePageManager.getDataRepository().getHomeDataSet(containerId);
        // With an empty data set the offsets are left untouched.
        if (dataSet.isEmpty()) {
            return;
        }

        StaggeredGridLayoutManager.LayoutParams lp
                = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        // Header views are subtracted so the index addresses the data set. For example, adapter
        // position 5 with 2 headers reads entry 3.
        int index = ((RecyclerView.LayoutParams)view.getLayoutParams())
                .getViewAdapterPosition()-((TRecyclerView) parent).getHeaderViewsCount();

        if (lp.isFullSpan()) {
            // Any failure in this block, such as an index outside the data set or a non-numeric
            // marginTop, is swallowed, and the inset stays as it stood at that point.
            try {
                JSONObject iDMSection = (dataSet.get(index));

                // Dummy entries take their margin from the recommendation record, looked up by
                // their position relative to the start of the recommendations.
                if (iDMSection.getBooleanValue("isDummyData")) {
                    RecommendDataRecord txDataRD = (RecommendDataRecord) HomePageManager.getDataRepository().getR4UDataSource(containerId).getR4UDataRepository();

                    if(txDataRD != null) {
                        int topMargin = txDataRD.getItemTopMargin(getRecommendPosition(index,containerId));
                        outRect.set(0, topMargin, 0, 0);
                        // The height grows only when it is a fixed size; MATCH_PARENT and
                        // WRAP_CONTENT are negative constants that must not be shifted. The old
                        // height goes into the tag so it can be restored at the top of this
                        // method.
                        if (topMargin != 0 && layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT && layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                            view.setTag(R.id.tag_homepage_decoration, layoutParams.height);
                            layoutParams.height += topMargin;
                        }
                    }
                } else {
                    if (iDMSection.getJSONObject("ext") != null
                            && !iDMSection.getJSONObject("ext").getBooleanValue("hidden")) {
                        String margin = iDMSection.getJSONObject("ext").getString("marginTop");
                        if (!TextUtils.isEmpty(margin)) {
                            // The configured value is halved, then scaled by screen density. For
                            // example, "20" at density 3 gives 30 pixels.
                            float item = Float.valueOf(margin).floatValue() / 2.0F;

                            DisplayMetrics dm = view.getContext().getResources().getDisplayMetrics();
                            int topMargin = (int) (dm.density * item);
                            outRect.set(0, topMargin, 0, 0);

                            if (topMargin != 0 && layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT && layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                                view.setTag(R.id.tag_homepage_decoration, layoutParams.height);
                                layoutParams.height += topMargin;
                            }
                        }
                    }
                }
            } catch (Throwable throwable) {

            }
        } else {
            int topMargin = 0;
            int sideMargin = 0;
            // Half-span items check the bounds explicitly because this branch has no catch.
            if (index < 0 || index >= dataSet.size()) {
                return;
            }
            JSONObject iDMSection = (dataSet.get(index));
            if(iDMSection.getBooleanValue("isDummyData")) {
                RecommendDataRecord txDataRD = (RecommendDataRecord) HomePageManager.getDataRepository().getR4UDataSource(containerId).getR4UDataRepository();

                // Without a recommendation record, the item gets no inset at all.
                if(txDataRD != null) {
                    topMargin = txDataRD.getItemTopMargin(getRecommendPosition(index,containerId));
                    sideMargin = txDataRD.getItemSideMargin(getRecommendPosition(index,containerId));
                }else return;
            }else{
                topMargin = getValueByKey(iDMSection, "marginTop");
                sideMargin = getValueByKey(iDMSection, "marginSide");
            }

            // Each half-span column is taken as half the screen width.
            int itemWidth = view.getResources().getDisplayMetrics().widthPixels / 2;
            int itemAreaWidth = ((ViewGroup) view).getChildAt(0) == null ? 0 :
                    (((ViewGroup) view).getChildAt(0).getLayoutParams() == null ?
                            0 :((ViewGroup) view).getChildAt(0).getLayoutParams().width);
            int otherSpan;
            if(itemAreaWidth > 0) {
                // The inner inset fills whatever the child and the outer inset leave in the
                // column, for example 540 - 500 - 10 = 30 pixels. A child without a positive fixed
                // width uses the fallback instead.
                otherSpan = itemWidth - itemAreaWidth - sideMargin;
            } else {
                otherSpan = hDividerHalfWidth;
            }
            int spanIndex = lp.getSpanIndex();
            // Span 0 is the left column, so its outer margin goes on the left; the other span
            // mirrors this.
            if(spanIndex==0) {
                outRect.set(sideMargin, topMargin, otherSpan, 0);
            }else{
                outRect.set(otherSpan, topMargin, sideMargin, 0);
            }
        }
    }

    /**
     * Reads ext[key] as an integer string and halves it with integer division ("25" becomes 12).
     * It then converts the result through ScreenTool.getPx, passing ScreenTool.dip2px of the same
     * value as the default. A missing ext, an empty value or non-numeric text gives 0, and any
     * exception is logged.
     */
    private int getValueByKey(JSONObject item, String key) {
        int result = 0;

        try {
            String margin = item.getJSONObject("ext").getString(key);
            if (!TextUtils.isEmpty(margin)) {
                int marginInt = Integer.parseInt(margin)/2;
                result = ScreenTool.getPx(homePageManager.getActivity(), String.valueOf(marginInt),
                        ScreenTool.dip2px(homePageManager.getActivity(), marginInt));
            }
        } catch (Exception e) {
            RLog.e("Parsing margin top met error.", e);
        }
        return result;
    }


    /**
     * Turns a data-set index into a position within the recommendation block. For example, index
     * 15 with recommendations starting at 10 gives 5.
     */
    private int getRecommendPosition(int index,String containerId){
       return index - HomePageManager.getDataRepository().getR4UStartPosition(containerId);
    }
}
