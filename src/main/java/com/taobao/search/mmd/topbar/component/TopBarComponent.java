/*
 * Builds the search top bar: a row of sort buttons, a list-style switch and a filter button, with
 * at most one drop-list panel open at a time. The first bindWithData stores the TopBarBean and
 * turns its preselected items into datasource params. Each render then hides the bar or rebuilds
 * every button component from the bean, in list order. Child components talk back only through
 * events registered in registerRxEventActions, whose handlers close the panel, reset a button or
 * render again. State shared across these paths is mDataSource's params, mButtonComponents,
 * mDropListComponent and the disableStyleChange flag that showStyleBtn reads.
 */
package com.taobao.search.mmd.topbar.component;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.search.common.util.SearchLog;
import com.taobao.search.mmd.arch.StandardComponent;
import com.taobao.search.mmd.datasource.SearchDatasource;
import com.taobao.search.mmd.datasource.bean.ListStyle;
import com.taobao.search.mmd.datasource.bean.topbar.TopBarBean;
import com.taobao.search.mmd.datasource.bean.topbar.TopBarButtonBean;
import com.taobao.search.mmd.datasource.bean.topbar.TopBarDropListBean;
import com.taobao.search.mmd.sortbar.SortBarComponent;
import com.taobao.search.mmd.topbar.util.TopBarParamsUtil;
import com.taobao.search.rx.component.IRxComponent;
import com.taobao.search.rx.component.IRxEventAction;
import com.taobao.search.rx.lifecycle.IRxLifecycleProvider;
import com.taobao.tao.Globals;

import java.util.ArrayList;
import java.util.List;

public class TopBarComponent extends StandardComponent<TopBarBean, ViewGroup> implements View.OnClickListener {

    public static final String TAG = "TopBarComponent";

    /**
     * The status is passed to each button when it is created. Within this class mCurrentStatus is
     * only given its initial value, TOPBAR_STATUS_NORMAL.
     */
    public static final int TOPBAR_STATUS_NORMAL = 1;   // 正常流程
    public static final int TOPBAR_STATUS_TRANSPARENT = 2;  // 透明流程

    /**
     * This field initialiser runs before the constructor body, so mInflater and mResources can be
     * derived from it there.
     */
    protected Context mContext = Globals.getApplication();
    protected LayoutInflater mInflater;
    private Resources mResources;

    /* 颜色信息 */
    public static int sSelectedColor;
    /**
     * These colours are reassigned by every constructor call and shared by all instances;
     * setTextViewSelected and showStyleBtn read them.
     */
    public static int sUnselectedColor;

    /* 数据源信息 */
    private SearchDatasource mDataSource;
    /* UI控件信息 */
    private LinearLayout mSortBtnContainer;
    private TextView mStyleBtn;
    private View mFilterBtn;
    private View mCutline;
    private View mBottomeline;
    /* 数据Bean信息 */
    @Nullable
    private TopBarBean mTopBarBean;
    /* 当前顶部栏的按钮组件 */
    @NonNull
    private List<BaseButtonComponent> mButtonComponents = new ArrayList<>();
    /**
     * Holds the one open panel. hideDropList clears it before any new panel is created.
     */
    @Nullable
    private BaseDropListComponent mDropListComponent;
    /* 当前顶部栏的状态，默认正常流程 */
    private int mCurrentStatus = TOPBAR_STATUS_NORMAL;

    /**
     * Set true only by a NormalButtonClickEvent that carries the flag, and cleared by drop-list
     * cell and toggle clicks. It takes effect at the next showStyleBtn.
     */
    private boolean disableStyleChange;

    /**
     * The datasource, inflater, resources and colours are set before createViewIfNeed, because
     * obtainRootView uses mInflater and findAllViews uses mResources and mDataSource.
     * bindListeners comes last because it needs the found views.
     */
    public TopBarComponent(Activity activity, IRxLifecycleProvider rxLifecycleProvider,
                           IRxComponent parentComponent, SearchDatasource datasource) {
        super(activity, rxLifecycleProvider, parentComponent);
        mDataSource = datasource;
        mInflater = LayoutInflater.from(mContext);
        mResources = mContext.getResources();

        sSelectedColor = mResources.getColor(R.color.mysearch_sortbar_selected);
        sUnselectedColor = mResources.getColor(R.color.sortbar_unselect_text_color);

        createViewIfNeed();
        bindListeners();
    }


    @Override
    protected ViewGroup obtainRootView() {
        // The FrameLayout is passed only so that inflation can build layout params for the root;
        // it is not attached (attachToRoot is false).
        return (ViewGroup) mInflater.inflate(R.layout.tbsearch_topbar, new FrameLayout(mContext), false);
    }

    @Override
    protected void findAllViews() {
        mSortBtnContainer = (LinearLayout) findView(R.id.sortbtnContainer);
        mStyleBtn = (TextView) findView(R.id.styleBtn);
        mFilterBtn = findView(R.id.filterBtn);
        mCutline = findView(R.id.cutline);
        mBottomeline = findView(R.id.bottomeline);

        // Makes the style icon match the datasource's current list style from the start.
        setListStyle(mDataSource.getListStyle());
    }

    private void bindListeners() {
        mStyleBtn.setOnClickListener(this);
        mFilterBtn.setOnClickListener(this);
    }

    @Override
    public void bindWithData(@Nullable TopBarBean bean) {

        if (bean == null) {
            SearchLog.Logd(TAG, "bindWithData:没有topBar数据");
            return;
        }

        long startTime = System.currentTimeMillis();
        // Only the first non-null bean is stored and converted to params. Later calls render the
        // stored bean again and ignore the one passed in.
        if (mTopBarBean == null) {
            /* 首次初始化 */
            SearchLog.Logd(TAG, "当前没有排序条bean，设置一个：" + bean);
            mTopBarBean = bean;
            /* 把已选中的项转换为搜索参数 */
            TopBarParamsUtil.convertSelectedToParams(bean, mDataSource);
        }
        /* 更新顶部栏 */
        render();

        long useTime = System.currentTimeMillis() - startTime;
        SearchLog.Logd(TAG, "渲染时间：" + useTime + "ms");
    }

    private void render() {
        if (mTopBarBean == null) {
            SearchLog.Loge(TAG, "排序条bean不给力，隐藏排序条");
            showSortBar(false);
            return;
        } else {
            showSortBar(true);
        }

        TopBarBean localBean = mTopBarBean;

        /* 渲染筛选按钮 */
        showFilterBtn(localBean.isShowFilter);
        /* 渲染切换流派按钮 */
        showStyleBtn(localBean.isShowStyle);
        /* 渲染排序按钮 */
        renderSortButtons(localBean.topBarButtonList);
    }

    private void renderSortButtons(List<TopBarButtonBean> topBarButtonBeanList) {
        /* 每次添加按钮前都需要清空掉 */
        mSortBtnContainer.removeAllViews();
        recycleOldButtons();
        /* 开始添加 */
        for (TopBarButtonBean topBarButtonBean : topBarButtonBeanList) {
            BaseButtonComponent component = null;
            // A bean of any other type gets no component, so mButtonComponents can be shorter than
            // topBarButtonList; onDropListBlankClick allows for this.
            if ("normal".equals(topBarButtonBean.type)) {
                component = new NormalButtonComponent(mActivity, getLifecycleProvider(),
                        this, mSortBtnContainer, mDataSource, mCurrentStatus);
            } else if ("switch".equals(topBarButtonBean.type)) {
                component = new SwitchButtonComponent(mActivity, getLifecycleProvider(),
                        this, mSortBtnContainer, mDataSource, mCurrentStatus);
            } else if ("dropList".equals(topBarButtonBean.type)) {
                component = new DropListButtonComponent(mActivity, getLifecycleProvider(),
                        this, mSortBtnContainer, mDataSource, mCurrentStatus);
            } else if ("toggle".equals(topBarButtonBean.type)) {
                component = new ToggleButtonComponent(mActivity, getLifecycleProvider(),
                        this, mSortBtnContainer, mDataSource, mCurrentStatus);
            }
            if (component != null) {
                component.bindWithData(topBarButtonBean);
                View view = component.getView();
                layoutButtonView(view);
                mSortBtnContainer.addView(view);
                mButtonComponents.add(component);
            }
        }
    }

    /* 子类可重写以调整按钮布局 */
    protected void layoutButtonView(View view) {
    }

    /**
     * Each old component is destroyed before the list is cleared, so none is kept after a rebuild.
     */
    private void recycleOldButtons() {
        for (BaseButtonComponent buttonComponent : mButtonComponents) {
            buttonComponent.destroyComponent();
        }
        mButtonComponents.clear();
    }

    /* 显示或隐藏排序条 */
    public void showSortBar(boolean isShow) {
        mView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置切换样式按钮显示的是List还是Feeds样式
     */
    public void setListStyle(ListStyle style) {
        // LIST shows the list icon and description; any other style shows the cascades icon and
        // the mid description.
        mStyleBtn.setContentDescription(mResources.getString(style == ListStyle.LIST ? R.string.tbsearch_acc_style_list : R.string.tbsearch_acc_style_mid));
        mStyleBtn.setText(style == ListStyle.LIST ? R.string.uik_icon_list : R.string.uik_icon_cascades);
    }

    public void updateFilterBtn(boolean isSelected) {
        // The label and icon are looked up in the filter button on each call, and both take the
        // selected or unselected colour.
        TextView labelView = (TextView) mFilterBtn.findViewById(R.id.btn_sortbar_filter_text);
        TextView fiterIconView = (TextView) mFilterBtn.findViewById(R.id.filter_icon);
        setTextViewSelected(labelView, isSelected);
        setTextViewSelected(fiterIconView, isSelected);

        /* 无障碍：未选中不需要读，已选中需要提示“已选中” */
        labelView.setContentDescription(labelView.getText() + (isSelected ? "已选中" : ""));
    }

    /**
     * Steps run in this order: hide the panel, then release it, then drop the reference, so that
     * the next click creates a new component.
     */
    public void hideDropList() {
        if (mDropListComponent != null) {
            mDropListComponent.hideDropList();
            mDropListComponent.destroy();
            mDropListComponent.destroyComponent();
            mDropListComponent = null;
        }
    }

    public void onFilterBtnClick() {
        // Any open panel is closed before the filter toggle event is sent on.
        hideDropList();

        SortBarComponent.FilterToggleEvent event = new SortBarComponent.FilterToggleEvent();
        emitEvent(event);
    }

    /**
     * 下拉按钮点击事件
     */
    private void onDropListButtonClick(DropListButtonComponent.TopBarDropListEvent event) {
        if (event.buttonBean == null) {
            SearchLog.Loge(TAG, "onDropListButtonClick:topBarButtonBean为空");
            return;
        }

        TopBarButtonBean currentTopBarButtonBean = event.buttonBean;
        hideDropList();
        // The panel was already closed above, so a click that collapses just returns here.
        if (!currentTopBarButtonBean.isUnfold) {
            // 当前点击是希望收起浮层，不再继续创建组件
            SearchLog.Logd(TAG, "onDropListButtonClick:当前点击是希望收起浮层，不再继续创建组件");
            return;
        }

        // Returns null when the bean is missing, its subListType is empty or no branch matches,
        // and in that case nothing is shown.
        mDropListComponent = createDropListComponent(currentTopBarButtonBean.dropListBean);
        if (null == mDropListComponent) {
            SearchLog.Loge(TAG, "onDropListButtonClick:mDropListComponent为空");
            return;
        }
        mDropListComponent.bindWithData(currentTopBarButtonBean);
    }

    @Nullable
    private BaseDropListComponent createDropListComponent(TopBarDropListBean dropListBean) {
        BaseDropListComponent dropListComponent = null;
        if (dropListBean == null) {
            SearchLog.Loge(TAG, "createDropListComponent:dropListBean为空");
        } else if (TextUtils.isEmpty(dropListBean.subListType)) {
            SearchLog.Loge(TAG, "createDropListComponent:subListType为空");
        } else if ("nt_oneColumn".equals(dropListBean.subListType)) {
            dropListComponent = new OneColumnDropListComponent(mActivity, getLifecycleProvider(),
                    this, mDataSource, mView);
        } else if ("nt_twoColumn".equals(dropListBean.subListType)) {
            dropListComponent = new TwoColumnDropListComponent(mActivity, getLifecycleProvider(),
                    this, mDataSource, mView);
        } else if ("nt_twoLevel".equals(dropListBean.subListType)) {
            dropListComponent = new SubCellDropListComponent(mActivity, getLifecycleProvider(),
                    this, mDataSource, mView);
        } else if (dropListBean.subListType.startsWith("wx")) {
            dropListComponent = new WeexDropListComponent(mActivity, getLifecycleProvider(),
                    this, mDataSource, mView);
        }
        return dropListComponent;
    }

    private void onDropListBlankClick(BaseDropListComponent.DropListBlankClickEvent event) {
        TopBarButtonBean topBarButtonBean = event.topBarButtonBean;
        if (topBarButtonBean == null) {
            SearchLog.Loge(TAG, "onDropListBlankClick:topBarButtonBean为空");
            return;
        }
        if (mTopBarBean == null) {
            SearchLog.Loge(TAG, "onDropListBlankClick:mTopBarBean为空");
            return;
        }
        List<TopBarButtonBean> buttonBeanList = mTopBarBean.topBarButtonList;
        if (buttonBeanList == null) {
            SearchLog.Loge(TAG, "onDropListBlankClick:buttonBeanList为空");
            return;
        }
        // Button components are looked up by the bean's position in topBarButtonList, counting
        // only beans of the four recognized types, since beans of other types add no component.
        int beanIndex = buttonBeanList.indexOf(topBarButtonBean);
        // Example: with types [normal, banner, dropList] and the dropList bean clicked, beanIndex
        // is 2 and one unknown type comes before it, so componentIndex is 1.
        int componentIndex = beanIndex;
        for (int i = 0; i < beanIndex; i++) {
            if (!isKnownButtonType(buttonBeanList.get(i).type)) {
                componentIndex--;
            }
        }
        // A bean not in the list gives indexOf -1, the loop does not run, and -1 is rejected here.
        if (componentIndex < 0 || componentIndex >= mButtonComponents.size()) {
            SearchLog.Loge(TAG, "onDropListBlankClick:组件位置超出合理范围");
            return;
        }
        BaseButtonComponent buttonComponent = mButtonComponents.get(componentIndex);
        if (buttonComponent == null) {
            SearchLog.Loge(TAG, "onDropListBlankClick:没有获取到button组件");
            return;
        }
        // The matching button goes back to its folded state once the panel's blank area is tapped.
        buttonComponent.resetButton();
    }

    private static boolean isKnownButtonType(String type) {
        return "normal".equals(type) || "switch".equals(type)
                || "dropList".equals(type) || "toggle".equals(type);
    }

    private void onNormalButtonClicked() {
        // The panel is closed before rendering; a drop-list cell click below only renders.
        hideDropList();
        render();
    }

    private void onDropListCellClicked() {
        render();
    }

    @Override
    public void registerRxEventActions() {
        registerEventAction(DropListButtonComponent.TopBarDropListEvent.class, new IRxEventAction<DropListButtonComponent.TopBarDropListEvent>() {
            @Override
            public boolean onEventAction(DropListButtonComponent.TopBarDropListEvent event) {
                onDropListButtonClick(event);
                return true;
            }
        });
        registerEventAction(BaseDropListComponent.DropListBlankClickEvent.class, new IRxEventAction<BaseDropListComponent.DropListBlankClickEvent>() {
            @Override
            public boolean onEventAction(BaseDropListComponent.DropListBlankClickEvent event) {
                onDropListBlankClick(event);
                return true;
            }
        });
        registerEventAction(NormalButtonComponent.NormalButtonClickEvent.class, new IRxEventAction<NormalButtonComponent.NormalButtonClickEvent>() {
            @Override
            public boolean onEventAction(NormalButtonComponent.NormalButtonClickEvent event) {
                disableStyleChange = event.disableStyleChange;
                onNormalButtonClicked();
                return true;
            }
        });
        registerEventAction(BaseDropListComponent.DropListCellClickEvent.class, new IRxEventAction<BaseDropListComponent.DropListCellClickEvent>() {
            @Override
            public boolean onEventAction(BaseDropListComponent.DropListCellClickEvent event) {
                disableStyleChange = false;
                onDropListCellClicked();
                return true;
            }
        });
        registerEventAction(ToggleButtonComponent.ToggleButtonClickEvent.class, new IRxEventAction<ToggleButtonComponent.ToggleButtonClickEvent>() {
            @Override
            public boolean onEventAction(ToggleButtonComponent.ToggleButtonClickEvent event) {
                disableStyleChange = false;
                onNormalButtonClicked();
                return true;
            }
        });
    }

    /**
     * Uses the colours shared by all instances, so the result depends on the last constructed
     * instance.
     */
    public void setTextViewSelected(TextView textView, boolean isSelected) {
        textView.setTextColor(isSelected ? sSelectedColor : sUnselectedColor);
    }

    public void showFilterBtn(boolean isShow) {
        /* 筛选按钮和分割线始终隐藏，isShow不起作用 */
        boolean showFilter = false;
        mFilterBtn.setVisibility(showFilter ? View.VISIBLE : View.GONE);
        mCutline.setVisibility(showFilter ? View.VISIBLE : View.GONE);
    }

    public void showStyleBtn(boolean isShow) {
        // Alpha, colour and enabled state are reset on every call, so clearing disableStyleChange
        // restores the button at the next render. In transparent status the text is white.
        mStyleBtn.setAlpha(1f);
        mStyleBtn.setTextColor(mCurrentStatus == TOPBAR_STATUS_TRANSPARENT ? Color.WHITE : sUnselectedColor);
        mStyleBtn.setEnabled(true);
        if (disableStyleChange) {
            mStyleBtn.setAlpha(0.3f);
            mStyleBtn.setEnabled(false);
        }
        mStyleBtn.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 切换样式按钮点击，切换列表样式并发出事件
     */
    public void onChangeStyleBtnClick(ListStyle listStyle) {
        // Example: LIST becomes WATERFALL and any other style becomes LIST. The event is emitted
        // first, and then the icon is updated to the new style.
        ListStyle needSet = listStyle == ListStyle.LIST ? ListStyle.WATERFALL : ListStyle.LIST;
        SortBarComponent.ListStyleChangeEvent changeEvent = new SortBarComponent.ListStyleChangeEvent();
        changeEvent.listStyle = needSet;
        emitEvent(changeEvent);
        setListStyle(needSet);
    }

    @Override
    public void onClick(View view) {
        if (view == mStyleBtn) {
            // The current style is read from the datasource, not from the button's icon.
            onChangeStyleBtnClick(mDataSource.getListStyle());
        } else if (view == mFilterBtn) {
            onFilterBtnClick();
        }
    }

    public boolean isDisableStyleChange() {
        return disableStyleChange;
    }
}
