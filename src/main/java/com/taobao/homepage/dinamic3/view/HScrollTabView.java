/*
 * A horizontally scrolling bar of text tabs for the home page that swaps the native list for a
 * Weex page in a VesselView whenever a tab other than the home tab is chosen. setSourceData parses
 * the tab list and the script URL, then notifyDataSetChanged builds one TextView per tab, styles
 * the selected one and scrolls it toward the middle. A tab click runs dealCurrentTabClick, which
 * either restores the list or builds the vessel on first use, lays it over the list with
 * addToRootView(true) and fires a tab-changed event to the script. currentClickTabId, mCurrentTab
 * and homeTabPostion are shared state read by isHomeTab, and most list-visibility calls depend on
 * it. setPageProvider must be called before the first non-home click, because attaching the vessel
 * uses the root view, list and refresh layout that the provider supplies.
 */
package com.taobao.homepage.dinamic3.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.home.component.utils.HomeLog;
import com.taobao.homepage.utils.ScreenUtils;
import com.taobao.homepage.view.manager.HomeVisibilityManager;
import com.taobao.homepage.workflow.PageProvider;
import com.taobao.htao.android.R;
import com.taobao.prefork.PreforkContext;
import com.taobao.tao.homepage.HomeTabView;
import com.taobao.tao.recommend3.container.NestedLayoutManager;
import com.taobao.tao.recommend3.container.NestedRecyclerView;
import com.taobao.uikit.extend.component.TBErrorView;
import com.taobao.uikit.extend.component.refresh.TBSwipeRefreshLayout;
import com.taobao.vessel.VesselView;
import com.taobao.vessel.utils.VesselType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tb.ComponentRegistry;
import tb.ContainerContext;
import tb.HomeTabSwitcher;
import tb.HomeTracker;
import tb.VesselCallback;
import tb.VesselError;
import tb.VesselLoadListener;

/**
 * mTabsContainer is the single child of this scroll view. Each of its children is one tab TextView
 * whose tag is its index into tabItems.
 */
public class HScrollTabView extends HorizontalScrollView implements HomeTabView {
    private static final String TAG = "home.HScrollTabView";
    private LinearLayout mTabsContainer;
    private int mCurrentTab = 0;
    /**
     * Fraction of the current tab's width added to the scroll target in scrollToCurrentTab. Clicks
     * reset it to 0.
     */
    private float mCurrentPositionOffset;
    private int mTabCount;
    /**
     * While false, onDraw does not draw mLineDrawable.
     */
    private boolean lineDrawable = false;
    private GradientDrawable mLineDrawable = new GradientDrawable();
    public int selectedTitleColor;
    public int titleColor;
    private Context mContext;
    private TBSwipeRefreshLayout swipeRefreshLayout;
    private JSONObject sourceData;
    private String jsUrl;
    /**
     * One entry per tab, filled by setSourceData. Its indexes match the integer tags on the tab
     * views.
     */
    private List<TabItem> tabItems;
    private NestedRecyclerView recyclerView;
    private ViewGroup rootView, vesselContent;
    private TBErrorView errorView;
    private View loadView;
    /**
     * categoryId and passInfo of the last selected tab. They are sent to the script and compared
     * in isHomeTab, so they must be updated before that check runs.
     */
    private String currentClickTabId;
    private String currentClickTabInfo;
    private PageProvider pageProvider;
    private VesselCallback vesselViewCallback;
    private VesselView vesselView;
    // home tab 位置
    private int homeTabPostion = 0;
    private VesselLoadListener onLoadListener;
    /**
     * Set by a move gesture so that the finishing up or cancel can tell a drag from a tap.
     */
    private boolean isScrolled = false;
    // 页面js 出现过 loaderror
    private boolean isJSLoadError = false;

    static {
        // Runs once when the class loads and passes two int constants to
        // ComponentRegistry.register.
        ComponentRegistry.register(1828971250);
        ComponentRegistry.register(1752626035);
    }

    /**
     * exposureParam stays null when the source entry has no "item" key, and trackExposure then
     * receives null for that tab.
     */
    private static class TabItem {
        JSONObject exposureParam;
        JSONObject data;

        static {
            ComponentRegistry.register(-285835759);
        }
    }

    public HScrollTabView(Context context) {
        this(context, null);
    }

    public HScrollTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Fill-viewport lets a short tab row stretch to the view width. Disabling clipping lets tab
     * content draw past the bounds, and setWillNotDraw(false) makes onDraw run, which drives
     * exposure tracking.
     */
    public HScrollTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        setFillViewport(true);
        setWillNotDraw(false);
        setClipChildren(false);
        setClipToPadding(false);
        setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);
        mContext = context;
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer);
    }

    /**
     * The whole body runs inside a Throwable catch, so malformed data is logged and leaves
     * whatever state was set before the failure.
     */
    public void setSourceData(JSONObject data) {
        try {
            sourceData = data;
            // The script URL comes from category.item["0"].content.jsUrl when "item" exists,
            // otherwise from category.content.jsUrl.
            JSONObject categoryData = sourceData.getJSONObject("category");
            if (categoryData.containsKey("item")) {
                JSONObject item = categoryData.getJSONObject("item").getJSONObject("0").getJSONObject("content");
                jsUrl = item.getString("jsUrl");
            } else {
                JSONObject content = categoryData.getJSONObject("content");
                jsUrl = content.getString("jsUrl");
            }
            // This runs before the tab list and selection are rebuilt, so isHomeTab still reflects
            // the previous data here.
            if (HomeVisibilityManager.getInstance().dispatchVisibilityEnabled && !isHomeTab()) {
                dispatchWindowVisibility(View.VISIBLE);
            }
            // Resets the selection, detaches any attached vessel and empties the container,
            // because addTab inserts views without removing old ones.
            mCurrentTab = 0;
            addToRootView(false);
            mTabsContainer.removeAllViews();
            tabItems = new ArrayList<TabItem>();
            try {
                // Tabs are read from string keys "0" up to size inclusive, and keys whose value is
                // missing are skipped. Example: a map with "category", "0" and "1" has size 3, so
                // "0" to "3" are tried and two tabs result.
                for (int i = 0; i <= sourceData.size(); i++) {
                    JSONObject jsonObject = sourceData.getJSONObject(String.valueOf(i));
                    if (jsonObject != null) {
                        TabItem item = new TabItem();
                        // A wrapped entry takes its data from item["0"] and its exposure
                        // parameters from the entry itself, while a plain entry is used as the
                        // data directly.
                        if (jsonObject.containsKey("item")) {
                            item.data = jsonObject.getJSONObject("item").getJSONObject("0");
                            item.exposureParam = jsonObject.getJSONObject("exposureParam");
                        } else {
                            item.data = jsonObject;
                        }
                        tabItems.add(item);
                        // An entry without an ext object throws here, the inner catch logs it, and
                        // notifyDataSetChanged is skipped for the whole list.
                        JSONObject ext = item.data.getJSONObject("ext");
                        String tabId = ext.getString("categoryId");
                        // The tab whose categoryId is "entrance_home_main" becomes both the
                        // selected tab and the home position. If several match, the last one wins.
                        boolean default_on = "entrance_home_main".equals(tabId);
                        if (default_on) {
                            mCurrentTab = i;
                            homeTabPostion = mCurrentTab;
                            currentClickTabId = tabId;
                            currentClickTabInfo = ext.getString("passInfo");
                        }
                    }
                }
                notifyDataSetChanged();
            } catch (Throwable e) {
                HomeLog.log(TAG, e);
            }
        } catch (Throwable e) {
            HomeLog.log(TAG, e);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Exactly one tracking event is committed per drag: a move sets the flag and the following
        // up or cancel commits and clears it. A tap with no move commits nothing.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            isScrolled = true;
        } else if ((ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL)
                && isScrolled) {
            isScrolled = false;
            HomeTracker.commitEvent("Page_Home", 2101, "Page_Home_Slice_fenlei", "");
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Public entry point used after tabItems is filled. It assumes mTabsContainer was emptied
     * first.
     */
    public void notifyDataSetChanged() {
        addAllTabs();
        updateTabStyles();
        // The scroll is posted because scrollToCurrentTab reads child left and width, which are
        // only valid after the new tabs have been laid out.
        post(new Runnable() {
            @Override
            public void run() {
                scrollToCurrentTab();
            }
        });
    }

    /**
     * Tab views whose exposure has not yet been tracked, in tab order. exposureShownTab removes
     * them as they become visible.
     */
    private List<View> waitToExpViews = new ArrayList<View>();

    /**
     * Rebuilding the tabs also restarts exposure tracking, so each tab can be reported once more
     * for the new data.
     */
    private void addAllTabs() {
        this.waitToExpViews.clear();
        mTabCount = tabItems == null ? 0 : tabItems.size();
        for (int i = 0; i < mTabCount; i++) {
            TextView tabView = createTextView(i);
            addTab(i, tabView);
            this.waitToExpViews.add(tabView);
        }
    }

    /**
     * Tabs are 18dp text aligned to the bottom of a 30dp-high box, with 12dp side padding and
     * 5.5dp bottom padding. Width wraps the title.
     */
    private TextView createTextView(int position) {
        TextView textView = new TextView(getRealContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dpToPx(getRealContext(), 18));
        textView.setIncludeFontPadding(false);
        textView.setGravity(Gravity.BOTTOM);
        if (position == mTabCount - 1) {
            textView.setPadding(ScreenUtils.dpToPx(getRealContext(), 12), 0, ScreenUtils.dpToPx(getRealContext(), 12), ScreenUtils.dpToPx(getRealContext(), 5.5f));
        } else {
            textView.setPadding(ScreenUtils.dpToPx(getRealContext(), 12), 0, ScreenUtils.dpToPx(getRealContext(), 12), ScreenUtils.dpToPx(getRealContext(), 5.5f));
        }
        textView.setSingleLine();
        textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenUtils.dpToPx(getRealContext(), 30)));
        return textView;
    }

    /**
     * If reading the title throws, the view gets no text and no tag, and its click handler then
     * returns at the index -1 check.
     */
    private void addTab(final int position, TextView tabView) {
        try {
            JSONObject data = tabItems.get(position).data;
            JSONObject content = data.getJSONObject("content");
            String title = content.getString("title");
            tabView.setText(title);
            // The tag is the only link from a view back to its tabItems entry, read both by the
            // click handler and by exposureShownTab.
            tabView.setTag(Integer.valueOf(position));

        } catch (Throwable e) {

        }
        // A click on an unselected tab runs these steps in order: select and scroll, restyle,
        // switch content, notify HomeTabSwitcher, and finally refresh list exposure. Exceptions
        // from the content switch and from the notification are swallowed so that the remaining
        // steps still run.
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = -1;
                Object obj = v.getTag();
                if (obj instanceof Integer) {
                    index = (Integer) obj;
                }
                if (index == -1) {
                    return;
                }
                // A repeated click on the selected tab does nothing: no tracking, no reload and no
                // event to the script.
                if (mCurrentTab == index) {
                    return;
                }
                // The previous index is saved before mCurrentTab changes, because the exposure
                // check below needs both the old and the new index.
                final int lastSelected = mCurrentTab;
                mCurrentTab = index;
                mCurrentPositionOffset = 0;
                scrollToCurrentTab();
                updateTabStyles();
                try {
                    dealCurrentTabClick();
                } catch (final Throwable e) {
                }

                try {
                    if (isHomeTab()) {
                        HomeTabSwitcher.onHomeTabSelected();
                    } else {
                        HomeTabSwitcher.onOtherTabSelected();
                    }
                } catch (final Throwable e) {
                }
                // recyclerView is only set by initVessel, so before the first non-home click the
                // list exposure is not refreshed.
                if (recyclerView == null) {
                    return;
                }
                // List exposure is refreshed only when the switch enters or leaves the home tab.
                // Example: with home at 0, going 0→2 or 2→0 triggers it, but 2→3 does not.
                if (lastSelected == homeTabPostion || mCurrentTab == homeTabPostion) {
                    recyclerView.hasShown = true;
                    recyclerView.exposure.onScrollStateChanged(recyclerView, 0);
                }
            }
        });
        mTabsContainer.addView(tabView, position);
    }

    /**
     * 点击当前item
     */
    private void dealCurrentTabClick() {
        /**
         记录ut
         */
        HomeTracker.trackClick(tabItems.get(mCurrentTab).data);
        /**
         取出当前tab的分类id传递给js
         */
        JSONObject ext = tabItems.get(mCurrentTab).data.getJSONObject("ext");
        // These are set before the branch, so the isHomeTab check in the click handler and the
        // script events both see the new tab.
        currentClickTabId = ext.getString("categoryId");
        currentClickTabInfo = ext.getString("passInfo");
        // The branch compares the index with homeTabPostion, while isHomeTab compares the category
        // id. Both agree when the home entry was found in the data.
        if (mCurrentTab != homeTabPostion) {
            // The vessel is built lazily on the first non-home selection, and again after
            // clearVessel has nulled vesselContent.
            if (vesselContent == null) {
                initVessel();
            }
            // A previous load error leaves the page unloaded, so the URL is loaded again before
            // the tab event is sent.
            if (isJSLoadError) {
                vesselView.loadUrl(VesselType.Weex, jsUrl, null);
            }
            // Hides the pull-refresh header while the vessel covers the list, since pull refresh
            // is disabled in that state.
            if(swipeRefreshLayout != null){
                swipeRefreshLayout.getRefresHeader().setAlpha(0f);
            }
            // Requires vesselContent and vesselView to be non-null, which the initVessel call
            // above guarantees.
            realClick();
        } else {
            /**
             显示原有信息
             * */
            addToRootView(false);
            if (HomeVisibilityManager.getInstance().dispatchVisibilityEnabled) {
                dispatchWindowVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Scrolls the list back to its first item before covering it with the vessel.
     */
    private void realClick() {
        if (recyclerView != null) {
            ((NestedLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        }
        /**
         获取容器，添加并显示
         */
        if (vesselContent.getParent() == null) {
            // Only attached when it has no parent, because Android throws if a view that already
            // has a parent is added again.
            addToRootView(true);
        }
        /**
         给js发送信息tab点击事件
         */
        final Map<String, Object> tabInfo = new HashMap<String, Object>();
        // Payload for TBHomeNativeTabChanged, with the same keys as getCurrentTabMap: the id, the
        // pass-through info and the current time in milliseconds.
        tabInfo.put("tabId", currentClickTabId);
        tabInfo.put("tabInfo", currentClickTabInfo);

        tabInfo.put("timespan", System.currentTimeMillis());
        vesselView.fireEvent("TBHomeNativeTabChanged", tabInfo);
        // Shows the loading view until the script reports TBHomeWeexRenderFinished for this tab
        // id, or until a load error switches to the error view.
        updateErrorViewStatus(true);
        // The list is hidden behind the vessel, so it is told its window is invisible.
        if (HomeVisibilityManager.getInstance().dispatchVisibilityEnabled) {
            dispatchWindowVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns true when there are no tabs or the index is out of range; otherwise it returns true
     * only if the selected category id is "entrance_home_main". Example: tabs are loaded but none
     * has that id and none has been clicked, so currentClickTabId is null and this returns false.
     */
    @Override
    public boolean isHomeTab() {
        if (tabItems == null || tabItems.size() == 0) {
            return true;
        } else if (mCurrentTab >= tabItems.size()) {
            return true;
        } else if (!"entrance_home_main".equals(currentClickTabId)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The root view, list and refresh layout are cached only when a page provider is set.
     * addToRootView(true) dereferences all three.
     */
    private void initVessel() {
        if (pageProvider != null) {
            rootView = (ViewGroup) pageProvider.getRootView().findViewById(R.id.homepage_root_layout);
            recyclerView = pageProvider.getHomePageManager().getRecyclerView();
            swipeRefreshLayout = pageProvider.getHomePageManager().getSwipeRefreshLayout();
        }
        // The inflated layout holds the vessel, the loading view and the error view. It has no
        // parent until addToRootView(true) inserts it.
        vesselContent = (ViewGroup) LayoutInflater.from(getRealContext()).inflate(R.layout.multi_tab_loading, null);
        initLoadAndError();
        vesselView = (VesselView) vesselContent.findViewById(R.id.tab_vessel);
        // Downgrading is turned off, so onDowngrade below should not be needed.
        vesselView.setDowngradeEnable(false);
        vesselViewCallback = new VesselCallback() {
            @Override
            public void onEvent(Map<String, Object> args, final com.taobao.vessel.base.a callback) {
                // Any event coming from the script clears the load-error flag, even one with null
                // arguments, because receiving it shows the page is running.
                isJSLoadError = false;
                String event;
                if (args == null) {
                    return;
                }
            /*
              调用的事件名称
             */
                event = (String) args.get("event");
                if (TextUtils.isEmpty(event)) {
                    return;
                }
                // The script asks for the current tab and receives a fresh map through its
                // callback.
                if (event.equals("TBHomeWeexGetTabInfo")) {
                    if (callback != null) {
                        callback.invoke(getCurrentTabMap());
                    }
                } else if (event.equals("TBHomeWeexRenderFinished") && currentClickTabId.equals(args.get("tabId"))) {
                    // Only the render-finished event for the currently selected tab id clears the
                    // overlays. A late event for a tab the user has left is ignored.
                    errorView.setVisibility(View.INVISIBLE);
                    loadView.setVisibility(View.INVISIBLE);
                }
            }
        };

        onLoadListener = new VesselLoadListener() {
            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoadFinish(View view) {

            }

            @Override
            public void onLoadError(VesselError vesselError) {
                // Switches to the error view and marks the page for reloading on the next non-home
                // click or on a refresh press.
                updateErrorViewStatus(false);
                isJSLoadError = true;
            }

            @Override
            public void onDowngrade(VesselError vesselError, Map<String, Object> args) {

            }
        };

        vesselView.setVesselViewCallback(vesselViewCallback);
        vesselView.setOnLoadListener(onLoadListener);
        // The first load starts as soon as the vessel is built, even before the vessel is attached
        // to the root view.
        vesselView.loadUrl(VesselType.Weex, jsUrl, null);
    }

    /**
     * Must run after vesselContent is inflated, because it looks up both views inside it. Only the
     * left button is kept.
     */
    private void initLoadAndError() {
        loadView = vesselContent.findViewById(R.id.tab_loading);
        errorView = (TBErrorView) vesselContent.findViewById(R.id.tab_error);
        errorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_RIGHT, GONE);
        //网络崩溃
        errorView.setTitle("网络竟然崩溃了");
        //别紧张，试试看刷新页面～
        errorView.setSubTitle("别紧张，试试看刷新页面~");
        errorView.setIcon(R.drawable.uik_error_icon);
        //刷新按钮
        errorView.setButton(TBErrorView.ButtonType.BUTTON_LEFT, "刷新", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh shows the loading view and replays the current tab's switch, which
                // reloads the URL when isJSLoadError is set.
                updateErrorViewStatus(true);
                dealCurrentTabClick();
            }
        });
        errorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_LEFT, View.VISIBLE);

    }

    /**
     * With true, the vessel is laid over the list and the list's scrolling and pull refresh are
     * disabled. With false, both are re-enabled and the vessel is removed. The false path checks
     * for null, so it can run before initVessel, as setSourceData does.
     */
    public void addToRootView(boolean ok)//vessel完全接管的逻辑
    {
        if (ok) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // The vessel starts below the tab bar. Example: list top at 0 and this view's bottom
            // at 120px gives a 120px top margin.
            layoutParams.topMargin = recyclerView.getTop() + this.getBottom();
            // Inserting directly after the refresh layout places the vessel above it in drawing
            // order, so the vessel covers the list.
            int index = rootView.indexOfChild(swipeRefreshLayout) + 1;
            rootView.addView(vesselContent, index, layoutParams);
            ((NestedLayoutManager) recyclerView.getLayoutManager()).setScrollEnabled(false);
            // Pull refresh is disabled together with list scrolling so that gestures on the vessel
            // do not drive the hidden list.
            swipeRefreshLayout.enablePullRefresh(false);
        } else {
            // Only reverses what the true path did. Each reference is checked because initVessel
            // may not have run yet.
            if (recyclerView != null && recyclerView.getLayoutManager() != null) {
                ((NestedLayoutManager) recyclerView.getLayoutManager()).setScrollEnabled(true);
            }if (swipeRefreshLayout != null) {
                swipeRefreshLayout.enablePullRefresh(true);
            }
            if (rootView != null) {
                rootView.removeView(vesselContent);
            }
        }
    }

    @Override
    public void clearVessel() {
        // Detaching first restores list scrolling and pull refresh before the references are
        // dropped.
        if (vesselContent != null && vesselContent.getParent() != null) {
            addToRootView(false);
        }
        if (vesselView != null) {
            vesselView.onDestroy();
            vesselView = null;
        }
        // Once vesselContent is null, the next non-home click rebuilds everything through
        // initVessel. errorView is not nulled here but is reassigned then.
        if (vesselContent != null) {
            vesselContent = null;
        }
        if (loadView != null) {
            loadView = null;
        }
    }

    /**
     * Loading and error are mutually exclusive. INVISIBLE keeps their layout space. Both views
     * exist only after initVessel.
     */
    private void updateErrorViewStatus(boolean isLoading) {
        if (isLoading) {
            loadView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.INVISIBLE);
        } else {
            loadView.setVisibility(View.INVISIBLE);
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setPageProvider(PageProvider provider) {
        pageProvider = provider;
    }

    @Override
    public void initBg() {

    }

    /**
     * Unwraps ContainerContext and PreforkContext to their real context. That context is used for
     * inflation, dimension conversion and receiver registration.
     */
    private Context getRealContext() {
        Context context;
        if (mContext instanceof ContainerContext) {
            context = ((ContainerContext) mContext).getRealContext();
        } else if (mContext instanceof PreforkContext) {
            context = ((PreforkContext) mContext).getRealContext();
        } else {
            context = mContext;
        }
        return context;
    }

    /**
     * Selected tabs are 18dp, bold, fully opaque and use selectedTitleColor. Others are 16.5dp,
     * regular, 0.9 alpha and use titleColor. Both colors are public fields that callers set.
     */
    private void initTabColor(TextView view, boolean isSelected) {
        if (isSelected) {
            view.setTextColor(selectedTitleColor);
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dpToPx(getRealContext(), 18));
            view.setAlpha(1f);
            TextPaint paint = view.getPaint();
            paint.setFakeBoldText(true);
        } else {
            view.setTextColor(titleColor);
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dpToPx(getRealContext(), 16.5f));
            view.getPaint().setFakeBoldText(false);
            view.setAlpha(0.9f);
        }
    }

    /**
     * 当用户选择某一个tab时，刷新下颜色
     */
    public void updateTabStyles() {
        // Casts every container child to TextView, relying on the container holding only the tabs
        // from addAllTabs.
        for (int i = 0; i < mTabCount; i++) {
            TextView tabView = (TextView) mTabsContainer.getChildAt(i);
            if (i == mCurrentTab) {
                initTabColor(tabView, true);
            } else {
                initTabColor(tabView, false);
            }
        }
        invalidate();
    }

    /**
     * Aims to put the selected tab's center at the center of this view.
     */
    private void scrollToCurrentTab() {
        if (mTabCount <= 0) {
            return;
        }

        // Returns early when there are no tabs, because getChildAt would otherwise yield null.
        int offset = (int) (mCurrentPositionOffset * mTabsContainer.getChildAt(mCurrentTab).getWidth());
        int newScrollX = mTabsContainer.getChildAt(mCurrentTab).getLeft() + offset;
        // 当中间tab时要减去 (getWidth() / 2 - getPaddingLeft())，即得到让选中的置于 该控件的 左侧距离
        if (mCurrentTab > 0 || offset > 0) {
            // Example: view width 1080, no padding, tab left 600 and tab width 200 gives 600 − 540
            // + 100 = 160.
            newScrollX -= getWidth() / 2 - getPaddingLeft();
            newScrollX += mTabsContainer.getChildAt(mCurrentTab).getWidth() / 2;
        }
        // HorizontalScrollView.scrollTo clamps the value to the scroll range, so a negative or
        // too-large target stops at an edge.
        scrollTo(newScrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With one tab or none, drawing stops here, so no exposure is tracked for a single tab.
        if (isInEditMode() || mTabCount <= 1) {
            return;
        }
        if (lineDrawable) {
            mLineDrawable.draw(canvas);
        }
        // Exposure is checked on every draw, so scrolling the row reports tabs as they come into
        // view.
        exposureShownTab();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration failures are ignored. The receiver only reacts to unlock events.
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(Intent.ACTION_USER_PRESENT);
            getRealContext().registerReceiver(mReceiver, intentFilter);
        } catch (final Throwable e) {
            // do nothing
        }
        // Re-attaching while a non-home tab is selected keeps the list marked as invisible behind
        // the vessel.
        if (HomeVisibilityManager.getInstance().dispatchVisibilityEnabled && !isHomeTab()) {
            dispatchWindowVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void sendPageBackEvent() {
        // Page back and leave are sent only when the vessel exists and a non-home tab is selected.
        // The home tab produces no script event.
        if (vesselView != null && !isHomeTab()) {
            vesselView.fireEvent("TBHomeNativePageBack", getCurrentTabMap());
            HomeLog.log(TAG, "TBHomeNativePageBack");
        }
    }

    @Override
    public void sendPageLeaveEvent() {
        if (vesselView != null && !isHomeTab()) {
            vesselView.fireEvent("TBHomeNativePageLeave", getCurrentTabMap());
            HomeLog.log(TAG, "TBHomeNativePageLeave");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Android throws when an unregistered receiver is removed. This happens here if
        // registration failed, and it is caught.
        try {
            getRealContext().unregisterReceiver(mReceiver);
        } catch (final Throwable e) {
            // do nothing
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // When the window becomes visible, the list also receives that change. The posted
        // INVISIBLE follows it while a non-home tab covers the list.
        if (visibility == View.VISIBLE && HomeVisibilityManager.getInstance().dispatchVisibilityEnabled && !isHomeTab()) {
            dispatchWindowVisibility(View.INVISIBLE);
        }
    }

    /**
     * Posted so it runs after the current dispatch on the UI thread. It does nothing until
     * initVessel has set recyclerView.
     */
    private void dispatchWindowVisibility(final int visibility) {
        this.post(new Runnable() {
            @Override
            public void run() {
                if (recyclerView != null) {
                    recyclerView.dispatchWindowVisibilityChanged(visibility);
                }
            }
        });
    }

    // 解锁屏幕时，若当前不是首页tab，通知列表不可见
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // SCREEN_OFF is registered but only USER_PRESENT is acted on.
            if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                if (HomeVisibilityManager.getInstance().dispatchVisibilityEnabled && !isHomeTab()) {
                    dispatchWindowVisibility(View.INVISIBLE);
                }
            }
        }
    };

    /**
     * A new map is built on each call, so the timespan is always the time of that call.
     */
    private Map<String, Object> getCurrentTabMap() {
        Map<String, Object> tabInfo = new HashMap<String, Object>();
        tabInfo.put("tabId", currentClickTabId);
        tabInfo.put("tabInfo", currentClickTabInfo);
        tabInfo.put("timespan", System.currentTimeMillis());
        return tabInfo;
    }

    /**
     * Tracks each pending tab once, in order, stopping at the first tab that is not visible. A
     * hidden earlier tab therefore holds back the tabs after it until a later draw.
     */
    private void exposureShownTab() {
        Iterator<View> iterator = this.waitToExpViews.iterator();
        Rect child = new Rect();
        // The rect filled here is overwritten by getLocalVisibleRect for each view. It serves only
        // as the output buffer.
        getHitRect(child);
        while (iterator.hasNext()) {
            View view = iterator.next();
            if (view.getLocalVisibleRect(child)) {//已经显示，进行曝光
                ((TextView) view).getText();
                Object tag = view.getTag();
                if (tag instanceof Integer) {
                    int index = (Integer) tag;
                    // exposureParam may be null for tabs built from unwrapped entries.
                    HomeTracker.trackExposure(tabItems.get(index).exposureParam);
                }
                iterator.remove();
            } else {
                // Example: tabs 0–3 are visible and tab 4 is off screen. Tabs 0–3 are tracked and
                // removed, and tab 4 waits for a later draw after scrolling.
                break;
            }
        }
    }


}
