/*
 * Drives a paged order list: each request goes through LogisticsListBusiness, which holds the
 * current page and a loading flag, and the success callback appends rows to LogisticsListAdapter
 * and decides whether the footer shows "more" or "finished". Pages hold ten rows, and scrolling to
 * the last row requests the next page. Pull-to-refresh cancels the pending task and restarts from
 * page 1. A failed request leaves the page number unchanged, so the next scroll retries that page,
 * and the CommonLoadingView switches to a network-error state whose reload click calls back into
 * show().
 */
package com.taobao.htao.android.bundle.mytaobao.presenter;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.mvc.mvc.TPresenter;
import com.alibaba.taffy.net.TNetTask;
import com.alibaba.taffy.net.exception.TRemoteError;
import com.alibaba.taffy.net.listener.ErrorListener;
import com.alibaba.taffy.net.listener.SuccessListener;
import com.alibaba.taffy.net.response.Response;
import com.taobao.htao.android.bundle.mytaobao.R;
import com.taobao.htao.android.bundle.mytaobao.adapter.LogisticsListAdapter;
import com.taobao.htao.android.bundle.mytaobao.business.LogisticsListBusiness;
import com.taobao.htao.android.bundle.mytaobao.model.logisticslist.MtopHtaoOrderQueryResponse;
import com.taobao.htao.android.common.PageMoreHintView;
import com.taobao.htao.android.common.bussiness.CommonLoadingView;
import com.taobao.htao.android.common.utils.ToastUtils;
import com.taobao.login4android.Login;

public class LogisticsListPresenter extends TPresenter implements View.OnClickListener {
    private static final String TAG = "LogisticsListPresenter";

    private LogisticsListAdapter logisticsListAdapter;   //物流详情的适配器
    private ListView orderList;                          //物流详情界面的数据展示的接口
    private LinearLayout logisticsNoDataTip;             //“没有数据”提示的View。
    private final ViewGroup container;                   //界面展示，loading时候所需要用到的容器
    private final View mHolder;                          //界面holder
    /**
     * Shared paging state: the page number and loading flag kept here are read by the scroll
     * listener, the refresh listener and both request callbacks.
     */
    private LogisticsListBusiness logisticsListBusiness = new LogisticsListBusiness();    //物流详情业务
    private final SwipeRefreshLayout swipeLayout;        //下拉刷新控件
    private TNetTask<Response<MtopHtaoOrderQueryResponse>> logisticsListTask;   //物流详情TNetTask
    private PageMoreHintView viewFooter;     //正在加载中，更多
    private final CommonLoadingView mLoadingDialog; //loading页
    private boolean pageLoadFailed;                 //上一次请求失败，滚动时重试同一页

    public LogisticsListPresenter(Context tContext, View holder) {
        super(tContext);
        this.orderList = (ListView) holder.findViewById(R.id.order_list);
        this.logisticsNoDataTip = (LinearLayout) holder.findViewById(R.id.logistics_no_data_tip);
        this.container = (ViewGroup) holder.findViewById(R.id.logistics_container);

        //下拉刷新控件
        this.swipeLayout = (SwipeRefreshLayout) holder.findViewById(R.id.logistics_swipe_layout);
        swipeLayout.setColorSchemeResources(R.color.orange);
        swipeLayout.setEnabled(true);
        this.mLoadingDialog = new CommonLoadingView(tContext);

        //重新加载
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pending task is cancelled and the adapter cleared before reloading, so rows
                // from the previous pass are not mixed with page 1. The footer goes back to
                // MORE_TO_LOADING because an earlier pass may have left it FINISHED, which would
                // stop scroll paging.
                swipeLayout.setRefreshing(true);
                if (logisticsListTask != null) {
                    logisticsListTask.cancel(true);
                }
                logisticsListBusiness.setCurrPage(1);
                logisticsListAdapter.clear();
                if (viewFooter != null) {
                    viewFooter.changeMode(PageMoreHintView.LOADING_STATE.MORE_TO_LOADING);
                }
                showLogisticsListInfo();
            }
        });
        orderList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is enabled only while the list sits at its top, so a downward
                // drag in mid-list scrolls instead of refreshing.
                if (listIsAtTop()) {
                    swipeLayout.setEnabled(true);
                } else {
                    swipeLayout.setEnabled(false);
                }

                if (!logisticsListBusiness.isLoading() && viewFooter != null) {
                    // totalItemCount includes the footer row, so fewer than 10 items cannot be a
                    // full page of ten, and paging is marked finished.
                    if (totalItemCount < 10) {
                        viewFooter.changeMode(PageMoreHintView.LOADING_STATE.FINISHED);
                    } else if (viewFooter.getmCurrstate() != PageMoreHintView.LOADING_STATE.FINISHED) {
                        // Reaching the last item triggers the next request, and the isLoading()
                        // check above stops repeated scroll callbacks from firing a second one
                        // while it is in flight. After a failure the page is not advanced, so the
                        // same page is requested again.
                        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                            viewFooter.changeMode(PageMoreHintView.LOADING_STATE.MORE_TO_LOADING);
                            if (!pageLoadFailed) {
                                logisticsListBusiness.nextPage();
                            }
                            showLogisticsListInfo();
                        }
                    }
                }
            }
        });
        this.mHolder = holder;
        init();
    }

    /**
     * True when the list has no child views or its first child's top edge is at 0.
     */
    private boolean listIsAtTop() {
        if (orderList.getChildCount() == 0) {
            return true;
        }
        return orderList.getChildAt(0).getTop() == 0;
    }

    private void init() {
        // The footer is added before setAdapter because older Android releases reject
        // addFooterView once an adapter is set.
        if (viewFooter == null) {
            addFooterView();
        }
        logisticsListAdapter = new LogisticsListAdapter(this.context);
        orderList.setAdapter(logisticsListAdapter);
    }

    /**
     * 添加加载更多的底部视图
     */
    private void addFooterView() {
        viewFooter = (PageMoreHintView) LayoutInflater.from(this.context).inflate(R.layout.common_view_page_more_hint, orderList, false);
        orderList.addFooterView(viewFooter);
    }

    /**
     * 显示物流信息列表
     */
    private void showLogisticsListInfo() {
        // Marks the business as loading before the request so onScroll stops issuing more, and
        // both callbacks clear the mark. The returned task is kept so refresh and destroy can
        // cancel it.
        logisticsListBusiness.loadingStart();
        logisticsListTask = logisticsListBusiness.queryLogistics(new SuccessListener<MtopHtaoOrderQueryResponse>() {
            @Override
            public void onSuccess(MtopHtaoOrderQueryResponse mtopHtaoOrderQueryResponse) {
                swipeLayout.setRefreshing(false);
                logisticsListBusiness.loadingFinish();
                pageLoadFailed = false;
                if (mHolder != null && context != null) {
                    mLoadingDialog.dismiss(container);
                    Boolean isEmptyOrderList = mtopHtaoOrderQueryResponse.getData().getOrderList().isEmpty();
                    // The page count is the total rounded up to tens. A totalCount of 25 gives 2 +
                    // 1 = 3, so page 3 or later marks the footer FINISHED, while 20 gives exactly
                    // 2.
                    int pageTotalCount = (int) (mtopHtaoOrderQueryResponse.getData().getTotalCount() / 10) + (mtopHtaoOrderQueryResponse.getData().getTotalCount() % 10 == 0 ? 0 : 1);
                    if (logisticsListBusiness.getCurrPage() >= pageTotalCount) {
                        viewFooter.changeMode(PageMoreHintView.LOADING_STATE.FINISHED);
                    }
                    // An empty result on page 1 means there are no orders, so the no-data tip
                    // replaces the list. An empty later page just appends nothing.
                    if (isEmptyOrderList && logisticsListBusiness.getCurrPage() == 1) {
                        logisticsNoDataTip.setVisibility(View.VISIBLE);
                        orderList.setVisibility(View.GONE);
                    } else {
                        logisticsNoDataTip.setVisibility(View.GONE);
                        orderList.setVisibility(View.VISIBLE);
                        logisticsListAdapter.addItems(mtopHtaoOrderQueryResponse.getData().getOrderList());
                        logisticsListAdapter.notifyDataSetChanged();
                        // A page shorter than ten rows is the last one, even if the total count
                        // says otherwise.
                        if (mtopHtaoOrderQueryResponse.getData().getOrderList().size() < 10) {
                            viewFooter.changeMode(PageMoreHintView.LOADING_STATE.FINISHED);
                        }
                    }
                }
            }
        }, new ErrorListener() {
            @Override
            public void onError(TRemoteError tRemoteError) {
                swipeLayout.setRefreshing(false);
                logisticsListBusiness.loadingFinish();
                pageLoadFailed = true;
                try {
                    if (context != null) {
                        // The return code is checked and the message shown only when a network
                        // response exists. One specific return code also calls Login.login(true)
                        // before the toast.
                        if (tRemoteError.getNetworkResponse() != null) {
                            if (StringUtil.equals(tRemoteError.getNetworkResponse().getRetCode(), "FAIL_SYS_ILEGEL_SIGN")) {
                                Login.login(true);
                            }
                            ToastUtils.show(context, tRemoteError.getNetworkResponse().getRetMsg());
                        }
                        // The error state's reload click is routed to onClick, which shows the
                        // loading view again and re-requests the current page.
                        mLoadingDialog.switchTo(CommonLoadingView.DIALOG_STATE.NETWORK_ERROR);
                        mLoadingDialog.setReloadClickListener(LogisticsListPresenter.this);
                    }
                } catch (Exception e) {
                }

            }
        });
    }

    /**
     * 展示界面
     */
    public void show() {
        // Shows the loading view in the container, then requests whatever page the business
        // currently holds; onSuccess dismisses the view.
        mLoadingDialog.showInParent(container);
        showLogisticsListInfo();
    }

    @Override
    public void onClick(View v) {
        show();
    }

    @Override
    protected void onDestroy(Context context) {
        super.onDestroy(context);
        // Cancels any request still pending when the presenter is destroyed.
        if (this.logisticsListTask != null) {
            this.logisticsListTask.cancel(true);
        }
    }

}
