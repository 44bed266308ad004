/*
 * Builds and drives a filter panel that slides in from the right over the whole window: the layer
 * is added to the activity's decor view, and one sub-widget per filter unit is placed in a
 * scrolling list. When a FilterEvent.OpenFilterLayer arrives, the layer is rebuilt if a search
 * finished since the last build. updateData then parses filter units from the scope datasource's
 * result, or starts a separate filter-only search if there are none. Units are laid out in the
 * order stored on the scope datasource, and any new units are appended at the end.
 * SearchEvent.After either refreshes an open panel or marks it stale. Reset clears every selection
 * and runs a new search, while loading, no-result and network-error overlays replace the list as
 * needed.
 */
package com.taobao.search.sf.widgets.filter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taobao.android.searchbaseframe.business.srp.error.childpage.BaseSrpErrorWidget;
import com.taobao.android.searchbaseframe.business.srp.widget.BaseSrpParamPack;
import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.android.searchbaseframe.event.CommonChildPageEvent;
import com.taobao.android.searchbaseframe.event.SearchEvent;
import com.taobao.android.searchbaseframe.uikit.IImmersiveSwitchProvider;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.ViewSetter;
import com.taobao.android.searchbaseframe.widget.ViewWidget;
import com.taobao.htao.android.R;
import com.taobao.search.common.util.SearchDensityUtil;
import com.taobao.search.common.util.SearchLog;
import com.taobao.search.mmd.datasource.bean.CommonFilterBean;
import com.taobao.search.mmd.datasource.bean.FilterCommonTagBean;
import com.taobao.search.mmd.datasource.bean.FilterReviewBean;
import com.taobao.search.mmd.datasource.bean.SearchFilterBaseBean;
import com.taobao.search.mmd.util.RainbowUTUtil;
import com.taobao.search.sf.CommonModelAdapter;
import com.taobao.search.sf.context.CommonSearchContext;
import com.taobao.search.sf.datasource.CommonBaseDatasource;
import com.taobao.search.sf.datasource.CommonSearchResult;
import com.taobao.search.sf.datasource.DatasourceFactory;
import com.taobao.search.sf.datasource.mainsearch.MainSearchDatasource;
import com.taobao.search.sf.util.ScreenAdaptUtil;
import com.taobao.search.sf.widgets.filter.event.FilterEvent;
import com.taobao.search.sf.widgets.filter.subunit.BaseFilterSubWidget;
import com.taobao.search.sf.widgets.filter.subunit.CommonFilterSubWidget;
import com.taobao.search.sf.widgets.filter.subunit.PriceFilterSubWidget;
import com.taobao.search.sf.widgets.filter.subunit.PropCatFilterSubWidget;
import com.taobao.tao.Globals;
import com.taobao.tao.util.NetWorkUtils;
import com.taobao.tao.util.SystemBarDecorator;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FilterWidget extends ViewWidget<FilterBean, LinearLayout, CommonModelAdapter> implements View.OnClickListener, DatasourceFactory.IDatasourceCreator {
    private FrameLayout mFilterTitleContainer;
    private ViewGroup mFilterParentView;
    private LinearLayout mFilterLayout;
    private LinearLayout mFilterListContainer;
    private LinearLayout mFilterStateContainer;
    private LinearLayout mFilterLoadingLayout;
    private RelativeLayout mFilterMainLayout;
    private ScrollView mFilterScrollView;
    private TextView mFilterFinishButton;
    private TextView mFilterResetButton;
    private final int mParentPaddingBottom = SearchDensityUtil.dip2px(300);
    private List<BaseFilterSubWidget> mSubWidgets = new ArrayList<>();
    /**
     * Panel width of 286dp converted to pixels. It is also the slide distance and the edge of the
     * outside-tap zone: at density 3 it is 858 px, so on a 1080 px screen a press at x ≤ 222
     * closes the layer.
     */
    private final int mFilterListWidth = SearchDensityUtil.dip2px(286);
    @Nullable
    private FilterReviewBean mFilterReviewBean;
    /**
     * Starts true so the first open builds the views. SearchEvent.After sets it again while the
     * panel is closed, so the next open rebuilds the layer.
     */
    private boolean mNeedUpdateFilter = true;
    private int mStatusBarHeight;

    /**
     * Secondary datasource created lazily in renderComponent when the scope result has no filter
     * data. It is reset to null when the keyword changes so a fresh filter request is made.
     */
    private CommonBaseDatasource mFilterDataSource;

    @Nullable
    private BaseSrpErrorWidget mErrorWidget;

    @Nullable
    private View mErrorPageView;

    public FilterWidget(@NonNull Activity activity,
                        @NonNull IWidgetHolder parent,
                        CommonModelAdapter modelAdapter,
                        @Nullable ViewGroup container,
                        @Nullable ViewSetter setter) {
        super(activity, parent, modelAdapter, container, setter);
        // Subscribing to the "childPageWidget" scope delivers the FilterEvent handlers below.
        // Subscribing to the scope datasource delivers SearchEvent.After.
        subscribeScopeEvent(this, "childPageWidget");
        getModel().getScopeDatasource().subscribe(this, -10);
    }

    @Override
    protected LinearLayout onCreateView() {
        // initView inflates the same layout again and assigns it to mFilterLayout, so the layer
        // added to the decor view is that second inflation.
        mFilterLayout = (LinearLayout) LayoutInflater.from(Globals.getApplication()).inflate(R.layout.tbsearch_nfilter_layout, null);
        return mFilterLayout;
    }

    @Override
    protected String getLogTag() {
        return "FilterWidget";
    }

    private void initErrorWidget() {
         /* --------------------错误页处理-------------------- */
        mErrorWidget = new BaseSrpErrorWidget(getActivity(), getParent(), (WidgetModelAdapter) getModel(), getView(), null);
    }

    private void initView() {
        // Must run before the padding below, which uses mStatusBarHeight.
        calculateStatusBarHeight();
        mFilterLayout = (LinearLayout) LayoutInflater.from(Globals.getApplication()).inflate(R.layout.tbsearch_nfilter_layout, null);
        mFilterMainLayout = (RelativeLayout) mFilterLayout.findViewById(R.id.filter_layout);
        mFilterStateContainer = (LinearLayout) mFilterLayout.findViewById(R.id.filter_state_container);
        // Consumes every touch so the list under the loading overlay cannot be used while a search
        // is running.
        mFilterStateContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mFilterLoadingLayout = (LinearLayout) mFilterStateContainer.findViewById(R.id.filter_loading_container);
        mFilterScrollView = (ScrollView) mFilterLayout.findViewById(R.id.filter_scroll_list);
        mFilterListContainer = (LinearLayout) mFilterMainLayout.findViewById(R.id.filter_list_container);
        mFilterFinishButton = (TextView) mFilterMainLayout.findViewById(R.id.filter_finish);
        mFilterTitleContainer = (FrameLayout) mFilterLayout.findViewById(R.id.fl_filter_title_container);
        mFilterFinishButton.setOnClickListener(this);
        mFilterResetButton = (TextView) mFilterMainLayout.findViewById(R.id.filter_reset);
        mFilterResetButton.setOnClickListener(this);
        // The panel gets a fixed width and full-screen height. Its left margin is set below.
        LinearLayout.LayoutParams filterListLayoutParams = (LinearLayout.LayoutParams) mFilterMainLayout.getLayoutParams();
        filterListLayoutParams.width = mFilterListWidth;
        filterListLayoutParams.height = ScreenAdaptUtil.getFullScreenHeight(getActivity(), 0);
        // With an immersive status bar, only the title area is pushed down by the status bar
        // height. Otherwise the whole layer is padded.
        if (getActivity() instanceof IImmersiveSwitchProvider && ((IImmersiveSwitchProvider) getActivity()).isImmersiveStatusBarEnabled()) {
            mFilterTitleContainer.setPadding(0, mStatusBarHeight, 0, 0);
        } else {
            mFilterLayout.setPadding(0, mStatusBarHeight, 0, 0);
        }
        // A left margin of one screen width puts the panel just past the right edge.
        // openFilterLayer translates it left by mFilterListWidth to bring it into view.
        filterListLayoutParams.leftMargin = ScreenAdaptUtil.getScreenWidth();
        mFilterMainLayout.setLayoutParams(filterListLayoutParams);
        // Stays hidden until openFilterLayer makes it visible.
        mFilterLayout.setVisibility(View.GONE);
        mFilterLayout.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Only a press to the left of the panel area closes the layer and is
                        // consumed. Any other touch returns false so the panel's own children
                        // still get it.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            if (event.getX() <= (ScreenAdaptUtil.getScreenWidth() - mFilterListWidth)) {
                                closeFilterLayer();
                                RainbowUTUtil.ctrlClicked("FilterBlack");
                                return true;
                            }
                        }
                        return false;
                    }
                }
        );
        mFilterScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The listener is attached to the scroll view, so a touch on the list hides the
                // keyboard. Returning false keeps normal scrolling.
                if (!(v instanceof EditText)) {
                    hideSoftKeyBoard();
                }
                return false;
            }
        });
    }

    private void hideSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is cleared first so the focused field gives up input. The window is only asked to
        // hide the keyboard when the input method is active.
        mFilterListContainer.clearFocus();
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(mFilterListContainer.getWindowToken(), 0);
        }
    }

    /**
     * Hides the keyboard and covers the list with the touch-consuming loading overlay.
     */
    public void showLoading() {
        hideSoftKeyBoard();
        mFilterLoadingLayout.setVisibility(View.VISIBLE);
        mFilterStateContainer.setVisibility(View.VISIBLE);
    }

    public void cancelLoading() {
        mFilterLoadingLayout.setVisibility(View.GONE);
        mFilterStateContainer.setVisibility(View.GONE);
    }

    public void showNoResult() {
        showErrorPage(true, "亲，暂无相关筛选内容", "您可以换个关键词试试");
    }

    public void showNetworkError() {
        showErrorPage(true, "网络竟然崩溃了", "别紧张,试试看刷新页面~");
    }

    /**
     * Clears the list and inflates an error page sized like the panel, with a left margin of
     * screen width minus panel width, so it sits where the open panel shows (222 px in the 1080 px
     * example). The page is added directly to mFilterLayout and the main panel is hidden. The
     * retry button restores the panel and calls updateData.
     */
    private void showErrorPage(boolean isShowBtn, String title, String content) {
        mFilterListContainer.removeAllViews();
        // Inflating against a throwaway LinearLayout, without attaching, makes the root receive
        // LinearLayout.LayoutParams, which the cast on the next line needs.
        final LinearLayout errorPageContainer = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.mmd_tbsearch_tip_error, new LinearLayout(getActivity()), false);
        LinearLayout.LayoutParams layout1 = (LinearLayout.LayoutParams) errorPageContainer.getLayoutParams();
        layout1.width = mFilterListWidth;
        layout1.height = ScreenAdaptUtil.getFullScreenHeight(getActivity(), 0);
        layout1.leftMargin = ScreenAdaptUtil.getScreenWidth() - mFilterListWidth;
        errorPageContainer.setLayoutParams(layout1);

        TUrlImageView errorLogo = (TUrlImageView) errorPageContainer.findViewById(R.id.tipLogo);
        TextView errorTitle = (TextView) errorPageContainer.findViewById(R.id.tipTitle);
        TextView errorContent = (TextView) errorPageContainer.findViewById(R.id.tipContent);

        errorLogo.setImageResource(R.drawable.tbsearch_no_network);
        errorTitle.setText(title);
        errorContent.setText(content);

        final TextView tipBtn = (TextView) errorPageContainer.findViewById(R.id.expandBtn);
        if (isShowBtn) {
            tipBtn.setText("重新加载");
            tipBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFilterMainLayout.setVisibility(View.VISIBLE);
                    errorPageContainer.setVisibility(View.GONE);
                    updateData();
                }
            });
            tipBtn.setVisibility(View.VISIBLE);
        } else {
            tipBtn.setVisibility(View.GONE);
        }

        // The error page consumes all touches so they do not fall through to the views beneath it.
        errorPageContainer.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Only one error page is kept at a time; the previous one is removed before the new one is
        // added.
        if (mErrorPageView != null) {
            mFilterLayout.removeView(mErrorPageView);
        }
        mErrorPageView = errorPageContainer;
        mFilterLayout.addView(errorPageContainer);
        mFilterMainLayout.setVisibility(View.GONE);
    }

    private void calculateStatusBarHeight() {
        // Immersive mode reads the status bar height directly. Otherwise it uses the top of the
        // window's visible display frame.
        if (mActivity instanceof IImmersiveSwitchProvider && ((IImmersiveSwitchProvider) mActivity).isImmersiveStatusBarEnabled()) {
            mStatusBarHeight = SystemBarDecorator.getStatusBarHeight(getActivity());
        } else {
            ViewGroup rootView = (ViewGroup) mActivity.getWindow().getDecorView();
            Rect frame = new Rect();
            rootView.getWindowVisibleDisplayFrame(frame);
            mStatusBarHeight = frame.top;
        }
    }

    /**
     * Adding the layer to the decor view lets it overlay the whole window. A view can have only
     * one parent, so the OpenFilterLayer handler removes any earlier layer before calling this.
     */
    private void addFilterLayerToRootView() {
        ViewGroup rootView = (ViewGroup) mActivity.getWindow().getDecorView();
        rootView.addView(mFilterLayout);
    }

    public void openFilterLayer() {
        onFilterLayerOpen();
        mFilterLayout.setVisibility(View.VISIBLE);
        // Moves from 0 to -mFilterListWidth over 400 ms while the layer fades in. Because the left
        // margin is one screen width, the panel ends flush with the right edge.
        ObjectAnimator transAnim = ObjectAnimator.ofFloat(mFilterMainLayout, "translationX", 0, -mFilterListWidth);
        transAnim.setDuration(400);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mFilterLayout, "alpha", 0, 1);
        alphaAnim.setDuration(400);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.playTogether(transAnim, alphaAnim);
        animatorSet.start();
        RainbowUTUtil.ctrlClicked("Filter");

        // Posts FocusAccessibility with false on open; closeFilterLayer posts the same event with
        // true.
        postScopeEvent(CommonChildPageEvent.FocusAccessibility.create(false), "childPageWidget");
    }

    public boolean getFilterLayerIsOpen() {
        // Open means visible. closeFilterLayer sets GONE only when its animation ends, so this
        // still returns true during the 150 ms close animation.
        return mFilterLayout != null && mFilterLayout.getVisibility() == View.VISIBLE;
    }

    public void closeFilterLayer() {
        hideSoftKeyBoard();
        ObjectAnimator transAnim = ObjectAnimator.ofFloat(mFilterMainLayout, "translationX", -mFilterListWidth, 0);
        transAnim.setDuration(150);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mFilterLayout, "alpha", 1, 0);
        alphaAnim.setDuration(150);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.playTogether(transAnim, alphaAnim);
        // Visibility is switched to GONE only after the slide and fade finish, so the animation
        // stays visible.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mFilterLayout.setVisibility(View.GONE);
            }
        });
        animatorSet.start();

        postScopeEvent(CommonChildPageEvent.FocusAccessibility.create(true), "childPageWidget");
    }

    /**
     * Local data is reset first if the keyword changed, then the units are rendered. Last,
     * FilterUpdate is posted, telling whether any sub-widget has a selection.
     */
    public void updateData() {
        updateLocalDataIfNeed();
        renderComponent();
        postScopeEvent(FilterEvent.FilterUpdate.create(hasFilterUnitComponentSelected()), "childPageWidget");
    }

    public ViewGroup getFilterParentView() {
        return mFilterListContainer;
    }

    @Override
    public void onClick(View v) {
        // Reset keeps the layer open and starts a new search. Finish runs the price input check,
        // then closes the layer.
        if (v == mFilterResetButton) {
            onRestClick();
            RainbowUTUtil.ctrlClicked("FilterRes");
        } else if (v == mFilterFinishButton) {
            onFinishClick();
            closeFilterLayer();
            RainbowUTUtil.ctrlClicked("FilterFinish");
        }
    }

    //添加分割线
    public void addDivideLine() {
        // Called after each kept sub-widget, so dividers separate units in the list.
        View divideLine = LayoutInflater.from(Globals.getApplication()).inflate(R.layout.tbsearch_filter_generalize_divide_line, mFilterListContainer, false);
        mFilterListContainer.addView(divideLine);
    }

    //自动滚动
    public void scrollFilterContainer(int scrollDistance) {
        // Absolute scroll: the distance is a y offset from the top, not a delta.
        mFilterScrollView.scrollTo(0, scrollDistance);
    }

    /*
    * 新数据中存在但不在已记录的顺序中的筛选单元，追加到界面上并更新顺序
    * */
    private void hasExtraComponent(Map<String, SearchFilterBaseBean> unitDataOrderMap, Map<String, SearchFilterBaseBean> titleDataBeanMap, ViewGroup filterParentView) {
        // Walks the new titles in data order. Each title missing from the stored order gets a
        // sub-widget appended at the end and is written into the stored order. After an addition,
        // the next pass re-reads the order map from the datasource. Keys match because
        // titleDataBeanMap is keyed by bean title.
        boolean hasExtra = false;
        CommonBaseDatasource datasource = getModel().getScopeDatasource();
        for (Iterator iter = titleDataBeanMap.keySet().iterator(); iter.hasNext(); ) {
            if (hasExtra) {
                //刷新存储的顺序map，因为之前存入了新的数据
                unitDataOrderMap = datasource.getLocalUnitDataOrder();
                hasExtra = false;
            }
            String unitTitle = (String) iter.next();
            if (unitDataOrderMap.get(unitTitle) == null) {
                SearchFilterBaseBean extraFilterBean = titleDataBeanMap.get(unitTitle);
                // The factory may return null. Then nothing is appended and the title stays out of
                // the stored order.
                BaseFilterSubWidget extraFilterComponent = FilterSubWidgetFactory.createSubWidget(unitTitle, extraFilterBean, createParamPack());
                if (extraFilterComponent != null) {
                    appendUnitComponent(extraFilterComponent);
                    //更新顺序
                    unitDataOrderMap.put(extraFilterBean.title, extraFilterBean);
                    datasource.setLocalUnitDataOrder(unitDataOrderMap);
                    hasExtra = true;
                }
            }
        }
    }

    private BaseSrpParamPack createParamPack() {
        // Each sub-widget gets its own pack. The setter routes any view the sub-widget adds or
        // removes into mFilterListContainer.
        return new BaseSrpParamPack(getActivity(), this, (WidgetModelAdapter) getModel())
                .setContainer(getView())
                .setSetter(new ViewSetter() {
                    @Override
                    public void onAddView(@NonNull View componentView) {
                        mFilterListContainer.addView(componentView);
                    }

                    @Override
                    public void onRemoveView(@NonNull View componentView) {
                        mFilterListContainer.removeView(componentView);
                    }
                });
    }

    private void appendUnitComponent(BaseFilterSubWidget subWidget) {
        // Null sub-widgets, and ones with nothing to render, are dropped. Kept ones go into
        // mSubWidgets and are followed by a divider.
        if (subWidget != null && subWidget.hasRenderContent()) {
            this.mSubWidgets.add(subWidget);
            addDivideLine();
        }
    }

    //筛选页网络失败
    public void handleNetworkFailure() {
        cancelLoading();
        showNetworkError();
    }

    //筛选没有结果
    private void handleFilterNoResult() {
        cancelLoading();
        showNoResult();
    }

    //记录当前的顺序
    private void recordComponentOrder() {
        // Saves title to bean in current display order; LinkedHashMap keeps insertion order.
        // Nothing is saved when no sub-widget rendered, so an empty render does not wipe the
        // stored order.
        if (mSubWidgets != null && mSubWidgets.size() > 0) {
            int size = mSubWidgets.size();
            Map<String, SearchFilterBaseBean> unitOrderMap = new LinkedHashMap<>(size);
            for (int i = 0; i < size; i++) {
                BaseFilterSubWidget filterBaseComponent = mSubWidgets.get(i);
                unitOrderMap.put(filterBaseComponent.mFilterUnitTitle, filterBaseComponent.mFilterDataBean);
            }
            getModel().getScopeDatasource().setLocalUnitDataOrder(unitOrderMap);
        }
    }

    private void startSearch() {
        // The new search's SearchEvent.After reaches onEventMainThread, which calls updateData
        // while the layer is open.
        getModel().getScopeDatasource().doNewSearch();
        showLoading();
    }

    //重置
    public void onRestClick() {
        // With no sub-widgets, reset does nothing: no clearing and no search.
        if (mSubWidgets == null || mSubWidgets.size() == 0) {
            return;
        }
        for (BaseFilterSubWidget subWidget : mSubWidgets) {
            subWidget.resetFilterParams();
        }
        // Runs after every sub-widget has reset its own params, then the stored selections are
        // dropped.
        getModel().getScopeDatasource().clearLocalFilterSelectedData();
        startSearch();
    }

    //完成
    public void onFinishClick() {
        if (mSubWidgets == null || mSubWidgets.size() == 0) {
            return;
        }
        // Only the first price sub-widget is checked, because the loop breaks after it.
        for (BaseFilterSubWidget subWidget : mSubWidgets) {
            if (subWidget instanceof PriceFilterSubWidget) {
                ((PriceFilterSubWidget) subWidget).checkInputTextNeedWork();
                break;
            }
        }
    }


    //过滤组件中是否有已选择的项目
    public boolean hasFilterUnitComponentSelected() {
        // Returns true as soon as one sub-widget reports a selection; returns false when the list
        // is empty.
        if (mSubWidgets == null || mSubWidgets.size() == 0) {
            return false;
        }
        for (BaseFilterSubWidget subWidget : mSubWidgets) {
            if (subWidget.hasSelectedFilterItem()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Price inputs are refreshed before the display tracking event is sent.
     */
    public void onFilterLayerOpen() {
        for (BaseFilterSubWidget subWidget : mSubWidgets) {
            if (subWidget instanceof PriceFilterSubWidget) {
                ((PriceFilterSubWidget) subWidget).updatePriceInputIfNeeded();
            }
        }
        buryShowPoint();
    }

    /**
     * Builds the FilterDisplay tracking args. "pidList" holds the non-empty pids of prop/cat
     * sub-widgets joined by commas, so pids 12 and 34 give "12,34," and then "12,34" once the
     * trailing comma is deleted. The key is left out when there are no pids.
     */
    public void buryShowPoint() {
        if (mSubWidgets == null || mSubWidgets.size() == 0) {
            return;
        }
        //所有筛选的pid
        StringBuilder pidListBuilder = new StringBuilder();
        for (BaseFilterSubWidget subWidget : mSubWidgets) {
            if (subWidget instanceof PropCatFilterSubWidget) {
                String pid = ((PropCatFilterSubWidget) subWidget).getPid();
                if (!TextUtils.isEmpty(pid)) {
                    pidListBuilder.append(pid).append(",");
                }
            }
        }
        int length = pidListBuilder.length();
        ArrayMap<String, String> args = new ArrayMap<String, String>();
        if (length > 0) {
            pidListBuilder.deleteCharAt(length - 1);
            args.put("pidList", pidListBuilder.toString());
        }

        //每种筛选
        for (BaseFilterSubWidget subWidget : mSubWidgets) {
            if (subWidget instanceof CommonFilterSubWidget) {
                CommonFilterBean bean = ((CommonFilterSubWidget) subWidget).getBean();
                if (!TextUtils.isEmpty(bean.trace)) {
                    String key = bean.trace;
                    List<FilterCommonTagBean> list = bean.filterTagList;
                    StringBuilder builder = new StringBuilder();
                    if (null != list) {
                        for (FilterCommonTagBean tag : list) {
                            builder.append(tag.filterParamValue).append(",");
                        }
                    }
                    if (builder.length() > 0) {
                        builder.deleteCharAt(builder.length() - 1);
                    }
                    args.put(key, builder.toString());
                }
            }
        }

        CommonSearchResult result = getModel().getScopeDatasource().getTotalSearchResult();
        // "rn" is added only when the total result and its main info are both present.
        if (null != result && null != result.getMainInfo()) {
            args.put("rn", result.getMainInfo().rn);
        }
        RainbowUTUtil.ctrlClicked("FilterDisplay", args);
    }

    public void updateLocalDataIfNeed() {
        CommonBaseDatasource datasource = getModel().getScopeDatasource();
        // When the search keyword differs from the one the local filter data belongs to, the
        // keyword is recorded and the local filter data is cleared. The secondary datasource is
        // also dropped so renderComponent will request filters again.
        if (!TextUtils.equals(datasource.getLocalKeyword(), datasource.getKeyword())) {
            datasource.setLocalKeyword(datasource.getKeyword());
            datasource.clearLocalFilterData();
            mFilterDataSource = null;
        }
    }

    public void renderComponent() {
        CommonBaseDatasource datasource = getModel().getScopeDatasource();
        // A failed scope result shows the network error page and nothing else is rendered.
        if (datasource.getTotalSearchResult() != null && datasource.getTotalSearchResult().isFailed()) {
            handleNetworkFailure();
        } else {
            FilterBean filterBean = FilterParser.parseFilterBean(datasource.getTotalSearchResult());
            // The secondary filter request is used only when the main result has no filter data
            // and there is no local selection to rebuild from.
            if (filterBean == null && !datasource.hasLocalFilterSelection()) {
                if (mFilterDataSource == null) {
                    // First pass: with no network the error page shows right away. Otherwise a
                    // loading overlay is shown and a datasource is built through createDatasource
                    // below. It gets a copy of the scope params plus schemaType=filter and starts
                    // a search. Subscribing lets its SearchEvent.After trigger updateData again
                    // while the layer is open, and that pass takes the else branch.
                    if (!NetWorkUtils.isNetworkAvailable(getActivity())) {
                        handleNetworkFailure();
                        return;
                    }
                    showLoading();
                    final CommonSearchContext baseContext = CommonSearchContext.fromMap(null);
                    baseContext.init();
                    mFilterDataSource = DatasourceFactory.createDatasource(true, baseContext, this);
                    mFilterDataSource.setParams(datasource.getParamsSnapShot());
                    mFilterDataSource.setParam("schemaType", "filter");
                    mFilterDataSource.doNewSearch();
                    mFilterDataSource.subscribe(this);
                    return;
                } else {
                    // Later pass: reads the secondary result. If it has no filter data either, the
                    // network check decides between the error page and the no-result page.
                    filterBean = FilterParser.parseFilterBean(mFilterDataSource.getTotalSearchResult());
                    if (filterBean == null) {
                        if (!NetWorkUtils.isNetworkAvailable(getActivity())) {
                            handleNetworkFailure();
                        } else {
                            handleFilterNoResult();
                        }
                        return;
                    }
                }
            }

            // filterBean can be null here only when there is a local selection; the list is then
            // null.
            List<SearchFilterBaseBean> filterUnitList = filterBean != null ? filterBean.filterList : null;
            if (filterUnitList == null || filterUnitList.size() == 0) {
                // With a local selection, rendering continues even with no units, so selected
                // units can be rebuilt from the stored order map.
                if (!datasource.hasLocalFilterSelection()) {
                    if (!NetWorkUtils.isNetworkAvailable(getActivity())) {
                        handleNetworkFailure();
                    } else {
                        handleFilterNoResult();
                    }
                    return;
                }
            }
            // Old sub-widgets are forgotten and their views cleared below before the list is
            // rebuilt.
            if (mSubWidgets != null && mSubWidgets.size() > 0) {
                mSubWidgets.clear();
            }
            mFilterParentView = getFilterParentView();
            // getFilterParentView returns mFilterListContainer, which is set only by initView.
            if (mFilterParentView == null) {
                SearchLog.Loge("SearchFilterBusiness", "cannot get filter parentView.");
                return;
            }
            mFilterParentView.removeAllViews();
            Map<String, SearchFilterBaseBean> filterTitleUnitBeanMap = createDataMapAndGetReviewBean(filterUnitList);
            Map<String, SearchFilterBaseBean> unitDataOrderMap = datasource.getLocalUnitDataOrder();
            // With no stored order, units are built in data order and that order is recorded.
            // Otherwise the stored order is followed and new units are appended.
            if (unitDataOrderMap == null || unitDataOrderMap.size() == 0) {
                createUnitComponentAndRender(filterTitleUnitBeanMap);
                recordComponentOrder();
            } else {
                createUnitComponentBasedOnOrder(unitDataOrderMap, filterTitleUnitBeanMap);
            }
            checkRenderSuccess();
        }
    }

    /**
     * An empty mSubWidgets after rendering means the no-result page. Otherwise loading is hidden
     * and any stale error page is removed.
     */
    private void checkRenderSuccess() {
        if (this.mSubWidgets == null || mSubWidgets.size() == 0) {
            handleFilterNoResult();
        } else {
            cancelLoading();
            if (mErrorPageView != null) {
                mFilterLayout.removeView(mErrorPageView);
                mErrorPageView = null;
            }
        }
    }

    /**
     * Splits the unit list. A FilterReviewBean is kept in mFilterReviewBean, and the last one
     * wins. Other beans are keyed by title, and untitled ones are skipped. A repeated title keeps
     * the later bean but the first position, as LinkedHashMap.put does on an existing key.
     */
    private Map<String, SearchFilterBaseBean> createDataMapAndGetReviewBean(List<SearchFilterBaseBean> mFilterUnitList) {
        Map<String, SearchFilterBaseBean> titleDataBeanMap = new LinkedHashMap<>();
        if (mFilterUnitList != null) {
            for (SearchFilterBaseBean filterBaseBean : mFilterUnitList) {
                if (filterBaseBean instanceof FilterReviewBean) {
                    mFilterReviewBean = (FilterReviewBean) filterBaseBean;
                } else {
                    if (!TextUtils.isEmpty(filterBaseBean.title)) {
                        titleDataBeanMap.put(filterBaseBean.title, filterBaseBean);
                    }
                }
            }
        }
        return titleDataBeanMap;
    }

    private void createUnitComponentBasedOnOrder(Map<String, SearchFilterBaseBean> unitDataMap, Map<String, SearchFilterBaseBean> titleDataBeanMap) {
        // Units in the stored order come first, then units that appear only in the new data are
        // appended.
        appendUnitComponentBasedOnOderMap(unitDataMap, titleDataBeanMap, mFilterParentView);
        hasExtraComponent(unitDataMap, titleDataBeanMap, mFilterParentView);
    }

    /*
    * 当新数据中不存在该筛选单元但本地已有选择时，使用本地记录的数据
    * */
    private void appendUnitComponentBasedOnOderMap(final Map<String, SearchFilterBaseBean> unitDataMap, Map<String, SearchFilterBaseBean> titleDataBeanMap, ViewGroup filterParentView) {
        CommonBaseDatasource datasource = getModel().getScopeDatasource();
        // For each stored title, the fresh bean is used when the new data has it. If not, the
        // stored bean is used only when the title still has a local selected tag, so the selection
        // stays visible. Otherwise the factory is skipped and appendUnitComponent ignores the
        // null. Titles are not removed from the stored order here.
        for (String currentUnitTitle : unitDataMap.keySet()) {
            SearchFilterBaseBean filterBaseBean = titleDataBeanMap.get(currentUnitTitle);
            BaseFilterSubWidget filterSubWidget = null;
            if (filterBaseBean != null) {
                filterSubWidget = FilterSubWidgetFactory.createSubWidget(currentUnitTitle, filterBaseBean, createParamPack());
            } else if (datasource.getLocalSelectedFilterTag(currentUnitTitle) != null) {
                SearchFilterBaseBean filterBaseBean1 = unitDataMap.get(currentUnitTitle);
                filterSubWidget = FilterSubWidgetFactory.createSubWidget(currentUnitTitle, filterBaseBean1, createParamPack());
            }
            appendUnitComponent(filterSubWidget);
        }
    }

    private void createUnitComponentAndRender(Map<String, SearchFilterBaseBean> filterUnitTitleToDataMap) {
        // An empty map adds no sub-widgets, so checkRenderSuccess then shows the no-result page.
        if (filterUnitTitleToDataMap == null || filterUnitTitleToDataMap.size() == 0) {
            return;
        }

        for (String currentTitle : filterUnitTitleToDataMap.keySet()) {
            SearchFilterBaseBean filterBaseBean = filterUnitTitleToDataMap.get(currentTitle);
            BaseFilterSubWidget filterSubWidget = FilterSubWidgetFactory.createSubWidget(currentTitle, filterBaseBean, createParamPack());
            appendUnitComponent(filterSubWidget);
        }
    }

    /* *****************************************************************************************************************/
    /* ******************************************* Event ***************************************************************/
    /* *****************************************************************************************************************/

    public void onEventMainThread(SearchEvent.After event) {
        // Events come from the scope datasource and, once subscribed, from mFilterDataSource. An
        // open panel refreshes at once; a closed one is marked stale for the next open.
        if (getFilterLayerIsOpen()) {
            updateData();
            mNeedUpdateFilter = false;
        } else {
            mNeedUpdateFilter = true;
        }
    }

    public void onEventMainThread(FilterEvent.OpenFilterLayer event) {
        // When stale, the old layer is removed from the decor view and attachToContainer runs.
        // initView then inflates a fresh layer, the error widget is created, and the new layer is
        // added. This order matters because initView replaces mFilterLayout.
        if (mNeedUpdateFilter) {
            ViewGroup rootView = (ViewGroup) mActivity.getWindow().getDecorView();
            if (mFilterLayout != null && mFilterLayout.getParent() == rootView) {
                rootView.removeView(mFilterLayout);
            }
            attachToContainer();
            initView();
            initErrorWidget();
            addFilterLayerToRootView();
        }
        // The main panel may still be GONE from an earlier error page.
        mFilterMainLayout.setVisibility(View.VISIBLE);
        this.updateData();
        // Cleared so reopening without a new search reuses the built panel.
        mNeedUpdateFilter = false;
        openFilterLayer();
    }

    public void onEventMainThread(FilterEvent.PropFilterTitleClick event) {
        // Scrolls to the top and back to the saved offset, leaving the visible position unchanged.
        int currentPosition = mFilterScrollView.getScrollY();
        mFilterScrollView.scrollTo(0, 0);
        mFilterScrollView.scrollTo(0, currentPosition);
    }

    public void onEventMainThread(FilterEvent.FilterSearch event) {
        // Shows the loading overlay when a filter search starts.
        showLoading();
    }

    public void onEventMainThread(FilterEvent.PriceEditFocus event) {
        // Scrolls to the absolute offset carried by the price edit focus event.
        scrollFilterContainer(event.scrollDistance);
    }

    /**
     * Creator passed to DatasourceFactory for mFilterDataSource. It always returns a
     * MainSearchDatasource on the current core and does not read isInitDatasource.
     */
    @Override public CommonBaseDatasource createDatasource(boolean isInitDatasource) {
        return new MainSearchDatasource(getCore());
    }
}
