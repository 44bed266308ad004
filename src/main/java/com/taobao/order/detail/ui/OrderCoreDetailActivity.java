/*
 * Hosts an order detail page: onCreate reads the order id and archive flag from the launching
 * intent, then either hands off to an H5 page when a degrade URL applies or builds the top bar,
 * loading and error frame holders into their layout containers. Loading runs through a
 * QueryDetailClient that refreshActivity cancels and restarts, and results reach onData, where a
 * lazily created OrderDetailHelper renders them. Limit and network-error callbacks toggle a dialog
 * or swap the error view for the content container. A broadcast receiver sets mNeedRefresh so that
 * onResume, or the broadcast itself when it asks for an immediate refresh, reloads the page. The
 * activity also acts as snapshot manager, monitor and dynamic switch, keeping the first snapshot
 * and the page enter time.
 */
package com.taobao.order.detail.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.base.Versions;
import com.taobao.android.order.kit.dynamic.ISnapshotManager;
import com.taobao.android.order.kit.monitor.IMonitor;
import com.taobao.android.order.kit.render.DebugInterface;
import com.taobao.htao.android.R;
import com.taobao.order.cell.OrderCell;
import com.taobao.order.common.AbsActivity;
import com.taobao.order.common.AbsFrameHolder;
import com.taobao.order.common.IClientListener;
import com.taobao.order.common.IDynamic;
import com.taobao.order.common.IEventRegister;
import com.taobao.order.common.OrderOrangeConfig;
import com.taobao.order.common.helper.ActivityHelper;
import com.taobao.order.common.helper.BroadcastHelper;
import com.taobao.order.common.helper.FrameHolderIndexImp;
import com.taobao.order.common.helper.FrameViewType;
import com.taobao.order.common.helper.OrderUtils;
import com.taobao.order.common.helper.ResponseHelper;
import com.taobao.order.common.widget.DefaultLimitDialog;
import com.taobao.order.component.basic.LabelComponent;
import com.taobao.order.component.biz.DynamicComponent;
import com.taobao.order.component.biz.StorageComponent;
import com.taobao.order.detail.client.QueryDetailClient;
import com.taobao.order.detail.ui.utils.ParseParam;
import com.taobao.order.protocol.NavigateProtocol;
import com.taobao.order.utils.OrderProfiler;
import com.taobao.order.utils.WarnCode;
import com.taobao.tao.purchase.inject.ExternalInject;
import com.taobao.tao.purchase.inject.InjectEngine;
import com.taobao.tao.purchase.inject.Lazy;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

/** 详情Activity */
public class OrderCoreDetailActivity extends AbsActivity implements ISnapshotManager, IMonitor, DebugInterface, IClientListener, IDynamic, PageLoadMonitor {
    /**
     * Null until onCreate; an empty id finishes the activity there, and refreshActivity returns
     * early while it stays empty.
     */
    protected String        mOrderId        = null;
    /**
     * Raw archive flag from the intent, appended verbatim to the H5 degrade URL; isArchive turns
     * it into the boolean sent with the query.
     */
    private String          mArchive        = "";

    private View mErrorView;
    /**
     * Filled in onCreate in the order top bar, loading, error; an entry is added even when create
     * returned null, so the list may hold nulls when it is passed to OrderUtils.onDestroyHolder.
     */
    private ArrayList<AbsFrameHolder> mHolderLists = new ArrayList<AbsFrameHolder>();

    /**
     * Set by InjectEngine.inject in the constructor, so it is ready by the time onCreate tries the
     * degrade redirect.
     */
    @ExternalInject
    public Lazy<NavigateProtocol> mNavigate;



    /**
     * Created on the first visible limit callback and reused afterwards; the back key closes it
     * while it is showing.
     */
    private DefaultLimitDialog mDefaultDialog;
    /**
     * Created on the first refreshActivity and reused; onDestroy cancels it and clears the
     * reference.
     */
    private QueryDetailClient mQueryDetailClient;
    private OrderDetailHelper mDetailHelper;

    private boolean isDynamicOpen = false;// 是否使用动态化
    /**
     * Keeps only the first snapshot passed to snapshotUpdate; later ones are ignored.
     */
    private Object dynamicSnapshot;
    private boolean useDynamicXPoint = false;
    /**
     * Set once at construction and again at the start of onCreate; getPageEnterTime returns it.
     */
    private long onCreateTime = System.currentTimeMillis();

    public OrderCoreDetailActivity() {
        InjectEngine.inject(this);
        isDynamicOpen = OrderOrangeConfig.isDynamicOpen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Taken before super.onCreate so the enter time includes the base class setup.
        onCreateTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        mOrderId = ParseParam.getOrderId(getIntent());
        // Returning here skips registering the receiver and building views; onDestroy tolerates
        // that.
        if (TextUtils.isEmpty(mOrderId)) {
            finish();
            return;
        }

        mArchive = ParseParam.getIsArchive(getIntent());

        // Example: with degrade URL U, id 123 and empty archive, the opened URL is
        // U&bizOrderId=123&archive=.
        String h5 = getDegradeH5();
        if (!TextUtils.isEmpty(h5) && isDegradeToH5(h5)) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(h5).append("&").append("bizOrderId").append("=").append(mOrderId)
                    .append("&").append("archive").append("=").append(mArchive);
            // When no NavigateProtocol is available the redirect is skipped and the native page is
            // built instead.
            if (null != mNavigate) {
                NavigateProtocol navigate = mNavigate.get();
                if (null != navigate) {
                    navigate.openUrl(this, buffer.toString());
                    finish();
                    return;
                }
            }
        }

        // The result is discarded; a subclass whose getEventRegister creates a register gets it
        // set up here, before the layout is inflated.
        getEventRegister();

        setContentView(R.layout.order_detail_activity);

        AbsFrameHolder holder;
        FrameHolderIndexImp pageHolderIndex = FrameHolderIndexImp.INSTANCE;

        // Holders come from the shared FrameHolderIndexImp, keyed by the FrameViewType
        // description, so whichever factory is registered for a key decides the view.
        holder = pageHolderIndex.create(FrameViewType.DETAIL_TOP_BAR_VIEW.getDesc(), this);
        if (null != holder) {
            holder.setParentContainer(R.id.order_top_bar).makeView();
        }
        mHolderLists.add(holder);

        // 组装loading view
        holder = pageHolderIndex.create(FrameViewType.LOADING_VIEW.getDesc(), this);
        if (null != holder) {
            holder.setParentContainer(R.id.mask_layout).makeView();
        }
        mHolderLists.add(holder);

        // 组装error view
        holder = pageHolderIndex.create(FrameViewType.ERROR_VIEW.getDesc(), this);
        if (null != holder) {
            holder.setParentContainer(R.id.order_net_error_view).makeView();
        }
        mHolderLists.add(holder);

        // The SHOW_PAGE timing started here ends in onData after the first render.
        OrderProfiler.commitBegin(WarnCode.MODULE, WarnCode.FROM_DETAIL, WarnCode.SHOW_PAGE);
        setTitle(getString(R.string.order_detail));
        // Registered only on this path; onDestroy unregisters it.
        BroadcastHelper.registerReceiver(this, mBroadcastReceiver);
        useDynamicXPoint = OrderOrangeConfig.useDynamicXPoint();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set by the receiver when a refresh was requested without the immediate
        // option.
        if (mNeedRefresh) {
            refreshActivity();
            mNeedRefresh = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBroadcastReceiver != null) {
            // Exceptions are swallowed because the receiver is not registered when onCreate
            // finished early.
            try {
                unregisterReceiver(mBroadcastReceiver);
            } catch (Exception e) {
            }
            mBroadcastReceiver = null;
        }

        if (null != mQueryDetailClient) {
            // Cancelling stops a pending query from calling back into a destroyed activity.
            mQueryDetailClient.cancel();
            mQueryDetailClient = null;
        }

        OrderUtils.onDestroyHolder(mHolderLists);
    }

    @Override
    public String getUTPageName() {
        return "OrderDetail";
    }

    @Override
    public IEventRegister getEventRegister() {
        return null;
    }

    private boolean isArchive() {
        // Example: "1", "TRUE" and "true" count as archived; "" or "0" do not.
        return "1".equals(mArchive) || "true".equalsIgnoreCase(mArchive);
    }

    @Override
    public void refreshActivity() {
        super.refreshActivity();

        if (TextUtils.isEmpty(mOrderId)) {
            return;
        }

        if (null == mQueryDetailClient) {
            mQueryDetailClient = new QueryDetailClient(this, this, this);
        }
        // Cancelling before init keeps an earlier in-flight request from delivering a stale result
        // over the new one.
        mQueryDetailClient.cancel();
        ActivityHelper.showLoadingMaskLayout(OrderCoreDetailActivity.this);

        // The client is given this activity for all three constructor roles and queries the
        // current id and archive state.
        mQueryDetailClient.init(mOrderId, isArchive());
        mQueryDetailClient.start();
    }

    @Override
    public void onData(StorageComponent component, DynamicComponent dynamicComponent, List<OrderCell> layoutCells, LabelComponent tlog) {
        OrderProfiler.commitBegin(WarnCode.MODULE, WarnCode.FROM_DETAIL, WarnCode.UI_RENDER_TIME);
        // The helper is built once, so only the dynamic component from the first response is used;
        // later calls pass theirs only through invoke arguments.
        if (null == mDetailHelper) {
            mDetailHelper = new OrderDetailHelper(this, this, dynamicComponent);
        }
        mDetailHelper.invoke(component, layoutCells, tlog);
        OrderProfiler.commitEnd(WarnCode.MODULE, WarnCode.FROM_DETAIL, WarnCode.UI_RENDER_TIME);
        OrderProfiler.commitEnd(WarnCode.MODULE, WarnCode.FROM_DETAIL, WarnCode.SHOW_PAGE);
    }

    @Override
    public void setLimitViewVisible(boolean visible, MtopResponse response) {
        super.setLimitViewVisible(visible, response);
        if (visible) {
            if (null == mDefaultDialog) {
                mDefaultDialog = new DefaultLimitDialog(this);
                mDefaultDialog.setOnRefreshListener(new DefaultLimitDialog.OnLimitRefreshListener() {
                    @Override
                    public void onLimitRefresh() {
                        refreshActivity();
                    }
                });
            }
            // Showing is skipped while finishing so the dialog is not attached to a closing
            // window.
            if (!isFinishing()) {
                mDefaultDialog.show();
            }
        } else {
            if (null != mDefaultDialog) {
                mDefaultDialog.dismiss();
            }
        }
    }

    @Override
    public void setNetErrorLayoutVisible(boolean visible, MtopResponse response) {
        super.setNetErrorLayoutVisible(visible, response);

        // The error view is cached after the first lookup; the content container is looked up on
        // each call.
        if (null == mErrorView) {
            mErrorView = findViewById(R.id.order_net_error_view);
        }
        View normalLayout = findViewById(R.id.order_detail_container);
        if (visible) {
            setNetErrorView(mErrorView, response);
            mErrorView.setVisibility(View.VISIBLE);
            normalLayout.setVisibility(View.GONE);
        } else {
            mErrorView.setVisibility(View.GONE);
            normalLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the server's system error tip, or the default network error string when it is empty,
     * and replaces the retry listener on each call.
     */
    public void setNetErrorView(View errorView, MtopResponse response) {
        String retMessage = ResponseHelper.getSystemErrorTips(response);
        if (TextUtils.isEmpty(retMessage)) {
            retMessage = getString(R.string.net_error_tips);
        }
        TextView errorTip = (TextView) errorView.findViewById(R.id.tv_error_tips);
        errorTip.setText(retMessage);

        errorView.findViewById(R.id.button_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshActivity();
            }
        });
        OrderProfiler.e(TAG, "setNetErrorView", "title：" + retMessage);
    }

    @Override
    public String getNameSpace() {
        // Unique per instance through hashCode; the prefix is always the simple name of this
        // class, even in subclasses.
        return OrderCoreDetailActivity.class.getSimpleName() + this.hashCode();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // The back key is consumed only to close the limit dialog; otherwise normal back handling
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && mDefaultDialog != null && mDefaultDialog.isShowing()) {
            mDefaultDialog.dismiss();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    /** 订单详情动态化开关 */
    @Override
    public boolean isDynamicOpen() {
        return isDynamicOpen;
    }

    @Override
    public void snapshotUpdate(Object snapShot) {
        if (null == this.dynamicSnapshot) {
            this.dynamicSnapshot = snapShot;
        }
    }

    @Override
    public Object getPreviousSnapshot() {
        return this.dynamicSnapshot;
    }

    @Override
    public boolean isDebugEnvironment() {
        return Versions.isDebug();
    }

    @Override
    public boolean isPerformanceMonitorOpen() {
        return useDynamicXPoint;
    }

    @Override
    public String getCurrentPage() {
        return "OrderDetail";
    }

    @Override
    public long getPageEnterTime() {
        return onCreateTime;
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getBooleanExtra("orderDetailNeedRefresh", false)) {
                    mNeedRefresh = true;
                }

                // A refresh runs immediately only when flagged; the flag may also remain from an
                // earlier broadcast that did not ask for immediate refresh.
                if (mNeedRefresh && intent.getBooleanExtra("immediatelyRefresh", false)) {
                    refreshActivity();
                    mNeedRefresh = false;
                }
            } catch (Exception e) {
            }
        }

    };
}
