/*
 * Order search result screen, built on the core search result activity. onNew registers the
 * providers under the "orderSearch" name. onCreate sets up the public menu, the error-view switch,
 * a WindVane plugin and the order kit loader. errorViewSwitchHelper picks the look of both the
 * limit dialog and the list error view, and whether a custom error holder is installed: either the
 * TB widgets or the superclass defaults. onResume retitles the page and hides the search button. A
 * payment-success broadcast refreshes My Taobao and the order list.
 */
package com.taobao.order.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.base.Versions;
import com.taobao.android.order.kit.render.CellHolderIndexImp;
import com.taobao.htao.android.R;
import com.taobao.order.common.IEventRegister;
import com.taobao.order.common.helper.ActivityHelper;
import com.taobao.order.common.helper.FrameHolderIndexImp;
import com.taobao.order.common.helper.FrameViewType;
import com.taobao.order.event.EventRegister;
import com.taobao.order.helper.ErrorViewSwitchHelper;
import com.taobao.order.helper.TBRefreshOrder;
import com.taobao.order.holder.ListTopBarHolder;
import com.taobao.order.holder.TBErrorHolder;
import com.taobao.order.list.utils.OrderListViewHelper;
import com.taobao.order.list.utils.OrderTools;
import com.taobao.order.provider.AppProvider;
import com.taobao.order.provider.ClientHolderProvider;
import com.taobao.order.provider.ImageProvider;
import com.taobao.order.provider.LogProvider;
import com.taobao.order.provider.NavigateProvider;
import com.taobao.order.provider.ProfileClickProvider;
import com.taobao.order.provider.ProfileTimeProvider;
import com.taobao.order.provider.ProfileWarnProvider;
import com.taobao.order.provider.RecommendViewProvider;
import com.taobao.order.utils.OrderProfiler;
import com.taobao.tao.purchase.inject.InjectEngine;
import com.taobao.uikit.actionbar.ITBPublicMenu;
import com.taobao.uikit.actionbar.TBPublicMenu;
import com.taobao.uikit.extend.component.TBErrorView;

import mtopsdk.mtop.domain.MtopResponse;

public class OrderSearchResultActivity extends com.taobao.order.list.OrderCoreSearchResultActivity implements
                                                                                                         ITBPublicMenu {
    private TBPublicMenu mPublicMenu;

    /**
     * Limit dialog used when the TB error view is off; created on first use and then reused.
     */
    private LimitDialogHelper mLimitHelper;
    /**
     * Created lazily by getEventRegisterInternal, so onDestroy only tears it down if it was ever
     * requested.
     */
    private EventRegister     mEventRegister;
    private ErrorViewSwitchHelper errorViewSwitchHelper;
    /**
     * Limit dialog used when the TB error view is on; replaced each time it is shown so it carries
     * the latest response.
     */
    private TBLimitDialogHelper tbLimitDialogHelper;

    @Override
    protected void onNew() {
        super.onNew();
        InjectEngine.join("orderSearch", ImageProvider.class,
                AppProvider.class, ClientHolderProvider.class, LogProvider.class, ProfileClickProvider.class,
                ProfileTimeProvider.class, ProfileWarnProvider.class, RecommendViewProvider.class, NavigateProvider.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The menu and the switch helper are created before super.onCreate, so overrides that use
        // them, such as replaceHolderFactory, find them set even if the superclass reaches them
        // during its own onCreate.
        mPublicMenu = new TBPublicMenu(this);
        errorViewSwitchHelper = new ErrorViewSwitchHelper();
        super.onCreate(savedInstanceState);
        initSystemBarStyle(0x444444);
        //设置对外导入类
        WVPluginManager.registerPlugin("TBRefreshOrder", TBRefreshOrder.class, true);
        OrderTools.initOrderKitLoader(this);
    }

    @Override
    protected void onDestroy() {
        // The event register is destroyed after the superclass has finished its own teardown.
        super.onDestroy();

        if (mEventRegister != null) {
            mEventRegister.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPublicMenu != null) {
            mPublicMenu.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The title and content description are reset on every resume; the content description is
        // the title text with a fixed prefix.
        TextView titleTv = (TextView) findViewById(R.id.order_list_title);

        if (titleTv != null) {
            titleTv.setText("搜索结果");
            titleTv.setContentDescription("离开" + titleTv.getText());
        }

        View search = findViewById(R.id.btn_search);
        if (search != null) {
            search.setVisibility(View.GONE);
        }

        if (mPublicMenu != null) {
            mPublicMenu.onResume();
        }

    }

    @Override
    public Bundle pageUserInfo() {

        return null;
    }

    @Override
    public TBPublicMenu getPublicMenu() {
        return mPublicMenu;
    }

    @Override
    public IEventRegister getEventRegister() {
        return getEventRegisterInternal();
    }

    /**
     * The first call creates the register, initialises it with this activity's namespace and
     * registers the normal events. Later calls return the same instance.
     */
    private IEventRegister getEventRegisterInternal() {
        if (mEventRegister == null) {
            mEventRegister = new EventRegister();
            mEventRegister.init(getNameSpace(), this, this);
            mEventRegister.registerNormalEvent();
        }

        return mEventRegister;

    }

    @Override
    public void setLimitViewVisible(boolean visible, MtopResponse mRes) {
        if (errorViewSwitchHelper.isTBErrorView()) {
            // hiding must act on the dialog that is already shown
            if (visible || tbLimitDialogHelper == null) {
                if (tbLimitDialogHelper != null) {
                    tbLimitDialogHelper.setDialogVisible(false);
                }
                tbLimitDialogHelper = new TBLimitDialogHelper(this, mRes);
            }
            tbLimitDialogHelper.setDialogVisible(visible);
        } else {
            // Here mRes is not used; one helper is kept and toggled.
            if (mLimitHelper == null) {
                mLimitHelper = new LimitDialogHelper(this);
            }
            mLimitHelper.setDialogVisible(visible);
        }

    }

    @Override
    public void setOrderListErrorView(MtopResponse mRes, View view, final OrderListViewHelper.OrderListReLoadListener listener) {
        if (errorViewSwitchHelper.isTBErrorView()) {
            // In TB mode the supplied view must contain tb_order_error_view; its left button
            // reloads through the listener and logs a "reload" click.
            TBErrorView tbOrderErrorView = (TBErrorView) view.findViewById(R.id.tb_order_error_view);
            tbOrderErrorView.setButton(TBErrorView.ButtonType.BUTTON_LEFT, "刷新", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.reLoad();
                    }
                    OrderProfiler.onClick(new String[] { "reload" });
                }
            });
            // Error details are only filled in when a response is given; otherwise the view keeps
            // its current error content.
            if (mRes != null) {
                tbOrderErrorView.setError(com.taobao.uikit.extend.component.error.Error.Factory.fromMtopResponse(
                        mRes.getResponseCode(), mRes.getMappingCode(),
                        mRes.getRetCode(), mRes.getRetMsg()));
            }

        } else {
            super.setOrderListErrorView(mRes, view, listener);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes a shown limit dialog from mLimitHelper and consumes the key; in every other
        // case the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mLimitHelper != null && mLimitHelper.isShowing()) {
                mLimitHelper.setDialogVisible(false);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void replaceHolderFactory(FrameHolderIndexImp pageIndex, CellHolderIndexImp cellIndex) {
        // The list top bar holder factory is always swapped in; the TB error holder factory is
        // added only when the TB error view is on.
        if (pageIndex != null) {
            pageIndex.add(FrameViewType.LIST_TOP_BAR_VIEW.getDesc(), new ListTopBarHolder.Factory());

            if (errorViewSwitchHelper.isTBErrorView()) {
                pageIndex.add(FrameViewType.ERROR_VIEW.getDesc(), new TBErrorHolder.Factory());
            }
        }
    }

    protected BroadcastReceiver getAliPayReceiver() {
        return receiver;
    }

    /**
     * Refreshes My Taobao and the order list when the Alipay pay-success action arrives; other
     * intents and null are ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            //通过action获取当前返回值
            if (intent != null && TextUtils.equals("com.alipay.android.app.pay.ACTION_PAY_SUCCESS", intent.getAction())) {
                ActivityHelper.refreshMyTaoBao(OrderSearchResultActivity.this);
                ActivityHelper.refreshOrderList(OrderSearchResultActivity.this);
            }
        }
    };

    @Override
    protected boolean isDebug() {
        return Versions.isDebug();
    }
}
