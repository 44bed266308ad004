/*
 * Renders the price section of a search filter panel: a min and a max price input plus a row of
 * tappable preset price ranges, and writes the chosen bounds into the model's PriceFilterParams
 * before calling startSearch. render copies the current bounds from the params into mMinPrice and
 * mMaxPrice, fills the inputs with them and highlights the preset whose bounds equal them exactly.
 * Pressing done in an input normalizes both inputs (swapping reversed bounds, blanking
 * non-positive ones), a preset tap sets or clears both bounds, and checkInputTextNeedWork pushes
 * any input text that differs from the params. Focusing an input works out how far the panel must
 * rise and posts that distance as a scoped event.
 */
package com.taobao.search.sf.widgets.filter.subunit;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.htao.android.R;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.ViewSetter;
import com.taobao.search.common.util.SearchDensityUtil;
import com.taobao.search.mmd.datasource.bean.PriceFilterBean;
import com.taobao.search.mmd.datasource.bean.PriceRangeItemBean;
import com.taobao.search.mmd.util.ParseUtil;
import com.taobao.search.mmd.util.RainbowUTUtil;
import com.taobao.search.sf.CommonModelAdapter;
import com.taobao.search.sf.datasource.PriceFilterParams;
import com.taobao.search.sf.util.ScreenAdaptUtil;
import com.taobao.search.sf.widgets.filter.event.FilterEvent;
import com.taobao.tao.Globals;

import java.util.List;

import tb.ComponentRegistry;

/**
 * 筛选结果页【筛选】tab【价格区间】子模块
 * 包括价格选择以及价格区间（展示多价格区间用于筛选）
 */
public class PriceFilterSubWidget extends BaseFilterSubWidget<LinearLayout, PriceFilterBean>
    implements View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener {

    private static final String TAG = "PriceFilterSubWidget";
    /**
     * Divisor for showing prices of 10000 or more with the 万 suffix; integer division truncates,
     * so 25000 shows as "2万".
     */
    private static final int TENTHOUSAND = 10000;
    private EditText mMinPriceEditText;
    private EditText mMaxPriceEditText;
    private LinearLayout mPriceRangeLayout;
    /**
     * Preset view whose bounds matched the params when render ran; onClick compares views by
     * identity against it to toggle that preset off.
     */
    private TextView mSelectedRangeItemView;
    /**
     * Working copies of the bounds, filled from the params by render and overwritten by
     * handleInputPrice and checkNeedChangeMaxAndMin; they can be null when the params hold no
     * value.
     */
    private String mMinPrice;
    private String mMaxPrice;
    //tag标签默认颜色
    private static final int NOMALR;
    //tag标签选中颜色
    private static final int SELECTED;
    //tag标签选中背景色
    private static final int SELECTEDRES;

    static {
        ComponentRegistry.register(-2060648931);
        ComponentRegistry.register(619812765);
        ComponentRegistry.register(-1201612728);
        ComponentRegistry.register(632431720);
        // The colors are parsed once, when the class loads, and shared by every instance.
        NOMALR = Color.parseColor("#333333");
        SELECTED = Color.parseColor("#FF5000");
        SELECTEDRES = R.drawable.tbsearch_filter_tag_selected_bg;
    }

    public PriceFilterSubWidget(@NonNull Activity activity, @NonNull IWidgetHolder parent, CommonModelAdapter model,
                                @Nullable ViewGroup filterPannel, @Nullable ViewSetter setter, String mFilterUnitTitle, PriceFilterBean filterDataBean) {
        super(activity, parent, model, filterPannel, setter, mFilterUnitTitle, filterDataBean);
        // initView must run before render, because render writes into the inputs and the range
        // container that initView looks up.
        attachToContainer();
        initView();
        render();
    }

    @Override
    protected LinearLayout onCreateView() {
        // Inflated with the application context; passing the container gives the layout params,
        // and attachToRoot is false, so the view is not added here.
        return (LinearLayout)LayoutInflater.from(Globals.getApplication()).inflate(R.layout.tbsearch_filter_price_layout, getContainer(), false);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    /**
     * Both inputs share this widget as editor-action and focus listener; the handlers read both
     * input fields rather than relying on which view fired.
     */
    private void initView() {
        LinearLayout rootView = getView();
        mPriceRangeLayout = (LinearLayout) rootView.findViewById(R.id.tbsearch_filter_price_range_container);

        mMaxPriceEditText = (EditText)rootView.findViewById(R.id.tbsearch_filter_edit_max_price);
        mMaxPriceEditText.setOnEditorActionListener(this);
        mMaxPriceEditText.setOnFocusChangeListener(this);

        mMinPriceEditText = (EditText)rootView.findViewById(R.id.tbsearch_filter_edit_min_price);
        mMinPriceEditText.setOnEditorActionListener(this);
        mMinPriceEditText.setOnFocusChangeListener(this);
    }

    @Override
    public void render() {
        // With an empty title nothing is read from the params, so the inputs stay blank and no
        // presets are added.
        if (TextUtils.isEmpty(mFilterUnitTitle)) {
            //标题为空，不渲染
            return;
        }

        PriceFilterParams priceFilterParams = getModel().getPriceFilterParams();
        mMaxPrice = priceFilterParams.getMaxPrice();
        mMinPrice = priceFilterParams.getMinPrice();
        //渲染输入部分
        renderPriceEditLayout();
        //渲染价格区间列表
        renderPriceRange(mFilterDataBean.priceRangeList);
    }

    /**
     * 渲染输入部分
     */
    private void renderPriceEditLayout() {
        // Only null skips the update; an empty string still overwrites whatever the input shows.
        if (mMinPrice != null) {
            mMinPriceEditText.setText(mMinPrice);
        }

        if (mMaxPrice != null) {
            mMaxPriceEditText.setText(mMaxPrice);
        }
    }

    /**
     * 渲染多价格区间列表
     */
    private void renderPriceRange(List<PriceRangeItemBean> priceRangeList) {
        // A null or empty list adds no preset views and leaves mSelectedRangeItemView unset.
        if (priceRangeList == null || priceRangeList.size() == 0) {
            //当前没有价格区间，不渲染
            return;
        }
        Application context = Globals.getApplication();
        for (PriceRangeItemBean priceRangeItemBean : priceRangeList) {
            TextView priceRangeItemView = (TextView) LayoutInflater.from(context)
                        .inflate(R.layout.tbsearch_mmd_filter_price_range_item, mPriceRangeLayout, false);
            // For example, a bean with min "" and max "500" shows "0-500", and one with min
            // "20000" and no max shows "2万-".
            String rangeText = handleShowPriceRange(priceRangeItemBean.minPrice, priceRangeItemBean.maxPrice);
            // count is the length of the range part only, so the styling spans cover the first
            // line and leave the userSelectInfo line at the view's base text size; for "0-500",
            // count is 5.
            String tipSelectTxt = rangeText + "\n" + priceRangeItemBean.userSelectInfo;
            int count = rangeText.length();
            // Matching uses exact string equality, and TextUtils.equals treats two nulls as equal,
            // so a preset with a null max matches params that have no max.
            if (TextUtils.equals(mMaxPrice, priceRangeItemBean.maxPrice) && TextUtils.equals(mMinPrice, priceRangeItemBean.minPrice)) {
                setTagSelected(priceRangeItemView, tipSelectTxt, 0, count);
                mSelectedRangeItemView = priceRangeItemView;
            } else {
                setTagNormal(priceRangeItemView, tipSelectTxt, 0, count);
            }
            // The bean is kept as the tag so onClick can read its bounds without another lookup.
            priceRangeItemView.setTag(priceRangeItemBean);
            priceRangeItemView.setOnClickListener(this);
            mPriceRangeLayout.addView(priceRangeItemView);
        }
    }

    /**
     * 处理展示价格
     */
    private String handleShowPriceRange(String minPrice, String maxPrice) {
        // A bound that comes back as the -1 parse fallback is shown as "0" on the low side and
        // left empty on the high side, which gives an open range such as "100-".
        String minPriceItem = calculatePrice(minPrice);
        String maxPriceItem = calculatePrice(maxPrice);
        if (TextUtils.equals(minPriceItem, "-1")) {
            minPriceItem = "0";
        }
        if (TextUtils.equals(maxPriceItem, "-1")) {
            maxPriceItem = "";
        }
        return minPriceItem + "-" + maxPriceItem;
    }

    /**
     * 是否格式化为万
     */
    private String calculatePrice(String price) {
        //格式化金额再显示
        int priceInt = ParseUtil.parseInt(price, -1);
        // For example, 15000 becomes "1万" and 9999 stays "9999"; the -1 fallback passes through as
        // "-1" for handleShowPriceRange to replace.
        if (priceInt >= TENTHOUSAND) {
            price = priceInt / TENTHOUSAND + "万";
        } else {
            price = priceInt + "";
        }
        return price;
    }

    /**
     * Clears only the params; the input texts, mMinPrice and mMaxPrice keep their values.
     */
    @Override
    public void resetFilterParams() {
        PriceFilterParams priceFilterParams = getModel().getPriceFilterParams();
        priceFilterParams.clearMinPrice();
        priceFilterParams.clearMaxPrice();
    }

    @Override
    public boolean hasSelectedFilterItem() {
        PriceFilterParams priceFilterParams = getModel().getPriceFilterParams();
        // True when either bound is present, so a one-sided range still counts as selected.
        return !TextUtils.isEmpty(priceFilterParams.getMinPrice()) || !TextUtils.isEmpty(priceFilterParams.getMaxPrice());
    }

    /**
     * 判断当前价格UI有无承载控件
     */
    @Override
    public boolean hasRenderContent() {
       // Counts only the direct children of the root layout.
       return getView().getChildCount() > 0;
    }

    /***************************************************************************************************************
     * 最高、最低价控件扩展
     *************************************************************************************************************/
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The click is logged for every editor action, including ones that do not start a search.
        RainbowUTUtil.ctrlClicked("FilterPriInput");
        // IME_NULL is the action id reported when the enter key triggers the callback, so the
        // hardware enter key acts like the done button.
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
            // Both inputs are read and trimmed whatever input fired, so confirming either one
            // applies the pair.
            String maxPriceText = mMaxPriceEditText.getText().toString().trim();
            String minPriceText = mMinPriceEditText.getText().toString().trim();
            handleInputPrice(minPriceText, maxPriceText);

            PriceFilterParams priceFilterParams = getModel().getPriceFilterParams();
            // The params receive the normalized values, where "" stands for an absent bound.
            priceFilterParams.setMinPrice(mMinPrice);
            priceFilterParams.setMaxPrice(mMaxPrice);
            startSearch();
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        return false;
    }

    /**
     * 最高、最低价格输入框，用户手动输入处理
     * @param minPriceText min input
     * @param maxPriceText max input
     */
    private void handleInputPrice(String minPriceText, String maxPriceText) {
        //初始化最小价格
        if (TextUtils.isEmpty(minPriceText)) {
            mMinPrice = "";
        } else {
           mMinPrice = minPriceText;
        }
        //初始化最大价格
        if (TextUtils.isEmpty(maxPriceText)) {
            mMaxPrice = "";
        } else {
            mMaxPrice = maxPriceText;
        }
        //比较大小
        int MinPriceInt = ParseUtil.parseInt(mMinPrice, -1);
        int MaxPriceInt = ParseUtil.parseInt(mMaxPrice, -1);
        //低价大于等于高价时，价格交换
        if (MinPriceInt >= MaxPriceInt && MaxPriceInt > 0) {
            // The swap goes through the sum: for 500 and 100, sum is 600, max becomes 600-100=500
            // and min becomes 600-500=100.
            int sum = MinPriceInt + MaxPriceInt;
            MaxPriceInt = sum - MaxPriceInt;
            MinPriceInt = sum - MaxPriceInt;
            mMinPrice = MinPriceInt + "";
            mMaxPrice = MaxPriceInt + "";
        }
        //错误输入处理
        if (MinPriceInt <= 0) {
            mMinPrice = "";
        }
        if (MaxPriceInt <= 0) {
            mMaxPrice = "";
        }
    }


    @Override
    public void onClick(View v) {
        TextView priceRangeItemView = (TextView)v;
        PriceFilterParams priceFilterParams = getModel().getPriceFilterParams();
        // Tapping the highlighted preset clears both bounds; any other preset sets its bounds as
        // given, with no swap or validation.
        if (mSelectedRangeItemView == priceRangeItemView) { //如果点击已经选中的该多价格区间项，切换未选中
            priceFilterParams.clearMaxPrice();
            priceFilterParams.clearMinPrice();
        } else {
            PriceRangeItemBean item = (PriceRangeItemBean)priceRangeItemView.getTag();
            priceFilterParams.setMinPrice(item.minPrice);
            priceFilterParams.setMaxPrice(item.maxPrice);
        }
        // This method does not update mSelectedRangeItemView or the preset styling.
        startSearch();
        RainbowUTUtil.ctrlClicked("FilterPriCho");
    }

    /**
     * 检查价格输入控件中的输入是否与当前参数不同，不同的话直接使用其作为过滤条件搜索
     */
    public void checkInputTextNeedWork() {
        PriceFilterParams priceFilterParams = getModel().getPriceFilterParams();
        boolean needChange = false;
        if (mMaxPriceEditText.getText() != null && !hasCurrentEditInputEffected(mMaxPriceEditText)) {
            needChange = true;
            priceFilterParams.setMaxPrice(mMaxPriceEditText.getText().toString());
        }

        if (mMinPriceEditText.getText() != null && !hasCurrentEditInputEffected(mMinPriceEditText)) {
            needChange = true;
            priceFilterParams.setMinPrice(mMinPriceEditText.getText().toString());
        }

        if (needChange) {
            checkNeedChangeMaxAndMin();
            startSearch();
        }
    }

    /**
     * Works in the opposite direction to checkInputTextNeedWork: an input that differs from its
     * param is overwritten with the param's value.
     */
    public void updatePriceInputIfNeeded() {
        PriceFilterParams priceFilterParams = getModel().getPriceFilterParams();
        if (mMaxPriceEditText.getText() != null && !hasCurrentEditInputEffected(mMaxPriceEditText)) {
            mMaxPriceEditText.setText(priceFilterParams.getMaxPrice());
        }

        if (mMinPriceEditText.getText() != null && !hasCurrentEditInputEffected(mMinPriceEditText)) {
            mMinPriceEditText.setText(priceFilterParams.getMinPrice());
        }

    }

    /**
     * 输入框输入值是否与当前参数中的最大/最小值相同
     */
    private boolean hasCurrentEditInputEffected(EditText editText) {
        String input = "";
        if (editText.getText() != null) {
            input = editText.getText().toString();
        }
        PriceFilterParams priceFilterParams = getModel().getPriceFilterParams();
        String currentPrice = "";
        if (editText == mMaxPriceEditText) {
            currentPrice = priceFilterParams.getMaxPrice();
        } else if (editText == mMinPriceEditText) {
            currentPrice = priceFilterParams.getMinPrice();
        }
        if (currentPrice == null) {
            currentPrice = "";
        }
        return TextUtils.equals(input, currentPrice);
    }

    /**
     * 最低价大于最高价时，交换两者
     */
    private void checkNeedChangeMaxAndMin() {
        /*
         * 比较大小
         */
        PriceFilterParams priceFilterParams = getModel().getPriceFilterParams();
        // The fields are refreshed from the params even when the method returns early, so they are
        // left in step with the params either way.
        mMinPrice = priceFilterParams.getMinPrice();
        mMaxPrice = priceFilterParams.getMaxPrice();

        //最低价格或最高价格为空，不处理
        if (TextUtils.isEmpty(mMinPrice) || TextUtils.isEmpty(mMaxPrice)) {
            return;
        }
        int MinPriceInt = ParseUtil.parseInt(mMinPrice, -1);
        int MaxPriceInt = ParseUtil.parseInt(mMaxPrice, -1);
        // Only a strict min > max swaps, and only after both bounds are non-empty; equal bounds
        // are left unchanged.
        if (MinPriceInt > MaxPriceInt) {
            // Same sum trick: for 900 and 200, sum is 1100, min becomes 1100-900=200 and max
            // becomes 1100-200=900, and both are written back to the params.
            int sum = MinPriceInt + MaxPriceInt;
            MinPriceInt = sum - MinPriceInt;
            MaxPriceInt = sum - MinPriceInt;
            mMinPrice =  MinPriceInt + "";
            mMaxPrice = MaxPriceInt + "";
            priceFilterParams.setMaxPrice(mMaxPrice);
            priceFilterParams.setMinPrice(mMinPrice);
        }
    }

    /**
     * 【最低价】、【最高价】edittext focus change，当键盘弹出，需要将当前view竖直上移至键盘顶部
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus, or focus on a view that is not an EditText, does nothing, so padding set
        // earlier is not reset here.
        if (!hasFocus || !(v instanceof EditText)) {
            return;
        }
        LinearLayout pricePannel = getView();
        // getBottom is measured in the parent's coordinates, and the code compares it with the
        // screen height.
        int contentBottom = pricePannel.getBottom();
        int height = ScreenAdaptUtil.getScreenHeight();
        int moveUpDP = 0;
        // For example, with a screen height of 2000 and a panel bottom of 1400, the shift is 1400
        // - 1000 = 400; a panel ending above the midpoint is not shifted at all.
        if (contentBottom >= height/2) { //需要移动的距离，屏幕底部一半到竖直上移的距离
            moveUpDP = contentBottom - height/2;
        }
        ViewGroup filterPannel =  getContainer();
        int filterPannelBottom = filterPannel.getHeight();
        int caculator = filterPannelBottom - contentBottom;
        // When the space below the panel, 1600 - 1400 = 200, is no more than the shift, the
        // container gets bottom padding of 1400 + 400 - 1600 = 200 pixels.
        if (caculator <= moveUpDP) {
            filterPannel.setPadding(0, 0, 0, contentBottom + moveUpDP - filterPannelBottom);
        }
        // The shift is posted to the "childPageWidget" scope even when it is 0.
        postScopeEvent(FilterEvent.PriceEditFocus.create(moveUpDP), "childPageWidget");
    }

    /**
     * 选中效果
     */
    private void setTagSelected(TextView textView, String text, int start, int end) {
        SpannableStringBuilder spanRange = new SpannableStringBuilder(text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(SELECTED);
        spanRange.setSpan(colorSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        //利用AbsoluteSizeSpan改变其字号
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(14, true);
        spanRange.setSpan(sizeSpan, start, end,  Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spanRange);
        textView.setTextColor(SELECTED);
        textView.setBackgroundResource(SELECTEDRES);
    }

    /**
     * 未选中效果
     */
    private void setTagNormal(TextView textView, String text, int start, int end) {
        // Mirrors setTagSelected with the default color but sets no background, so the view keeps
        // the background from its inflated layout.
        SpannableStringBuilder spanRange = new SpannableStringBuilder(text);
        ForegroundColorSpan moreColor = new ForegroundColorSpan(NOMALR);
        spanRange.setSpan(moreColor, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        //利用AbsoluteSizeSpan改变其字号
        AbsoluteSizeSpan moreSize = new AbsoluteSizeSpan(14, true);
        spanRange.setSpan(moreSize, start, end,  Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spanRange);
        textView.setTextColor(NOMALR);
    }
}
