/*
 * Lays out a horizontally scrolling row of columns, each column stacking up to five animated icons
 * with a title under each, and reports exposure events for columns scrolled into view. binddata
 * rebuilds every column from a JSON object keyed "0", "1" and so on, then resets the scroll
 * tracking. onScrollChanged keeps the farthest horizontal offset reached. exposureExtSubSection
 * turns that offset into a range of column indexes to report, and runs at bind time and whenever
 * the window stops being visible. ItemStyle holds the pixel sizes shared by the column layout and
 * the exposure arithmetic.
 */
package com.taobao.android.home.component.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamic.property.ScreenTool;
import com.taobao.android.home.component.event.MainActivityPub;
import com.taobao.android.home.component.utils.UTUtils;

public class HScrollViewIcons extends HomeHorizontalScrollView {
    /**
     * Kept as a string; buildItemView treats every value except exactly "false" as true, including
     * null.
     */
    private String autoRelease = "true";

    private JSONObject subSection;
    private ItemStyle itemStyle;
    /**
     * Horizontal pitch of one column (width plus right margin), used to convert a scroll offset
     * into a count of columns.
     */
    private int realExposureItemWidth;
    private int maxScrollX;//当前view能滚动的最远的位置
    /**
     * Value of maxScrollX at the last exposure pass that reported anything; when it equals
     * maxScrollX, exposureExtSubSection returns early.
     */
    private int oldMaxScrollX;
    private LinearLayout scrollContainer;

    public HScrollViewIcons(Context context) {
        super(context);
        itemStyle = new ItemStyle(context);
        realExposureItemWidth = itemStyle.getRealItemWidth();
        scrollContainer = new LinearLayout(getContext());
        scrollContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(scrollContainer);
    }

    public void binddata(Object section, String autoRelease) {
        // Null or non-JSONObject input leaves the current views untouched. An empty object is
        // still stored in subSection, so later exposure passes see it as empty and do nothing.
        if (null == section || !(section instanceof JSONObject)) {
            return;
        }
        subSection = (JSONObject) section;//为了曝光
        if (subSection.isEmpty()) {
            return;
        }
        this.autoRelease = autoRelease;

        //数据显示
        int count = scrollContainer.getChildCount();
        if (0 != count) {
            scrollContainer.removeAllViews();
        }
        int size = subSection.size();
        // Columns are looked up by the string of their index, so keys must run from "0" to size-1;
        // a missing key yields null and buildItemView adds no column for it.
        for (int i = 0; i < size; i++) {
            JSONObject section1 = subSection.getJSONObject(String.valueOf(i));
            buildItemView(section1);
        }
        //首个view左边距
        int leftOffset = ScreenTool.getPx(getContext(), "10", -1);
        if (0 != scrollContainer.getChildCount()) {
            // getItemContainerLP returns a new params object per column, so changing this margin
            // affects only the first column.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) scrollContainer.getChildAt(0).getLayoutParams();
            lp.leftMargin = leftOffset;
        }

        // This pass runs before maxScrollX is reset below, so it uses the offset tracked before
        // this bind.
        exposureExtSubSection();
        // With both set to 0, the next exposure pass returns early until the user scrolls.
        maxScrollX = 0;
        oldMaxScrollX = 0;
        scrollTo(0, 0);

    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only grows, so scrolling back to the left never shrinks the range that gets reported.
        maxScrollX = Math.max(maxScrollX, l);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // 0 is View.VISIBLE, so the pass runs when the window becomes invisible or the view is no
        // longer shown.
        if (visibility != 0 || !isShown()) { // 不可见 的时候 处理 这个曝光策略
            exposureExtSubSection();
        }
    }

    /**
     * 滚动到最新的位置时,曝光需要展示区间的组件
     */
    private void exposureExtSubSection() {
        //展示区间的view全部展示完毕，后续滚动不需要再曝光
        if (oldMaxScrollX == maxScrollX) {
            return;
        }

        // With fewer than 6 columns there is no column past index 4 to report.
        if (subSection == null || subSection.isEmpty() || subSection.size() < 6) {
            return;
        }

        // Example: maxScrollX 200 with a pitch of 73 px gives 2.74, rounded up to 3. maxExposure
        // is then 8, so sections 5, 6 and 7 are reported; with only 7 sections the cap leaves 5
        // and 6.
        float exposureSize = ((float) maxScrollX) / realExposureItemWidth;
        int minExposure = (int) Math.ceil(exposureSize);
        //展示前5个，minExposure从0开始
        int maxExposure = minExposure + 5;
        if (maxExposure > subSection.size()) {
            maxExposure = subSection.size();
        }

        // Reporting starts at index 5, so the first five columns are never reported here. When
        // maxExposure is 5 or less (offset 0), the loop does not run and oldMaxScrollX stays
        // unchanged.
        for (int i = 5; i < maxExposure; i++) {
            JSONObject section = subSection.getJSONObject(String.valueOf(i));
            UTUtils.commitEvent(section, getContext());
            oldMaxScrollX = maxScrollX;
        }
    }

    //5个一个group,每个view
    private void buildItemView(final JSONObject section) {
        if (null == section) {
            return;
        }
        //item父布局
        LinearLayout parentView = new LinearLayout(getContext());
        parentView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams parentViewLP = itemStyle.getItemContainerLP();
        // The column is added before the item check, so a section without "item" still takes up
        // one empty column of full width.
        scrollContainer.addView(parentView, parentViewLP);

        JSONObject items = section.getJSONObject("item");
        if (null == items) {
            return;
        }

        boolean autoRelease1 = !"false".equals(autoRelease);
        // At most five icons per column; the first missing index ends the column, so any later
        // indexes are ignored.
        for (int i = 0; i < 5; i++) {
            final JSONObject item_top = items.getJSONObject(String.valueOf(i));
            if (null == item_top) {
                return;
            }
            HGifView gifView = new HGifView(getContext());
            String bottomImageURL = item_top.getJSONObject("content").getString("img");
            String gifUrl = item_top.getJSONObject("content").getString("gifImg");
            gifView.setBottomImage(bottomImageURL);
            gifView.setGifUrl(gifUrl);
            gifView.getBottomImageView().setAutoRelease(autoRelease1);
            gifView.getGifImageView().setAutoRelease(autoRelease1);
            FrameLayout.LayoutParams gifLP = itemStyle.getGifLP();
            // Icons after the first get a top gap equal to the title's top margin; getGifLP
            // returns new params each call, so other icons are unaffected.
            if (i > 0) {
                gifLP.topMargin = itemStyle.tvUpTopMargin;
            }
            parentView.addView(gifView, gifLP);
            //添加文本
            TextView textView = new TextView(getContext());
            // Styling runs before the color parse, so a missing or unparseable titleColor, whose
            // exception is swallowed, leaves the default gray.
            itemStyle.setTextViewStyle(textView);
            String title = item_top.getJSONObject("content").getString("title");
            textView.setText(title);
            //设置icon文案的字体颜色
            String titleColor = item_top.getJSONObject("content").getString("titleColor");
            try {
                textView.setTextColor(Color.parseColor(titleColor));
            } catch (Throwable e) {
            }
            FrameLayout.LayoutParams tvLP = itemStyle.getTextViewLP();
            parentView.addView(textView, tvLP);

            //添加事件
            OnClickListener listener = new OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivityPub.onItemClick(view.getContext(), item_top);
                }
            };
            gifView.setOnClickListener(listener);
            textView.setOnClickListener(listener);
            gifView.setContentDescription(item_top.getString("voiceText"));
            textView.setContentDescription(item_top.getString("voiceText"));

        }
    }

    static class ItemStyle {
        int width;
        int rightMargin;
        int gifWidth;
        int gifHeight;
        int tvWidth;
        int tvHeight;
        int tvSize;
        int tvColor = 0xFF666666;
        int tvUpTopMargin;
        int gifTopMargin;

        public ItemStyle(Context context) {
            // All sizes are converted once per view through ScreenTool and reused for every column
            // and for the exposure pitch.
            width = ScreenTool.getPx(context, "61", -1);
            rightMargin = ScreenTool.getPx(context, "12.5", -1);
            //gif view 61 48
            gifWidth = width;
            gifHeight = ScreenTool.getPx(context, "48", -1);
            //text view
            tvWidth = width;
            tvHeight = ScreenTool.getPx(context, "15", -1);
            tvSize = ScreenTool.getPx(context, "11", -1);
            tvUpTopMargin = ScreenTool.getPx(context, "3", -1);
            gifTopMargin = ScreenTool.getPx(context, "6", -1);

        }

        public int getRealItemWidth() {
            return width + rightMargin;
        }

        LinearLayout.LayoutParams getItemContainerLP() {
            LinearLayout.LayoutParams parentViewLP = new LinearLayout.LayoutParams(width,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            parentViewLP.rightMargin = rightMargin;
            return parentViewLP;
        }

        FrameLayout.LayoutParams getGifLP() {
            return new FrameLayout.LayoutParams(gifWidth, gifHeight);
        }

        FrameLayout.LayoutParams getTextViewLP() {
            FrameLayout.LayoutParams tvLP = new FrameLayout.LayoutParams(tvWidth,
                    tvHeight);
            tvLP.topMargin = tvUpTopMargin;
            return tvLP;
        }

        void setTextViewStyle(TextView tv) {
            tv.setGravity(Gravity.CENTER);
            //icon标题尺寸
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvSize);
            //icon标题颜色
            tv.setTextColor(tvColor);
        }

    }
}
