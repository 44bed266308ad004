/*
 * Extends the core order detail page with a public menu, an event register and a choice between
 * two error and limit display styles. onNew joins the order providers under the "orderDetail" key;
 * onCreate creates the menu and error style helper before the base onCreate runs, so both exist
 * for anything that base setup calls, then registers the refresh JS plugin and the kit loader.
 * ErrorViewSwitchHelper decides whether errors use TBErrorView and TBLimitDialog or the default
 * tip view and LimitDialog, and replaceHolderFactory installs the matching frame holders. A
 * pay-success receiver refreshes the profile page and this detail page.
 */
package com.taobao.order.detail.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.taobao.android.base.Versions;
import com.taobao.android.order.kit.render.CellHolderIndexImp;
import com.taobao.htao.android.R;
import com.taobao.order.common.IEventRegister;
import com.taobao.order.common.OrderOrangeConfig;
import com.taobao.order.common.helper.ActivityHelper;
import com.taobao.order.common.helper.FrameHolderIndexImp;
import com.taobao.order.common.helper.FrameViewType;
import com.taobao.order.event.EventRegister;
import com.taobao.order.helper.ErrorViewSwitchHelper;
import com.taobao.order.helper.TBRefreshOrder;
import com.taobao.order.holder.DetailTopBarHolder;
import com.taobao.order.holder.TBErrorHolder;
import com.taobao.order.holder.WrapperConstants;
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
import com.taobao.order.widget.TBLimitDialog;
import com.taobao.tao.purchase.inject.InjectEngine;
import com.taobao.tao.util.LimitDialog;
import com.taobao.uikit.actionbar.ITBPublicMenu;
import com.taobao.uikit.actionbar.TBPublicMenu;
import com.taobao.uikit.extend.component.TBErrorView;
import com.taobao.uikit.extend.component.error.Error;

import mtopsdk.mtop.domain.MtopResponse;

public class OrderDetailActivity extends OrderCoreDetailActivity implements ITBPublicMenu {
    /**
     * Forwarded the activity's onResume and onPause.
     */
    private TBPublicMenu mPublicMenu;

    /**
     * Created lazily by getEventRegisterInternal, first reached from the base onCreate, and
     * destroyed in onDestroy.
     */
    private EventRegister mEventRegister;
    private LimitDialog mDialog;
    private ErrorViewSwitchHelper errorViewSwitchHelper;
    /**
     * Rebuilt on every visible limit callback so it carries the latest response.
     */
    private TBLimitDialog tbLimitDialog;

    @Override
    protected void onNew() {
        super.onNew();
        // The listed provider classes are joined under the "orderDetail" key for the injection
        // engine.
        InjectEngine.join("orderDetail",
                ImageProvider.class,
                AppProvider.class,
                ClientHolderProvider.class,
                LogProvider.class,
                ProfileClickProvider.class,
                ProfileTimeProvider.class,
                ProfileWarnProvider.class,
                RecommendViewProvider.class,
                NavigateProvider.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mPublicMenu = new TBPublicMenu(this);
        this.errorViewSwitchHelper = new ErrorViewSwitchHelper();
        // Must follow the two assignments above, because the base onCreate drives callbacks that
        // use the event register and the error style helper.
        super.onCreate(savedInstanceState);
        initSystemBarStyle(0xFFFFFF);

        // Exposes TBRefreshOrder to WindVane pages under that name.
        WVPluginManager.registerPlugin("TBRefreshOrder", TBRefreshOrder.class, true);
        setTitle(getString(R.string.order_detail));
        OrderTools.initOrderKitLoader(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPublicMenu != null) {
            mPublicMenu.onResume();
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
    public TBPublicMenu getPublicMenu() {
        return mPublicMenu;
    }

    @Override
    protected void onDestroy() {
        // The base cleanup runs first, cancelling the query client, before the event register is
        // destroyed.
        super.onDestroy();
        if (mEventRegister != null) {
            mEventRegister.onDestroy();
        }
    }

    @Override
    public IEventRegister getEventRegister() {
        return getEventRegisterInternal();
    }

    private IEventRegister getEventRegisterInternal() {
        // The register is tied to this instance through getNameSpace and registers the normal
        // events once.
        if (null == mEventRegister) {
            mEventRegister = new EventRegister();
            mEventRegister.init(getNameSpace(), this, this);
            mEventRegister.registerNormalEvent();
        }
        return mEventRegister;
    }

    @Override
    public void setLimitViewVisible(boolean visible, MtopResponse response) {
        OrderProfiler.e(TAG, "setLimitViewVisible", "visible: "+visible);
        // The error style helper chooses between TBLimitDialog and the reusable LimitDialog.
        if (errorViewSwitchHelper.isTBErrorView()) {
            // TBErrorView 显示样式
            if (visible) {
                // Any earlier dialog is dismissed before a new one is made, so only one is shown
                // at a time.
                if (null != tbLimitDialog) {
                    tbLimitDialog.dismiss();
                }
                tbLimitDialog = new TBLimitDialog(this, response);
                tbLimitDialog.setOnRefreshListener(new TBLimitDialog.OnLimitRefreshListener() {
                    @Override
                    public void onLimitRefresh() {
                        refreshActivity();
                    }
                });
                if (!isFinishing()) {
                    tbLimitDialog.show();
                }
            } else {
                if (null != tbLimitDialog) {
                    tbLimitDialog.dismiss();
                }
            }
        } else {
            // 流控的弹框样式
            if (visible) {
                // Unlike the TB style, this dialog is created once and reused for later calls.
                if (null == mDialog) {
                    mDialog = new LimitDialog(this);
                    mDialog.setDialogType(1);
                    mDialog.setOnRefreshListener(new LimitDialog.OnLimitRefreshListener() {
                        @Override
                        public void onLimitRefresh() {
                            refreshActivity();
                        }
                    });
                }
                if (!isFinishing()) {
                    mDialog.show();
                }
            } else {
                if (null != mDialog) {
                    mDialog.dismiss();
                }
            }
        }
    }

    @Override
    public void setNetErrorView(View errorView, MtopResponse response) {
        // In TB style the refresh button is always set, but the error content only when a response
        // is given.
        if (errorViewSwitchHelper.isTBErrorView()) {
            OrderProfiler.e(TAG, "setNetErrorView");
            // TBErrorView 显示方式
            TBErrorView errorView1 = (TBErrorView) errorView.findViewById(R.id.tb_order_error_view);
            errorView1.setButton(TBErrorView.ButtonType.BUTTON_LEFT, "刷新", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshActivity();
                }
            });
            if (null != response) {
                // The displayed error is built from the response code, mapping code, ret code and
                // ret message.
                Error error = Error.Factory.fromMtopResponse(response.getResponseCode(), response.getMappingCode(), response.getRetCode(), response.getRetMsg());
                errorView1.setError(error);
            }
        } else {
            super.setNetErrorView(errorView, response);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        // Only the legacy dialog is closed here; any other back handling falls to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    protected String getDegradeH5() {
        // The degrade URL comes from remote config; an empty value keeps the native page.
        return OrderOrangeConfig.getDegreadeOrderDetail();
    }

    @Override
    protected void replaceHolderFactory(FrameHolderIndexImp pageHolderIndex, CellHolderIndexImp cellIndex) {
        if (null != pageHolderIndex) {
            // 替换topBar
            pageHolderIndex.add(FrameViewType.DETAIL_TOP_BAR_VIEW.getDesc(), new DetailTopBarHolder.Factory());
            if (this.errorViewSwitchHelper.isTBErrorView()) {
                // 替换错误界面
                pageHolderIndex.add(FrameViewType.ERROR_VIEW.getDesc(), new TBErrorHolder.Factory());
            }
        }
    }

    @Override
    public Bundle pageUserInfo() {
        // Builds the page user info from this activity and the current order id.
        return WrapperConstants.getZzbDetailBundle(this, mOrderId);
    }

    @Override
    protected BroadcastReceiver getAliPayReceiver(){
        return receiver;
    }

    @Override
    protected boolean isDebug() {
        return Versions.isDebug();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only on the Alipay pay-success action, then refreshes the profile page and this
            // order detail.
            if (intent != null && TextUtils.equals("com.alipay.android.app.pay.ACTION_PAY_SUCCESS", intent.getAction())) {
                // 支付成功后刷新我的淘宝和订单详情
                ActivityHelper.refreshMyTaoBao(OrderDetailActivity.this);
                ActivityHelper.refreshOrderDetail(OrderDetailActivity.this);
            }
        }
    };
}
