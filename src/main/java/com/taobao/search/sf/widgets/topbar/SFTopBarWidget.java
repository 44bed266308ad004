/*
 * Builds and drives the search result top bar, which holds the sort buttons, a list/waterfall
 * style toggle, a filter button and an optional bot-search button. The constructor inflates the
 * view and subscribes to events, bindWithData picks the TopBarBean, and render rebuilds every
 * child button from it. Button, drop-list, filter, search-bar, one-search, bot-search and page
 * events are handled in onEventMainThread overloads, which mostly re-render, open or close a drop
 * list, or change visibility, colors and animation. When the server sends enableSlide, an
 * intercepting wrapper layout and an app-bar-driven height animation are added, and the wrapper
 * reacts to scene layer state.
 */
package com.taobao.search.sf.widgets.topbar;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.searchbaseframe.business.srp.childpage.event.ChildPageEvent;
import com.taobao.android.searchbaseframe.business.srp.page.event.PageEvent;
import com.taobao.android.searchbaseframe.event.CommonChildPageEvent;
import com.taobao.android.searchbaseframe.event.CommonPageEvent;
import com.taobao.android.searchbaseframe.util.ViewAccessibilityUtil;
import com.taobao.android.searchbaseframe.widget.IViewWidget;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.ViewSetter;
import com.taobao.android.searchbaseframe.widget.ViewWidget;
import com.taobao.htao.android.R;
import com.taobao.search.common.util.SearchDensityUtil;
import com.taobao.search.common.util.SearchLog;
import com.taobao.search.mmd.datasource.bean.ListStyle;
import com.taobao.search.mmd.datasource.bean.topbar.TopBarBean;
import com.taobao.search.mmd.datasource.bean.topbar.TopBarButtonBean;
import com.taobao.search.mmd.datasource.bean.topbar.TopBarDropListBean;
import com.taobao.search.sf.CommonModelAdapter;
import com.taobao.search.sf.asyncview.SearchResultAsyncviewHelper;
import com.taobao.search.sf.datasource.CommonLocalManager;
import com.taobao.search.sf.datasource.CommonSearchResult;
import com.taobao.search.sf.util.SFSceneLayerUtil;
import com.taobao.search.sf.util.ScreenAdaptUtil;
import com.taobao.search.sf.widgets.botsearch.event.BotSearchEvent;
import com.taobao.search.sf.widgets.filter.event.FilterEvent;
import com.taobao.search.sf.widgets.onesearch.event.OnesearchEvent;
import com.taobao.search.sf.widgets.searchbar.event.SearchBarEvent;
import com.taobao.search.sf.widgets.topbar.button.BaseButtonWidget;
import com.taobao.search.sf.widgets.topbar.button.BotSearchButtonWidget;
import com.taobao.search.sf.widgets.topbar.button.DropListButtonWidget;
import com.taobao.search.sf.widgets.topbar.button.NewPageButtonWidget;
import com.taobao.search.sf.widgets.topbar.button.NormalButtonWidget;
import com.taobao.search.sf.widgets.topbar.button.SwitchButtonWidget;
import com.taobao.search.sf.widgets.topbar.button.ToggleButtonWidget;
import com.taobao.search.sf.widgets.topbar.button.event.TopBarButtonEvent;
import com.taobao.search.sf.widgets.topbar.droplist.BaseDropListWidget;
import com.taobao.search.sf.widgets.topbar.droplist.NewTwoColumnDropListWidget;
import com.taobao.search.sf.widgets.topbar.droplist.OneColumnDropListWidget;
import com.taobao.search.sf.widgets.topbar.droplist.SubCellDropListWidget;
import com.taobao.search.sf.widgets.topbar.droplist.TwoColumnDropListWidget;
import com.taobao.search.sf.widgets.topbar.droplist.event.DropListEvent;
import com.taobao.search.sf.widgets.topbar.util.SFTopBarParamsUtil;

import java.util.ArrayList;
import java.util.List;

public class SFTopBarWidget extends ViewWidget<SFTopBarBean, ViewGroup, CommonModelAdapter> implements View.OnClickListener {
    public static final String TAG = "TopBarComponent";
    public static final int TOPBAR_STATUS_NORMAL = 1;//正常状态
    public static final int TOPBAR_STATUS_TRANSPARENT = 2;//透明状态
    protected ViewGroup mRootView;
    protected LayoutInflater mInflater;

    private boolean mHideSlide = false;
    private boolean mEnableSlide = false;
    private View mCutline;
    private View mBottomeline;
    private View slide;
    private TextView mStyleBtn;
    private View mFilterBtn;
    private LinearLayout mSortBtnContainer;
    /**
     * Inner container whose height AppBarMove animates between 40dp and 54dp; null checks guard
     * the animation.
     */
    private ViewGroup mTopbarContainer;//topbar容器
    private TextView mFilterText;
    private Resources mResources;
    @Nullable
    private TopBarBean mTopBarBean;
    @NonNull
    private List<BaseButtonWidget> mButtonWidgets = new ArrayList<>();
    @NonNull
    private List<TopBarButtonBean> mButtonBeans = new ArrayList<>();
    @Nullable
    private BaseDropListWidget mDropListWidget;
    @Nullable
    private LinearLayout mBotSearchContainer;
    /**
     * Rebuilt by renderBotSearchButton; null while the bean has no bot-search button.
     */
    @Nullable
    private BaseButtonWidget mBotSearchButtonWidget;

    /**
     * Passed to each button widget when it is created and used to choose white text, so a change
     * needs a full render to reach the buttons.
     */
    private int mCurrentStatus = TOPBAR_STATUS_NORMAL;

    /**
     * Static, so every construction reloads both colors from resources and all instances share the
     * latest values.
     */
    public static int sSelectedColor;
    public static int sUnselectedColor;
    /**
     * When true the style button is dimmed and disabled; it is saved to the local data manager on
     * destroy and restored by the next bind that finds a stored bean.
     */
    private boolean disableStyleChange;
    /**
     * Remembered so showFilterBtn can reapply the selected color after each render.
     */
    private boolean isAnyFilterSelected = false;
    private boolean mLayeredSrp;
    /**
     * Holds the value of the last scene layer event; InterceptFrameLayout reads it to decide
     * whether to take over touches.
     */
    private int mSceneLayerStatus;

    /**
     * Colors are loaded before the view is attached because button rendering reads them.
     */
    public SFTopBarWidget(@NonNull Activity activity, @NonNull IWidgetHolder parent, CommonModelAdapter modelAdapter, @Nullable ViewGroup viewGroup, @Nullable ViewSetter propertySetter) {
        super(activity, parent, modelAdapter, viewGroup, propertySetter);
        mInflater = LayoutInflater.from(activity);
        mResources = activity.getResources();
        sSelectedColor = mResources.getColor(R.color.mysearch_sortbar_selected);
        sUnselectedColor = mResources.getColor(R.color.sortbar_unselect_text_color);
        attachToContainer();
        // bindListeners reads mStyleBtn and mFilterBtn, which only findAllViews assigns, so view
        // lookup must already have run at this point.
        bindListeners();
        // Scope events on "childPageWidget" come from the child page; subscribeEvent covers the
        // ordinary event bus.
        subscribeScopeEvent(this, "childPageWidget");
        subscribeEvent(this);
        // Read only by the UnimmerseOneSearch handler, which paints the bar white when this is
        // set.
        mLayeredSrp = true;
    }

    @Override
    protected ViewGroup onCreateView() {
        // 服务端开启enableSlide时，用可拦截触摸的容器包裹topbar
        CommonSearchResult scopeDatasource = getModel().getScopeDatasource().getTotalSearchResult();
        // Only the exact ext value "YES" turns on the slide layout; any other value or a missing
        // result uses the plain layout.
        if (scopeDatasource != null && TextUtils.equals(scopeDatasource.getExtMod("enableSlide"), "YES")) {
            mEnableSlide = true;
            // Inflating against a throwaway FrameLayout with attachToRoot false gives the view
            // FrameLayout layout params without attaching it anywhere.
            ViewGroup inflate = (ViewGroup) mInflater.inflate(R.layout.tbsearch_topbar_enable_slide, new FrameLayout(getActivity()), false);
            mRootView = new InterceptFrameLayout(getActivity());
            mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mRootView.addView(inflate);
        } else {
            // The helper may return a prebuilt view; when it does, its height is fixed here at
            // 40dp, and when it returns null the layout is inflated normally instead.
            mRootView = (ViewGroup) SearchResultAsyncviewHelper.getInstance(mActivity).getView(R.layout.tbsearch_topbar);
            if (mRootView != null) {
                int topBarHeight = SearchDensityUtil.dip2px(40f);
                FrameLayout.LayoutParams viewGroupLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,topBarHeight);
                mRootView.setLayoutParams(viewGroupLp);
            } else {
                mRootView = (ViewGroup) mInflater.inflate(R.layout.tbsearch_topbar, new FrameLayout(getActivity()), false);
            }
        }
        return mRootView;
    }

    @Override
    protected void findAllViews() {
        mTopbarContainer = (ViewGroup) findView(R.id.topbar_container);
        mSortBtnContainer = (LinearLayout) findView(R.id.sortbtnContainer);
        mStyleBtn = (TextView) findView(R.id.styleBtn);
        mFilterBtn = findView(R.id.filterBtn);
        mCutline = findView(R.id.cutline);
        mBottomeline = findView(R.id.bottomeline);
        mBotSearchContainer = (LinearLayout) findView(R.id.ll_bot_search_container);
        // The filter label lives inside the filter button, so it is looked up there rather than
        // from the root.
        mFilterText = (TextView) mFilterBtn.findViewById(R.id.btn_sortbar_filter_text);
        slide = findView(R.id.v_slide);
        // Initializes the style icon from the current UI list style so it matches before any data
        // arrives.
        setListStyle(ListStyle.convertFromSFStyle(getModel().getScopeDatasource().getUIListStyle()));
    }

    private void bindListeners() {
        mStyleBtn.setOnClickListener(this);
        mFilterBtn.setOnClickListener(this);
    }

    @Override
    public void bindWithData(@Nullable SFTopBarBean data) {
        bindWithData(data.oldTopBarBean);
    }

    /**
     * Works only while the model shows a header. A bean already stored in the local data manager
     * wins over the incoming one, and disableStyleChange is restored with it; otherwise the
     * incoming bean is stored and its selections turned into request params. Example: the first
     * bind stores bean A; a later bind with B still finds A stored, so B is ignored and
     * mTopBarBean stays A.
     */
    private void bindWithData(@Nullable TopBarBean data) {
        if (data == null) {
            SearchLog.Logd(TAG, "bindWithData:"+"没有topBar数据");
            return;
        }
        if(getModel().isShowHeader()) {
            CommonLocalManager localDataManager = getModel().getScopeDatasource().getLocalDataManager();
            TopBarBean legacyTopBarBean = localDataManager.getCurrentTopBarBean();
            if(legacyTopBarBean != null) {
                disableStyleChange = localDataManager.isDisableStyleChange();
            } else {
                legacyTopBarBean = data;
                localDataManager.setCurrentTopBarBean(legacyTopBarBean);
                SFTopBarParamsUtil.convertSelectedToParams(legacyTopBarBean, getModel().getScopeDatasource());
            }
            // Set only once, so later binds re-render the same bean rather than replacing it.
            if (mTopBarBean == null) {
                SearchLog.Logd(TAG, "当前没有排序条bean，设置一个：" + legacyTopBarBean);
                mTopBarBean = legacyTopBarBean;
            }
            render();
        }
    }

    /**
     * Rebuilds the whole bar from mTopBarBean. It is called again after status changes, normal
     * button clicks and drop-list cell clicks, so each pass resets text, visibility and colors
     * from scratch.
     */
    private void render() {
        if (mTopBarBean == null) {
            SearchLog.Loge(TAG, "排序条bean不给力，隐藏排序条");
            showSortBar(false);
        } else {

            if(!TextUtils.isEmpty(mTopBarBean.filterTitle)){
                mFilterText.setText(mTopBarBean.filterTitle);
            }else{
                mFilterText.setText("筛选");
            }

            // showFilterBtn runs before renderBotSearchButton, so a bot-search button can make the
            // cutline visible again after showFilterBtn hid it.
            showSortBar(true);
            showFilterBtn(mTopBarBean.isShowFilter);

            showStyleBtn(mTopBarBean.isShowStyle);

            renderSortButtons(mTopBarBean.topBarButtonList);
            renderBotSearchButton(mTopBarBean.botSearchButton);
        }
    }

    /**
     * Old views and widgets are removed first, because every render recreates all buttons. Types
     * other than normal, switch, dropList, toggle and pop produce no widget and are skipped
     * without adding a bean, which keeps the two parallel lists aligned.
     */
    private void renderSortButtons(List<TopBarButtonBean> buttonBeanList) {

        mSortBtnContainer.removeAllViews();
        recycleOldButtons();

        for (TopBarButtonBean buttonBean : buttonBeanList) {
            BaseButtonWidget buttonWidget = null;
            if("normal".equals(buttonBean.type)){
                buttonWidget = createNormalButtonWidget();
            }else if("switch".equals(buttonBean.type)){
                buttonWidget = createSwitchButtonWidget();
            }else if("dropList".equals(buttonBean.type)){
                buttonWidget = createDropListButtonWidget();
            }else if("toggle".equals(buttonBean.type)){
                buttonWidget = createToggleButtonWidget();
            }else if("pop".equals(buttonBean.type)){
                buttonWidget = createNewPageButtonWidget();
            }
            if (buttonWidget != null) {
                buttonWidget.bindWithData(buttonBean);
                View buttonView = buttonWidget.getView();
                // Subclass hook, called before the view is placed in the container.
                layoutButtonView(buttonView);
                // the button attached itself to this container when it was made
                if (buttonView.getParent() == null) {
                    mSortBtnContainer.addView(buttonView);
                }
                mButtonWidgets.add(buttonWidget);
                mButtonBeans.add(buttonBean);
            }
        }
    }

    /**
     * Does nothing when the layout has no bot-search container. A null bean hides the container;
     * otherwise a fresh widget replaces the previous one and the cutline is forced visible.
     */
    private void renderBotSearchButton(TopBarButtonBean buttonBean) {
        if (mBotSearchContainer != null) {
            mBotSearchContainer.removeAllViews();
            if (mBotSearchButtonWidget != null) {
                mBotSearchButtonWidget.destroyAndRemoveFromParent();
                mBotSearchButtonWidget = null;
            }
            if (buttonBean == null) {
                mBotSearchContainer.setVisibility(View.GONE);
            } else {
                mBotSearchContainer.setVisibility(View.VISIBLE);
                mCutline.setVisibility(View.VISIBLE);
                BaseButtonWidget botSearchButton = createBotSearchButtonWidget();
                mBotSearchButtonWidget = botSearchButton;
                botSearchButton.bindWithData(buttonBean);
                if (botSearchButton.getView().getParent() == null) {
                    mBotSearchContainer.addView(botSearchButton.getView());
                }
            }
        }
    }

    private BaseButtonWidget createBotSearchButtonWidget() {
        // Each create method hands the button the current status, so the status is fixed for that
        // widget's lifetime.
        return new BotSearchButtonWidget(getActivity(), getParent(), getModel(), mBotSearchContainer, null, mCurrentStatus);
    }

    private BaseButtonWidget createNormalButtonWidget(){
        return new NormalButtonWidget(getActivity(), getParent(), getModel(), mSortBtnContainer, null, mCurrentStatus);
    }

    private BaseButtonWidget createSwitchButtonWidget(){
        return new SwitchButtonWidget(getActivity(), getParent(), getModel(), mSortBtnContainer, null, mCurrentStatus);
    }

    private BaseButtonWidget createDropListButtonWidget(){
        return new DropListButtonWidget(getActivity(), getParent(), getModel(), mSortBtnContainer, null, mCurrentStatus);
    }

    private BaseButtonWidget createToggleButtonWidget(){
        return new ToggleButtonWidget(getActivity(), getParent(), getModel(), mSortBtnContainer, null, mCurrentStatus);
    }

    private BaseButtonWidget createNewPageButtonWidget(){
        return new NewPageButtonWidget(getActivity(), getParent(), getModel(), mSortBtnContainer, null, mCurrentStatus);
    }

    /**
     * Empty here; subclasses can override it to adjust each sort button's layout before it is
     * added.
     */
    protected void layoutButtonView(View buttonView) {

    }

    /**
     * Destroys the widgets before clearing both lists, so no stale index survives into the next
     * render.
     */
    private void recycleOldButtons() {
        for (IViewWidget buttonWidget : mButtonWidgets) {
            buttonWidget.destroyAndRemoveFromParent();
        }
        mButtonWidgets.clear();
        mButtonBeans.clear();
    }

    public void showSortBar(boolean isShow) {
        mRootView.setVisibility(isShow?View.VISIBLE:View.GONE);
    }

    /**
     * LIST shows the list icon and description; every other style shows the cascade icon.
     */
    public void setListStyle(ListStyle listStyle) {
        mStyleBtn.setContentDescription(mResources.getString(listStyle == ListStyle.LIST ? R.string.tbsearch_acc_style_list : R.string.tbsearch_acc_style_mid));
        mStyleBtn.setText(listStyle == ListStyle.LIST ? R.string.uik_icon_list : R.string.uik_icon_cascades);
    }

    /**
     * Re-rendering is needed because buttons read the status only when created and colors are
     * chosen during render.
     */
    public void setStatus(int status) {
        mCurrentStatus = status;
        render();
    }

    /**
     * The flag is stored first so a later render reuses it; the content description appends the
     * selected marker only while selected.
     */
    public void updateFilterBtn(boolean isSelected) {

        isAnyFilterSelected = isSelected;
        TextView filterText = (TextView) mFilterBtn.findViewById(R.id.btn_sortbar_filter_text);
        TextView filterIcon = (TextView) mFilterBtn.findViewById(R.id.filter_icon);

        setTextViewSelected(filterText, isSelected);
        setTextViewSelected(filterIcon, isSelected);
        filterText.setContentDescription(filterText.getText() + (isSelected ? "已选中" : ""));
    }

    /**
     * Hides and destroys the open list and clears the field; with no list open it does nothing, so
     * callers call it without checking.
     */
    public void hideDropList() {
        if (mDropListWidget != null) {
            mDropListWidget.hideDropList();
            mDropListWidget.destroyAndRemoveFromParent();
            mDropListWidget = null;
        }
    }

    public void onFilterBtnClick() {
        hideDropList();

        postScopeEvent(FilterEvent.OpenFilterLayer.create(), "childPageWidget");
    }

    /**
     * Any open list is closed first. When isUnfold is false the click only meant to collapse, so
     * nothing new is created; otherwise a list of the bean's subListType is built and bound.
     */
    private void onDropListButtonClick(TopBarButtonEvent.DropListButtonClick event) {
        final TopBarButtonBean topBarButtonBean = event.buttonBean;
        if (topBarButtonBean == null) {
            SearchLog.Loge(TAG, "onDropListButtonClick:"+"topBarButtonBean为空");
            return;
        }
        hideDropList();

        if (!topBarButtonBean.isUnfold) {
            SearchLog.Logd(TAG, "onDropListButtonClick:"+"当前点击是希望收起浮层，不再继续创建组件");
            return;
        }

        mDropListWidget = createDropListWidget(topBarButtonBean.dropListBean);
        if (mDropListWidget == null) {
            SearchLog.Loge(TAG, "onDropListButtonClick:"+"mDropListComponent为空");
            return;
        }

        mDropListWidget.bindWithData(topBarButtonBean);
    }

    @Nullable
    private BaseDropListWidget createDropListWidget(TopBarDropListBean dropListBean) {
        // Returns null for a missing bean, an empty subListType, or any type other than the four
        // listed strings, and the caller then leaves no list open.
        if (dropListBean == null) {
            SearchLog.Loge(TAG, "createDropListWidget:"+"dropListBean为空");
            return null;
        }
        if (TextUtils.isEmpty(dropListBean.subListType)) {
            SearchLog.Loge(TAG, "createDropListWidget:"+"subListType为空");
            return null;
        }
        BaseDropListWidget ret = null;
        if ("nt_oneColumn".equals(dropListBean.subListType)) {
            ret = createOneColumnDropListWidget();
        } else if ("nt_twoColumn".equals(dropListBean.subListType)) {
            ret = createTwoColumnDropListWidget();
        } else if ("nt_twoLevel".equals(dropListBean.subListType)) {
            ret = createSubCellDropListWidget();
        } else if ("nt_newTwoCloumn".equals(dropListBean.subListType)) {
            ret = createNewTwoColumnDropListWidget();
        }
        return ret;
    }

    private BaseDropListWidget createOneColumnDropListWidget() {
        // Drop lists use this bar's root view as their container.
        return new OneColumnDropListWidget(getActivity(), getParent(), getModel(), getView(), null);
    }
    private BaseDropListWidget createTwoColumnDropListWidget() {
        return new TwoColumnDropListWidget(getActivity(), getParent(), getModel(), getView(), null);
    }
    private BaseDropListWidget createSubCellDropListWidget() {
        return new SubCellDropListWidget(getActivity(), getParent(), getModel(), getView(), null);
    }
    private BaseDropListWidget createNewTwoColumnDropListWidget() {
        return new NewTwoColumnDropListWidget(getActivity(), getParent(), getModel(), getView(), null);
    }

    /**
     * Resets the button whose drop list was dismissed by a tap on its blank area; each missing
     * piece along the way logs and returns.
     */
    private void onDropListBlankClick(DropListEvent.DropListBlankClick event) {
        TopBarButtonBean topBarButtonBean = event.topBarButtonBean;
        if (topBarButtonBean == null) {
            SearchLog.Loge(TAG, "onDropListBlankClick:"+"topBarButtonBean为空");
            return;
        }
        if (mTopBarBean == null) {
            SearchLog.Loge(TAG, "onDropListBlankClick:"+"mTopBarBean为空");
            return;
        }
        List<TopBarButtonBean> buttonBeanList = mTopBarBean.topBarButtonList;
        if (buttonBeanList == null) {
            SearchLog.Loge(TAG, "onDropListBlankClick:"+"buttonBeanList为空");
            return;
        }

        // Relies on mButtonWidgets being in the same order as mButtonBeans, as
        // renderSortButtons builds them. The range check only rejects indexes past the end of the
        // widget list.
        int currentButtonIndex = mButtonBeans.indexOf(topBarButtonBean);
        if (currentButtonIndex < 0 || currentButtonIndex >= mButtonWidgets.size()) {
            SearchLog.Loge(TAG, "onDropListBlankClick:"+"组件位置超出合理范围");
            return;
        }

        BaseButtonWidget buttonWidget = mButtonWidgets.get(currentButtonIndex);
        if (buttonWidget == null) {
            SearchLog.Loge(TAG, "onDropListBlankClick:"+"没有获取到button组件");
            return;
        }

        buttonWidget.resetButton();
    }

    /**
     * Closes any drop list, then rebuilds the buttons so their selection state reflects the click.
     */
    private void onNormalButtonClicked() {
        hideDropList();
        render();
    }

    private void onDropListCellClicked() {
        // topbar render
        render();
    }

    /**
     * Selected text uses the selected color; otherwise it is white in transparent status and the
     * unselected color in any other status.
     */
    public void setTextViewSelected(TextView textView, boolean isSelected) {
        int textColor = (mCurrentStatus == TOPBAR_STATUS_TRANSPARENT) ? 0xffffffff :sUnselectedColor;
        textView.setTextColor(isSelected ? sSelectedColor : textColor);
    }

    /**
     * The cutline follows the filter button's visibility; when shown, its color and the filter
     * text colors are reapplied for the current status and the stored selection flag.
     */
    public void showFilterBtn(boolean isShow){
        mFilterBtn.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mCutline.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if(isShow) {
            int cutLineColor = (mCurrentStatus == TOPBAR_STATUS_TRANSPARENT) ? 0xffffffff : mResources.getColor(R.color.sortbar_border_line_color);
            mCutline.setBackgroundColor(cutLineColor);
            TextView filterText = (TextView) mFilterBtn.findViewById(R.id.btn_sortbar_filter_text);
            TextView filterIcon = (TextView) mFilterBtn.findViewById(R.id.filter_icon);
            setTextViewSelected(filterText, isAnyFilterSelected);
            setTextViewSelected(filterIcon, isAnyFilterSelected);
        }
    }

    /**
     * Alpha, color and enabled state are reset on each call because render runs repeatedly and
     * disableStyleChange may have been cleared since the last pass.
     */
    public void showStyleBtn(boolean isShow){
        mStyleBtn.setAlpha(1);
        mStyleBtn.setTextColor((mCurrentStatus == TOPBAR_STATUS_TRANSPARENT) ? 0xffffffff :sUnselectedColor);
        mStyleBtn.setEnabled(true);
        if(disableStyleChange){
            mStyleBtn.setAlpha((float) 0.3);
            mStyleBtn.setEnabled(false);
            //设置列表样式为服务端返回值
            com.taobao.android.searchbaseframe.util.ListStyle listStyle = getModel().getScopeDatasource().getUIListStyle();
            com.taobao.android.searchbaseframe.util.ListStyle serverStyle = getModel().getScopeDatasource().getServerListStyle();
            // onChangeStyleBtnClick takes the current style and switches to the other one.
            // Example: UI WATERFALL and server LIST gives onChangeStyleBtnClick(WATERFALL), which
            // switches to LIST.
            if (listStyle != serverStyle) {
                onChangeStyleBtnClick(ListStyle.convertFromSFStyle(listStyle));
            }
        }
        mStyleBtn.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * The argument is the style now shown, not the target: LIST switches to WATERFALL and anything
     * else to LIST. The event goes to the child page scope and the icon is updated straight away.
     */
    public void onChangeStyleBtnClick(ListStyle listStyle) {
        ListStyle targertStyle = (listStyle == ListStyle.LIST ? ListStyle.WATERFALL : ListStyle.LIST);
        postScopeEvent(CommonPageEvent.ChangeListStyle.create(targertStyle.toSFStyle()), "childPageWidget");
        setListStyle(targertStyle);
    }

    @Override
    public void onClick(View v) {
        if (v == mStyleBtn) {
            // The current style is read from the datasource, not from the icon, so the toggle
            // follows the real list state.
            ListStyle currentListStyle = ListStyle.convertFromSFStyle(getModel().getScopeDatasource().getUIListStyle());
            onChangeStyleBtnClick(currentListStyle);
        } else if (v == mFilterBtn) {
            onFilterBtnClick();
        }
    }

    /**
     * Used for in-shop styling: a transparent root and no bottom line.
     */
    public void clearBackground(){
        if(mRootView != null){
            mRootView.setBackgroundColor(Color.TRANSPARENT);
        }
        if(mBottomeline != null){
            mBottomeline.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected void onComponentDestroy() {

        // Saves the flag so the next bind that reuses the stored bean can restore it.
        getModel().getScopeDatasource().getLocalDataManager().setDisableStyleChange(disableStyleChange);

        unsubscribeScopeEvent(this, "childPageWidget");
    }

    public void onEventMainThread(CommonChildPageEvent.FocusAccessibility event){
        ViewAccessibilityUtil.changeViewAccessibility(getView(), event.isFocusAccessible);
    }

    /**
     * A normal button click carries its own flag value; toggle clicks and drop-list cell clicks
     * clear it.
     */
    public void onEventMainThread(TopBarButtonEvent.NormalButtonClick event) {
        disableStyleChange = event.disableStyleChange;
        onNormalButtonClicked();
    }

    public void onEventMainThread(TopBarButtonEvent.ToggleButtonClick event) {
        disableStyleChange = false;
        onNormalButtonClicked();
    }

    public void onEventMainThread(TopBarButtonEvent.DropListButtonClick event) {
        onDropListButtonClick(event);
    }

    public void onEventMainThread(DropListEvent.DropListBlankClick event) {
        onDropListBlankClick(event);
    }

    public void onEventMainThread(DropListEvent.DropListCellClick event) {
        disableStyleChange = false;
        onDropListCellClicked();
    }

    public void onEventMainThread(FilterEvent.FilterUpdate event) {
        updateFilterBtn(event.isAnyFilterItemSelected);
    }

    public void onEventMainThread(SearchBarEvent.ChangeSearchBarStyle event) {
        // Only changeBarStyle 1 hides the bar; other values leave it as it is.
        if (event.changeBarStyle == 1) {
            showSortBar(false);
        }
    }

    /**
     * Switching tabs closes any open drop list.
     */
    public void onEventMainThread(ChildPageEvent.TabChanged event) {
        hideDropList();
    }

    public void onEventMainThread(InshopTopbarEvent.ClearTopbarBackgroundEvent event) {
        clearBackground();
    }

    public void onEventMainThread(InshopTopbarEvent.ChangeTopbarStatusEvent event) {
        setStatus(event.status);
    }

    public void onEventMainThread(OnesearchEvent.FullScreenOnesearch event) {
        if (getView() != null) {
            getView().setVisibility(View.GONE);
        }
    }

    /**
     * Slides the bar down by a full screen height over 500ms, then makes it INVISIBLE, which keeps
     * its layout space.
     */
    public void onEventMainThread(BotSearchEvent.BotSearchDidOpen event) {
        final View view = getView();
        if (view != null) {
            TranslateAnimation animation =
                    new TranslateAnimation(0, 0, 0, ScreenAdaptUtil.getScreenHeight());
            animation.setDuration(500);
            view.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    public void onEventMainThread(BotSearchEvent.BotSearchWillClose event) {
        final View view = getView();
        if (view != null) {
            // The bar is made visible before the animation so the slide back from a screen height
            // below can be seen.
            view.setVisibility(View.VISIBLE);

            TranslateAnimation animation =
                    new TranslateAnimation(0, 0, ScreenAdaptUtil.getScreenHeight(), 0);
            animation.setDuration(500);
            view.startAnimation(animation);
        }
    }

    /**
     * White is applied only when mLayeredSrp is set; the hide and immerse handlers below restore
     * the sort bar drawable instead.
     */
    public void onEventMainThread(OnesearchEvent.UnimmerseOneSearch event) {
        if (getView() != null && mLayeredSrp) {
            getView().setBackgroundColor(0xffffffff);
        }
    }

    public void onEventMainThread(OnesearchEvent.HideOneSearch event) {
        if (getView() != null) {
            getView().setBackgroundResource(R.drawable.tbsearch_sortbar_background);
        }
    }

    public void onEventMainThread(OnesearchEvent.ImmerseOneSearch event) {
        if (getView() != null) {
            getView().setBackgroundResource(R.drawable.tbsearch_sortbar_background);
        }
    }

    /**
     * Only with the slide layout and no scene layer showing. An offset of at least 80dp shrinks
     * the container from 54dp to 40dp and hides the slide handle; coming back under 80dp reverses
     * it. mHideSlide makes each direction run once. Example: moving to 100dp of offset shrinks
     * once, and further scrolling does nothing until the offset drops below 80dp.
     */
    public void onEventMainThread(PageEvent.AppBarMove event) {
        if (!mEnableSlide || mTopbarContainer == null || SFSceneLayerUtil.isShowSceneLayer(getModel().getPageModel())) {
            return;
        }
        final int tabHeight = SearchDensityUtil.dip2px(80);
        final int startValue;
        final int endValue;
        if (Math.abs(event.movedOffset) < tabHeight) {
            if (!mHideSlide) {
                return;
            }
            mHideSlide = false;
            startValue = SearchDensityUtil.dip2px(40f);
            endValue = SearchDensityUtil.dip2px(54);
            slide.setVisibility(View.VISIBLE);
        } else {
            if (mHideSlide) {
                return;
            }
            mHideSlide = true;
            startValue = SearchDensityUtil.dip2px(54);
            endValue = SearchDensityUtil.dip2px(40f);
            slide.setVisibility(View.GONE);
        }

        // Each animation frame writes the height and requests layout, so the container resizes
        // smoothly over 200ms.
        ValueAnimator animator = ValueAnimator.ofInt(startValue, endValue);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator runTimes) {
                int h = (Integer) runTimes.getAnimatedValue();
                mTopbarContainer.getLayoutParams().height = h;
                mTopbarContainer.requestLayout();
            }
        });
        animator.setDuration(200);
        animator.start();
    }

    public void onEventMainThread(PageEvent.SceneLayerFold event) {
        // 场景浮层收起
        mSceneLayerStatus = 10001;
        hideDropList();
    }

    public void onEventMainThread(PageEvent.SceneLayerExpand event) {
        // 场景浮层展开
        mSceneLayerStatus = 10002;
        hideDropList();
    }

    public void onEventMainThread(PageEvent.SceneLayerHidden event) {
        // 场景浮层隐藏
        mSceneLayerStatus = 10003;
        hideDropList();
    }

    /**
     * Wrapper for the slide layout; while the scene layer status is the value set by
     * SceneLayerExpand, it takes over every touch gesture and forwards it as SlideTouched events.
     */
    public class InterceptFrameLayout extends FrameLayout {

        private int mTouchSlop;
        private int downY;
        private boolean intercepted = false;

        public InterceptFrameLayout(@NonNull Context context) {
            super(context);
            mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // Returning true steals the gesture from the children;
            // requestDisallowInterceptTouchEvent(true) stops ancestors from taking it back.
            boolean result = true;
            // 场景浮层展开时，拦截触摸并转发为SlideTouched事件
            if (mSceneLayerStatus == 10002) {
                requestDisallowInterceptTouchEvent(true);
                intercepted = true;
            } else {
                requestDisallowInterceptTouchEvent(false);
                intercepted = false;
                result = super.onInterceptTouchEvent(ev);
            }
            return result;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The flag set during interception makes each later event in the gesture be forwarded
            // and consumed; otherwise normal FrameLayout handling applies.
            if(intercepted){
                postEvent(PageEvent.SlideTouched.create(event));
                return true;
            }else {
                return super.onTouchEvent(event);
            }
        }
    }
}
