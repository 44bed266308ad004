/*
 * Manages a set of order-list pages inside a pager. The constructor builds mCount pages, each a
 * ScrollContainer that wraps a pull-to-refresh TListView, and all pages share one
 * OrderListAdapter, so only the page at mCurrentTabPosition holds data at any time. showItemView
 * resets per-tab state and sends a page request message to a PagerItemHandler. startRequestData
 * cancels any tracked query and issues the list request, and the callback from getCallback fills
 * or appends rows, hands an empty result to an injected IRequestHolderClient, or shows an error
 * view or toast. Checkbox messages drive the batch-pay bar, which enforces a per-group limit on
 * the "waitPay" tab, and both bottom overlays feed resetListViewBottomPadding.
 */
package com.taobao.order.list.ui;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.taobao.android.order.kit.adapter.SplitJoinRuleImpl;
import com.taobao.android.order.kit.event.EventParam;
import com.taobao.android.trade.event.Event;
import com.taobao.android.trade.event.EventCenterCluster;
import com.taobao.htao.android.R;
import com.taobao.order.OrderEngine;
import com.taobao.order.cell.CellType;
import com.taobao.order.cell.MainOrderCell;
import com.taobao.order.cell.OrderCell;
import com.taobao.order.common.AbsActivity;
import com.taobao.order.common.AbsDefaultEventCallback;
import com.taobao.order.common.AbsFrameHolder;
import com.taobao.order.common.AbsRecommendAdapter;
import com.taobao.order.common.IActivityHelper;
import com.taobao.order.common.IEventRegister;
import com.taobao.order.common.IRequestHolderClient;
import com.taobao.order.common.helper.FrameHolderIndexImp;
import com.taobao.order.common.helper.FrameViewType;
import com.taobao.order.common.helper.ResponseHelper;
import com.taobao.order.component.Component;
import com.taobao.order.component.ComponentTag;
import com.taobao.order.component.ComponentType;
import com.taobao.order.component.basic.CheckBoxComponent;
import com.taobao.order.component.basic.LabelComponent;
import com.taobao.order.component.biz.OrderWalletComponent;
import com.taobao.order.component.biz.PageComponent;
import com.taobao.order.component.biz.StorageComponent;
import com.taobao.order.list.adapter.OrderListAdapter;
import com.taobao.order.list.handler.PagerItemHandler;
import com.taobao.order.list.utils.OrderListViewHelper;
import com.taobao.order.list.utils.OrderTools;
import com.taobao.order.list.widget.ScrollChildHelper;
import com.taobao.order.list.widget.ScrollContainer;
import com.taobao.order.template.BasicInfo;
import com.taobao.order.template.TemplateManager;
import com.taobao.order.utils.OrderConstants;
import com.taobao.order.utils.OrderProfiler;
import com.taobao.order.utils.WarnCode;
import com.taobao.tao.purchase.inject.ExternalInject;
import com.taobao.tao.purchase.inject.InjectEngine;
import com.taobao.tao.purchase.inject.Lazy;
import com.taobao.uikit.feature.features.PullToRefreshFeature;
import com.taobao.uikit.feature.view.TListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Registered as the click listener of the batch-pay holder in setBatchViewHolder; onClick reacts
 * only to the batch-pay button id.
 */
public class ViewPagerItemView implements View.OnClickListener {

    /**
     * Filled by InjectEngine.inject in the constructor and resolved into mHolderClient on the
     * first empty result.
     */
    @ExternalInject
    public Lazy<IRequestHolderClient> mHolderClientLazy;
    /**
     * Cached client; it stays null until an empty list arrives and the lazy provider yields a
     * value, then it is reused.
     */
    public IRequestHolderClient mHolderClient;
    private AbsActivity mAbsAct;
    private IActivityHelper mActH;
    /**
     * One ScrollContainer per tab, in tab order; every getCurrent helper indexes this list with
     * mCurrentTabPosition, so that position must lie in 0..mCount-1.
     */
    private List<View> mViewLists;
    /**
     * 下拉刷新集合
     */
    private List<PullToRefreshFeature> mPullToRefreshFeatures = new ArrayList<PullToRefreshFeature>();

    /**
     * Number of pager pages that initChildView builds.
     */
    private int mCount;

    /**
     * Shared index into mViewLists and mPullToRefreshFeatures; it starts at 0 until showItemView
     * sets it.
     */
    private int mCurrentTabPosition;
    /**
     * 当前的tab的basicinfo对象,用于传递页面和search
     */
    private BasicInfo mCurrentBasicInfo = null;

    /**
     * Info of the request still being tracked; startRequestData cancels it before a new one, and
     * onMtopEnd clears it.
     */
    private BasicInfo mRequestInfo;

    /**
     * Together with mFirstItemTop, -1 means nothing is saved; restoreSelectionFromTop acts only
     * when both are set and then resets both to -1.
     */
    private int mFirstItemPosition = -1;//第一个要显示在顶部的item的索引
    private int mFirstItemTop = -1;

    /**
     * Sent as "search" with every page request; null or empty leaves the key out of the bundle.
     */
    private String mSearchKey = null;

    /**
     * A single adapter bound to every tab's list view, which is why a tab switch clears it before
     * loading.
     */
    private AbsRecommendAdapter mListAdapter;

    /**
     * Paging state from the last successful response. It is null before the first response and
     * after a tab switch, so a pull-up then completes at once and a retry starts from page 1.
     */
    private PageComponent mCurrentPageComponent;

    private BatchViewHolder mBatchViewHolder;
    private FloatTipViewHolder mFloatTipViewHolder;
    /**
     * Label from the last successful response; when it is non-null, showBatchPayFloatTip shows the
     * float tip.
     */
    private LabelComponent mBottomFloatTipComponent;

    /**
     * The checkbox of the most recently ticked order, found by getCheckedOrderIds; it is unticked
     * when the group limit is exceeded.
     */
    private CheckBoxComponent lastCheckBoxComponent;

    private String lastCheckedOrderId;

    /**
     * Looked up in the activity layout and may be null, so every use checks it first.
     */
    private ViewGroup mBottomBarContainer;

    /**
     * When act is null the object is left uninitialised: no injection, no adapter, no event
     * handlers and no child views.
     */
    public ViewPagerItemView(AbsActivity act, int count, IActivityHelper activityHelper) {
        if (act != null) {
            // Injection runs before anything can read mHolderClientLazy.
            InjectEngine.inject(this);
            mAbsAct = act;
            this.mCount = count;
            this.mActH = activityHelper;
            IEventRegister iEventRegister = mAbsAct.getEventRegister();
            if (iEventRegister != null) {
                // Two separate handler instances are registered, for special events 12 and 15, and
                // both are bound to this view.
                iEventRegister.registerSpecialEvent(new PagerItemHandler(this), 12);
                iEventRegister.registerSpecialEvent(new PagerItemHandler(this), 15);
            }
            mBottomBarContainer = (ViewGroup) mAbsAct.findViewById(R.id.order_list_bottom_bar);
            // The adapter must exist before initChildView, because initItemView binds it to each
            // new list view.
            mListAdapter = new OrderListAdapter(mActH.getNameSpace());
            mListAdapter.setSplitJoinRule(new SplitJoinRuleImpl());
            // The layout check is posted to the container's queue, so it runs after the current
            // message instead of in the middle of the data change.
            mListAdapter.setDataChangeListener(new AbsRecommendAdapter.OnDataChangeListener() {
                @Override
                public void onChange() {
                    // getCurrentContainer is read when the runnable runs, so the check applies to
                    // whichever tab is current at that moment.
                    getCurrentContainer().post(new Runnable() {
                        @Override
                        public void run() {
                            getCurrentContainer().checkLayoutParams(getCurrentListViewParent());
                        }
                    });
                }
            });
            initChildView();
        }
    }

    /**
     * Only the first GALLERY cell is removed, because the loop stops there; nothing happens when
     * the adapter is empty or has no gallery cell.
     */
    public void eventGalleryCloseClick() {
        if(mListAdapter != null && mListAdapter.getCount()>0){
            OrderCell cell = null;
            List<OrderCell> list = mListAdapter.getOrderData();
            for(OrderCell m : list){
                if(m != null && m.getCellType() == CellType.GALLERY){
                    cell = m;
                    break;
                }
            }
            if(cell != null ){
                mListAdapter.remove(cell);
            }
        }
    }

    /**
     * The bundle carries "isChecked" as a string. Boolean.parseBoolean does not throw and returns
     * false for null or for any text other than "true" (ignoring case), so a missing value takes
     * the unchecked branch.
     */
    public void eventCheckBoxClick(Message msg) {
        String isChecked = msg.getData().getString("isChecked");
        boolean currentState = false;
        try {
            currentState = Boolean.parseBoolean(isChecked);
        } catch (Exception e) {
        }
        // Ticked: the bottom bar is shown, and the batch holder is shown only if it can bind the
        // current tab's info.
        if (currentState) {
            //1、检查按钮被点击，显示“底部操作浮层”
            if (mBottomBarContainer != null) {
                mBottomBarContainer.setVisibility(View.VISIBLE);
            }

            if (mBatchViewHolder != null) {
                if (mBatchViewHolder.bindData(mCurrentBasicInfo)) {
                    mBatchViewHolder.setVisibility(View.VISIBLE);
                } else {
                    mBatchViewHolder.setVisibility(View.GONE);
                }
            }
        } else {
            // Unticked: the batch holder is hidden only once no cell in the list is still ticked.
            List<OrderCell> list = mListAdapter.getOrderData();
            if (mBatchViewHolder != null
                    && list != null
                    && OrderTools.isUnCheckedAllCell(list)) {
                mBatchViewHolder.setVisibility(View.GONE);
            }
        }
        //保持滚动状态在列表底部
        getCurrentContainer().postDelayed(new Runnable() {
            @Override
            public void run() {
                resetListViewBottomPadding();
            }
        }, 100);
        //4、复选框联动，同一条线上的都切换选中状态
        updateCheckBoxField(msg);
    }

    /**
     * Linked ticking applies only on the tab whose code is "waitPay", and only when the bundle has
     * a non-empty order_group other than "0" and a positive order_batch_max. Example:
     * order_batch_max 3 and a fourth tick gives four checked ids, 4 > 3, so the newly ticked box
     * is cleared and a toast shows the limit 3. Otherwise every checkbox in that group is set to
     * the new state.
     */
    private void updateCheckBoxField(Message msg) {
        if (mCurrentBasicInfo == null || !"waitPay".equals(mCurrentBasicInfo.code) || msg == null
                || msg.getData() == null) {
            return;//如果不是待付款Tab返回
        }
        Bundle bundle = msg.getData();
        String order_group = bundle.getString("order_group");
        if (TextUtils.isEmpty(order_group) || "0".equals(order_group)) {
            return;//单独不能批量支付
        }
        int order_batch_max = bundle.getInt("order_batch_max");
        if (order_batch_max <= 0) {
            return;//单子数量不对，直接不更新
        }
        //所有的联动条件都勾上，以目前显示的CheckBox点击之后的为准
        final Boolean boolean1 = Boolean.valueOf(bundle.getString("isChecked"));
        String id = bundle.getString("order_id");//当前所选中的订单id
        // This is stored before getCheckedOrderIds runs, so the scan can record the checkbox that
        // belongs to this order.
        lastCheckedOrderId = id;
        //同一条线的最大批量不超过n条
        List<String> list = getCheckedOrderIds();
        // order_batch_max is already known to be positive from the earlier return; the comparison
        // uses only the number of checked ids.
        if (order_batch_max > 0 && list.size() > order_batch_max) {
            if (lastCheckBoxComponent != null
                    && lastCheckBoxComponent.getCheckBoxField() != null) {
                //把选中的勾去掉
                lastCheckBoxComponent.getCheckBoxField().checked = false;
                String tips = mAbsAct.getResources().getString(
                        R.string.order_list_batch_pay_max_limit_tips);
                Toast.makeText(mAbsAct, String.format(tips, order_batch_max), Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            mListAdapter.updateCheckBoxComponents(order_group, boolean1);
        }
        // Redraws in both branches, so a cleared box or a group-wide change becomes visible.
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * Collects the main order ids of HEAD cells whose checkbox component is checked. A cell
     * without a storage component contributes a null id. As a side effect, it records in
     * lastCheckBoxComponent the checkbox whose order id equals lastCheckedOrderId.
     */
    private List<String> getCheckedOrderIds() {
        List<String> list = new ArrayList<>();
        List<OrderCell> cellList = mListAdapter.getOrderData();
        if (cellList != null) {
            for (OrderCell cell : cellList) {
                if (cell.getCellType() == CellType.HEAD) {
                    //HEAD的orderCell就是一条记录，不会有多个ORDER cell组成一条OrderCell
                    CheckBoxComponent comp = null;
                    Component component = cell.getComponent(ComponentType.CHECKBOX, null);
                    if (component != null && component instanceof CheckBoxComponent) {
                        comp = (CheckBoxComponent) component;
                    }
                    if (comp != null && comp.isChecked()) {
                        //获取MainOderId
                        String s = cell.getStorageComponent() != null
                                ? cell.getStorageComponent().getMainOrderId() : null;
                        list.add(s);
                        //判断当前是最后选择的才需要显示那条Toast
                        String lastId = null;
                        if (cell.getStorageComponent() != null) {
                            lastId = cell.getStorageComponent().getMainOrderId();
                        }
                        if (lastCheckedOrderId != null
                                && lastId != null
                                && lastCheckedOrderId.equals(lastId)) {
                            lastCheckBoxComponent = comp;//记录最后一条的CheckBoxcomponent
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Shows the float tip when there is a current tab and a label from the last response, and
     * hides it otherwise. setFloatTipViewHolder must have been called before a response reaches
     * this method, since the holder is used without a null check.
     */
    private void showBatchPayFloatTip() {
        if (mCurrentBasicInfo != null && mBottomFloatTipComponent != null) {
            if (mBottomBarContainer != null) {
                mBottomBarContainer.setVisibility(View.VISIBLE);
            }
            //显示出来
            mFloatTipViewHolder.bindData(mBottomFloatTipComponent);
            mFloatTipViewHolder.setVisibility(View.VISIBLE);
        } else {
            //不显示
            mFloatTipViewHolder.setVisibility(View.GONE);
        }
        //保持滚动状态在列表底部
        getCurrentContainer().postDelayed(new Runnable() {
            @Override
            public void run() {
                resetListViewBottomPadding();
            }
        }, 100);
    }

    /**
     * Pads the list bottom by the amount the visible overlays extend past the space the container
     * already leaves below the list. Example: batch holder 120 px visible, float tip gone (0),
     * container 1000 px and list 950 px gives 120 - 50 = 70 px of padding. If the overlays total
     * 30 px, the result is -20, so the padding resets to 0.
     */
    private void resetListViewBottomPadding() {
        TListView mListView = getCurrentListView();
        if (mListView != null
                && mBatchViewHolder != null
                && mFloatTipViewHolder != null
                && mBatchViewHolder.getContentView() != null
                && mFloatTipViewHolder.getContentView() != null) {
            //防止寻址过程中遇到控件为空的情况
            int batchH = mBatchViewHolder.getContentView().getMeasuredHeight();
            int floatH = mFloatTipViewHolder.getContentView().getMeasuredHeight();
            //2、用户点击检查，显示批量支付浮层，底部tab消失
            if (mBatchViewHolder.getContentView().getVisibility() == View.GONE) {
                batchH = 0;
            }
            //1、商品降级，显示批量支付浮层和底部tab也消失
            if (mFloatTipViewHolder.getContentView().getVisibility() == View.GONE) {
                floatH = 0;
            }
            int totalH = batchH + floatH;

            int listHeight = mListView.getHeight();

            int containerHeight = getCurrentContainer().getHeight();
            //计算底部的空余量
            int bottom = totalH - (containerHeight - listHeight);
            if (bottom >= 0) {
                mListView.setPadding(0, 0, 0, bottom);
            } else {
                mListView.setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * Returns the per-tab containers in tab order; this is null if the constructor got a null
     * activity.
     */
    public List<View> getChildViews() {
        return mViewLists;
    }

    /**
     * initializing the views
     */
    private void initChildView() {
        // Builds one container per tab, each holding its inflated pager item as scroll child 0.
        // Later code removes only child 1, so this list page always stays in place.
        mViewLists = new ArrayList<>();
        for (int i = 0; i < mCount; i++) {
            //初始化 ScrollContainer；
            final ScrollContainer container =
                    (ScrollContainer) LayoutInflater.from(mAbsAct)
                            .inflate(R.layout.order_scroll_container, null, false);
            final View itemView = LayoutInflater.from(mAbsAct)
                    .inflate(R.layout.order_list_vew_pager_item, null, false);
            initItemView(itemView);
            //加入ScrollContainer
            container.addScrollChild(new ScrollChildHelper() {
                @Override public View getRootView() {
                    return itemView;
                }

                @Override public boolean canScroll() {
                    return true;
                }

                @Override public float getScrollRange() {
                    return itemView.findViewById(R.id.order_list_lv).getMeasuredHeight();
                }

                // Only the vertical delta is forwarded, as a 10 ms smooth scroll of the list; dx
                // is ignored.
                @Override public void childScrollBy(int dx, int dy) {
                    ((TListView) itemView.findViewById(R.id.order_list_lv)).smoothScrollBy(dy, 10);
                }

                @Override public void scrollToPos(int pos, boolean smoothScroll) {

                }

                @Override public boolean reachTop() {
                    return true;
                }

                @Override public boolean reachBottom() {
                    return true;
                }

                @Override public void onLoadData() {

                }

                @Override public void onResume() {

                }

                @Override public void onPause() {

                }

                @Override public void onStop() {

                }

                @Override public void onDestroy() {

                }
            });
            mViewLists.add(container);
            // Each tab gets its own error-view frame, attached to that page's order_net_error_view
            // placeholder; if the factory returns null, the page has no error frame.
            AbsFrameHolder frameHolder = FrameHolderIndexImp.INSTANCE.create(
                    FrameViewType.ERROR_VIEW.getDesc(),
                    mAbsAct);
            if (frameHolder != null) {
                frameHolder.setParentContainer(
                        (ViewGroup) itemView.findViewById(R.id.order_net_error_view)
                ).makeView();
            }
        }
    }

    /**
     * Each list view gets its own pull-to-refresh feature, appended in creation order so that
     * feature i belongs to tab i, while every list view shares mListAdapter.
     */
    private void initItemView(View layout) {
        TListView mListView = (TListView) layout.findViewById(R.id.order_list_lv);
        PullToRefreshFeature mCurrentListviewRefresh = getPullToRefresh();
        mListView.addFeature(mCurrentListviewRefresh);
        mListView.setAdapter(mListAdapter);
        this.mPullToRefreshFeatures.add(mCurrentListviewRefresh);
    }

    /**
     * 支持下拉刷新的listView
     */
    private PullToRefreshFeature getPullToRefresh() {
        // A pull-up loads the next page only when the last response reported a next page and a tab
        // is current; otherwise the spinner is closed at once. Example: current page 2 with more
        // pages requests "3".
        return OrderListViewHelper.getPullToRefresh(
                new OrderListViewHelper.OrderOnPullToRefreshListener() {
                    @Override
                    public void onPullUpToRefresh(PullToRefreshFeature pullToRefresh) {
                        if (mCurrentPageComponent != null) {
                            if (mCurrentPageComponent.hasNextPage() && mCurrentBasicInfo != null) {
                                sendRequestMsg(
                                        String.valueOf(mCurrentPageComponent.getCurrentPage() + 1));
                            } else {
                                pullToRefresh.onPullRefreshComplete();
                            }
                        } else {
                            pullToRefresh.onPullRefreshComplete();
                        }
                    }
                }, mAbsAct);
    }

    /**
     * 切换到指定tab并请求第一页
     *
     * @param currentItem 即当前是哪个tab
     */
    public void showItemView(int currentItem, BasicInfo info, String searchKey) {
        //将底部的空余的Padding置空
        TListView mListView = getCurrentListView();
        // Padding and the bottom bar are reset first, because the new tab's overlays are decided
        // again after its data arrives.
        if (mListView != null) {
            mListView.setPadding(0, 0, 0, 0);
        }
        if (mBottomBarContainer != null) {
            mBottomBarContainer.setVisibility(View.GONE);
        }
        //1、将当前tab的列表滚动位置保存起来
        if (currentItem == this.mCurrentTabPosition) {
            saveSelectionFromTop();
        }

        this.mCurrentTabPosition = currentItem;
        //这里要清空记录的最后一个选中的ordeId
        lastCheckedOrderId = null;
        lastCheckBoxComponent = null;
        this.mCurrentPageComponent = null;
        this.mBottomFloatTipComponent = null;
        this.mCurrentBasicInfo = info;
        this.mSearchKey = searchKey;
        // The shared adapter is emptied before the request, so the callbacks for the new tab see
        // getOrderCellSize() == 0 and choose the empty or error paths.
        this.mListAdapter.clearData();

        final ScrollContainer container = getCurrentContainer();
        //清除Htao提供的View
        if (container != null && container.getScrollChildList().size() > 1) {
            // Drops the extra scroll child added on an empty result, keeping only the list page at
            // index 0.
            container.removeScrollChild(1);
        }
        if (mBatchViewHolder != null) {
            mBatchViewHolder.setVisibility(View.GONE);
        }
        if (mFloatTipViewHolder != null) {
            mFloatTipViewHolder.setVisibility(View.GONE);
        }
        //设置请求第一页
        sendRequestMsg(String.valueOf(1));
    }

    /**
     * Requests the page after the last loaded one, or page 1 when nothing has loaded yet. Example:
     * current page 3 requests "4".
     */
    public void onLimitRetry() {
        if (mBatchViewHolder != null) {
            mBatchViewHolder.setVisibility(View.GONE);
        }
        long loadPage;
        if (mCurrentPageComponent == null) {
            loadPage = 1;
        } else {
            loadPage = mCurrentPageComponent.getCurrentPage() + 1;
        }
        sendRequestMsg(String.valueOf(loadPage));
    }

    /**
     * Packs the page number and the optional search key into a message with arg1 101, and sends it
     * through a new PagerItemHandler bound to this view. An empty page string sends nothing.
     */
    private void sendRequestMsg(String page) {
        if (TextUtils.isEmpty(page)) {
            return;
        }
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("page", page);
        if (!TextUtils.isEmpty(mSearchKey)) {
            bundle.putString("search", mSearchKey);
        }
        msg.setData(bundle);
        msg.arg1 = 101;
        new PagerItemHandler(ViewPagerItemView.this).sendMessage(msg);
    }

    /**
     * Any request still being tracked is cancelled first, so at most one request is tracked at a
     * time. The callback captures pageIndex for its first-page handling.
     */
    public void startRequestData(final BasicInfo info, final String pageIndex,
                                 final String search) {
        OrderProfiler.e("ViewPagerItemView", "startRequestData", "Tab:" + mCurrentTabPosition,
                "searchKey:" + search);
        if (mRequestInfo != null) {
            OrderEngine.getInstance().cancelQuery(mRequestInfo);
        }
        mRequestInfo = info;
        OrderListViewHelper.requestList(search, mAbsAct, mRequestInfo, pageIndex,
                getCallback(pageIndex));
    }

    /**
     * In every outcome the callback closes the current tab's pull-to-refresh. On success it
     * updates the shared adapter and overlays; on failure it shows the error view when no rows are
     * visible and a toast otherwise. The captured page string makes only page "1" record render
     * timing and warnings.
     */
    private AbsDefaultEventCallback getCallback(final String page) {
        return new AbsDefaultEventCallback(this.mAbsAct, mActH) {
            @Override
            public void onMtopSuccess(BasicInfo basicInfo, MtopResponse mtopResponse,
                                      List<MainOrderCell> orderList,
                                      PageComponent mCurrentPageComponent,
                                      LabelComponent labelComponent,
                                      Map<String, String> businessData) {
                super.onMtopSuccess(basicInfo, mtopResponse, orderList, mCurrentPageComponent,
                        labelComponent, businessData);
                mAbsAct.setLimitViewVisible(false, null);
                //隐藏网络状态图标
                setIsShowExceptionLayout(false);
                //停止加载
                if (getAvailable(mCurrentTabPosition)) {
                    mPullToRefreshFeatures.get(mCurrentTabPosition).onPullRefreshComplete();
                }
                //对数据进行处理
                List<OrderCell> newList =
                        OrderTools.getOrderListCell(orderList, mtopResponse, mCurrentPageComponent,
                                mCurrentTabPosition);
                // The adapter already has rows: a response reporting page 1 replaces them, and any
                // later page is appended.
                if (mListAdapter.getOrderCellSize() > 0) {
                    getCurrentContainer().enableSelfScroll(false);
                    // Render timing starts only for the first-page request.
                    if ("1".equals(page)) {
                        OrderProfiler.commitBegin(WarnCode.MODULE, WarnCode.FROM_LIST,
                                WarnCode.UI_RENDER_TIME);
                    }
                    // The parameter shadows the field, so this reads the response's paging, not
                    // the requested page string.
                    if (mCurrentPageComponent.getCurrentPage() == 1) {//等于第一页的时候，说明是强刷
                        mListAdapter.clearData();
                        mListAdapter.setData(newList);
                    } else {
                        mListAdapter.addData(newList);
                    }
                    monitorEnd(page);
                    restoreSelectionFromTop();//恢复第一个位置的滚动位置
                } else if (newList == null || newList.size() == 0) {
                    getCurrentContainer().enableSelfScroll(true);
                    //展示Recommend
                    String tabCode = OrderTools.getRecommendTabCode(mAbsAct, getCurrentTab());
                    mListAdapter.setShowEmptyView(true);
                    // The lazy client is resolved once and then cached in mHolderClient.
                    if (mHolderClient == null && mHolderClientLazy != null) {
                        mHolderClient = mHolderClientLazy.get();
                    }
                    if (mHolderClient != null) {
                        // A second scroll child left by an earlier empty result is removed before
                        // onStart gets the adapter and container.
                        if (getCurrentContainer().getScrollChildList().size() > 1) {
                            getCurrentContainer().removeScrollChild(1);
                        }
                        // mAct belongs to the callback's base class; it is not this class's
                        // mAbsAct.
                        mHolderClient.onStart(null, tabCode, mListAdapter, mAct,
                                getCurrentContainer());
                    }
                } else {
                    getCurrentContainer().enableSelfScroll(false);
                    if ("1".equals(page)) {
                        OrderProfiler.commitBegin(WarnCode.MODULE, WarnCode.FROM_LIST,
                                WarnCode.UI_RENDER_TIME);
                    }
                    mListAdapter.setData(newList);
                    mListAdapter.notifyDataSetChanged();
                    monitorEnd(page);
                    // 由于有头部，所以要保持滚动条不动
                    restoreSelectionFromTop();//恢复第一个位置的滚动位置
                    exposureOrderWallet(newList);
                }
                // Stored after the adapter update; the next pull-up and onLimitRetry read it to
                // choose the page.
                ViewPagerItemView.this.mCurrentPageComponent = mCurrentPageComponent;
                mBottomFloatTipComponent = labelComponent;
                //显示底部的浮层提示
                showBatchPayFloatTip();
            }

            @Override
            public void onMtopSystemError(BasicInfo info, MtopResponse mtop) {
                OrderProfiler.e(TAG, "onMtopSystemError");
                getCurrentContainer().enableSelfScroll(true);
                if (getAvailable(mCurrentTabPosition)) {
                    mPullToRefreshFeatures.get(mCurrentTabPosition).onPullRefreshComplete();// 停止加载
                }
                mAbsAct.setLimitViewVisible(false, null);
                // The error layout appears only when the list is empty; otherwise a toast reports
                // the failure and the existing rows stay visible.
                if (mListAdapter.getOrderCellSize() == 0) {
                    setIsShowExceptionLayout(true);
                    setNetErrorView(mtop);
                    getCurrentContainer().enableSelfScroll(true);
                } else if (mListAdapter.getOrderCellSize() > 0) {
                    getCurrentContainer().enableSelfScroll(false);
                    setIsShowExceptionLayout(false);
                    ResponseHelper.showSystemErrorToast(mtop, mAbsAct);
                }
                mAbsAct.setLimitViewVisible(false, null);
                // The warning is recorded only for first-page requests.
                if ("1".equals(page)) {
                    OrderProfiler.onWarn(WarnCode.FROM_LIST, "21001",
                            mtop != null ? mtop.getRetCode() : null);
                }
            }

            @Override
            public void onMtopStart() {
                // A first-page request shows the activity's loading view; later pages show the
                // list's pull-up spinner instead. mActHelper comes from the callback's base class.
                OrderProfiler.e(TAG, "onMtopStart");
                setIsShowExceptionLayout(false);
                if ("1".equals(page)) {
                    mActHelper.setLoadingViewVisible(true);
                } else if (getAvailable(mCurrentTabPosition)) {
                    mPullToRefreshFeatures.get(mCurrentTabPosition).setIsUpRefreshing();
                }
            }

            @Override
            public void onMtopError(BasicInfo info, MtopResponse mtop) {
                OrderProfiler.e(TAG, "onMtopError");
                if (getAvailable(mCurrentTabPosition)) {
                    mPullToRefreshFeatures.get(mCurrentTabPosition).onPullRefreshComplete();//停止加载
                }
                if ("1".equals(page)) {
                    OrderProfiler.onWarn(WarnCode.FROM_LIST, "21001",
                            mtop == null ? null : mtop.getRetCode());
                }
                // Once the activity is destroyed, the view updates below are skipped, although the
                // spinner and warning above have already run.
                if (mAbsAct.isActDestroyed()) {
                    return;
                }
                if (mListAdapter.getOrderCellSize() == 0) {//用户看不到任何数据才展示错误view
                    getCurrentContainer().enableSelfScroll(true);
                    setIsShowExceptionLayout(true);
                    setNetErrorView(mtop);
                } else if (mListAdapter.getOrderCellSize() > 0) {
                    getCurrentContainer().enableSelfScroll(false);
                    setIsShowExceptionLayout(false);
                    ResponseHelper.showErrorToast(mtop, mAbsAct);
                }
                mAbsAct.setLimitViewVisible(false, null);
            }

            // mRequestInfo is cleared here, so the next startRequestData has nothing to cancel.
            @Override public void onMtopEnd() {
                super.onMtopEnd();
                mRequestInfo = null;
            }
        };
    }

    /**
     * Guards access to the feature list, since mCurrentTabPosition is whatever index showItemView
     * received.
     */
    private boolean getAvailable(int index) {
        return mPullToRefreshFeatures != null
                && index >= 0
                && index < mPullToRefreshFeatures.size()
                && mPullToRefreshFeatures.get(index) != null;
    }

    /**
     * For page "1", both timings end in a message posted to the calling thread's looper, after the
     * adapter update has been made. new Handler() needs that thread to have a looper.
     */
    private void monitorEnd(String page) {
        if ("1".equals(page)) {
            new Handler().post(new Runnable() {
                @Override public void run() {
                    OrderProfiler.commitEnd(WarnCode.MODULE, WarnCode.FROM_LIST,
                            WarnCode.UI_RENDER_TIME);
                    OrderProfiler.commitEnd(WarnCode.MODULE, WarnCode.FROM_LIST,
                            WarnCode.SHOW_PAGE);

                }
            });
        }
    }

    /**
     * 显示错误提示
     *
     * @param isShow
     */
    private void setIsShowExceptionLayout(boolean isShow) {
        // Switches the current tab between its error placeholder and its list view.
        OrderListViewHelper.setIsShowExceptionLayout(isShow,
                mViewLists.get(mCurrentTabPosition).findViewById(R.id.order_net_error_view),
                getCurrentListView());
    }

    /**
     * These helpers look up views in the current tab's page, so mViewLists must be built and
     * mCurrentTabPosition must be in range.
     */
    private TListView getCurrentListView() {
        return (TListView) mViewLists.get(mCurrentTabPosition).findViewById(R.id.order_list_lv);
    }

    private View getCurrentListViewParent() {
        return mViewLists.get(mCurrentTabPosition).findViewById(R.id.orderlist_viewpager_item);
    }

    private ScrollContainer getCurrentContainer() {
        return (ScrollContainer) mViewLists.get(mCurrentTabPosition);
    }

    /**
     * The reload action runs showItemView again for the same tab and search key, which saves the
     * scroll position and requests page 1.
     */
    private void setNetErrorView(MtopResponse mr) {
        View netErrorView =
                mViewLists.get(mCurrentTabPosition).findViewById(R.id.order_net_error_view);
        OrderListViewHelper
                .setIsShowNetErrorLayout(mr, mAbsAct, netErrorView, new OrderListViewHelper.OrderListReLoadListener() {
                    @Override
                    public void reLoad() {
                        showItemView(mCurrentTabPosition, mCurrentBasicInfo, mSearchKey);
                    }
                });
    }

    /**
     * This must be set before any response reaches showBatchPayFloatTip.
     */
    public void setFloatTipViewHolder(FloatTipViewHolder floatTipViewHolder) {
        mFloatTipViewHolder = floatTipViewHolder;
    }

    /**
     * A null holder is stored as is, and no listener is set.
     */
    public void setBatchViewHolder(BatchViewHolder batchViewHolder) {
        mBatchViewHolder = batchViewHolder;
        if (mBatchViewHolder != null) {
            mBatchViewHolder.setOnClickListener(this);//监听了点击事件
        }
    }

    /**
     * Posts event 8 with the "batchPay" template and a storage component whose main order id holds
     * the checked ids as joined by OrderTools. The template lookup result is used directly.
     */
    @Override public void onClick(View v) {
        if (v.getId() == R.id.orderlist_button) {
            //点击了批量支付按钮
            BasicInfo b = TemplateManager.getTemplateManager().getViewTemplateMap(
                    OrderConstants.TEMPLATE_KEY_BATCH_OP).get("batchPay");
            final StorageComponent component = new StorageComponent();
            String ids = OrderTools.getCheckedOrderIds(mListAdapter.getOrderData());
            component.setMainOrderId(ids);
            OrderProfiler.onClick(new String[] { b.code });
            postEvent(8, new EventParam(b, component));
        }
    }

    /**
     * Wraps the id and payload in an anonymous Event and posts it to the event cluster for the
     * activity's namespace.
     */
    protected void postEvent(final int eventId, final Object param) {
        Event event = new Event() {
            @Override
            public int getEventId() {
                return eventId;
            }

            @Override
            public Object getParam() {
                return param;
            }
        };
        EventCenterCluster.getInstance(mAbsAct.getNameSpace()).postEvent(event);
    }

    /**
     * 保存第一个item的位置
     */
    private void saveSelectionFromTop() {
        // Records the first visible row index and its top offset in pixels. If no child is laid
        // out, the offset keeps its previous value.
        TListView listView = getCurrentListView();
        if (listView != null) {
            int position = listView.getFirstVisiblePosition();
            this.mFirstItemPosition = position;
            View firstView = listView.getChildAt(0);
            if (firstView != null) {
                this.mFirstItemTop = listView.getChildAt(0).getTop();
            }
        }
    }

    /**
     * 判断是否要保持滚动位置
     */
    private void restoreSelectionFromTop() {
        // The position is restored only on API 21 and above, and both values are cleared in every
        // case, so a saved position applies to one load. Example: a saved (5, -40) puts row 5
        // forty pixels above the list top.
        if (mFirstItemPosition != -1 && mFirstItemTop != -1) {
            TListView mListView = getCurrentListView();
            if (mListView != null) {
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                    mListView.setSelectionFromTop(mFirstItemPosition, mFirstItemTop);
                }
            }
        }
        mFirstItemPosition = -1;
        mFirstItemTop = -1;
    }

    /**
     * Returns the info of the current tab; the empty-result path reads it to choose the
     * recommendation tab code.
     */
    public BasicInfo getCurrentTab() {
        return mCurrentBasicInfo;
    }

    /**
     * Uses only the first wallet component found, and reports exposure for each wallet item that
     * has exposure data; items without it are skipped.
     */
    private void exposureOrderWallet(List<OrderCell> orderCells) {
        if (orderCells == null) {
            return;
        }
        //查找是否存在钱包信息
        OrderWalletComponent component =
                (OrderWalletComponent) findComponent(orderCells, ComponentTag.ORDER_WALLET);
        if (component == null) {//不存在钱包信息
            return;
        }
        OrderWalletComponent.OrderWalletFiled field = component.getField();
        if (field == null || field.walletlist == null || field.walletlist.size() == 0) {//没有数据
            return;
        }
        //进行UT暴光
        for (OrderWalletComponent.WalletItem item : field.walletlist) {
            if (item.ut == null || item.ut.exposure == null) {
                continue;
            }
            OrderProfiler.onExposureArg(item.ut.exposure);
        }
    }

    /**
     * Scans cells in list order and returns the first BIZ component with the given tag, or null if
     * no cell has one.
     */
    private Component findComponent(List<OrderCell> orderCellList, ComponentTag componetTag) {
        if (orderCellList == null) {
            return null;
        }
        Component returnComponent = null;
        for (OrderCell orderCell : orderCellList) {
            returnComponent =
                    orderCell.getComponent(ComponentType.BIZ, componetTag);
            if (returnComponent != null) {
                return returnComponent;
            }
        }
        return null;
    }

}
