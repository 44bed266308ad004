/*
 * Builds and refreshes the purchase page list from an order response, and handles order submission
 * and linkage updates. buildView parses the response bytes on a background thread through the
 * activity's BuyEngine, reorders the components, then on the main thread puts them in the adapter,
 * sets the floating address tip and registers this object as the engine's linkage delegate. The
 * engine then calls respondToLinkage: refresh actions reload the list, order actions run
 * executeCreateOrder, and every other action sends an adjust-order request. The scroll listener
 * shows or hides the address tip using addressComponentIndex, which is recomputed after each data
 * change. reloadData needs the adapter, which exists only after one successful buildView.
 */
package com.taobao.tao.purchase.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.msoautil.MSOATrackUtil;
import com.taobao.android.purchase.kit.model.ItemSyntheticComponent;
import com.taobao.tao.purchase.definition.NavigateProtocol;
import com.taobao.android.purchase.protocol.inject.wrapper.ComponentRuleSetting;
import com.taobao.android.purchase.protocol.inject.wrapper.ProfileWrapper;
import com.taobao.tao.purchase.ui.PurchaseViewInterceptor;
import com.taobao.tao.purchase.ui.adapter.PurchaseAdapter;
import com.taobao.htao.android.R;
import com.taobao.tao.purchase.PurchaseCoreActivity;
import com.taobao.tao.purchase.definition.QueryClient;
import com.taobao.tao.purchase.inject.ExternalInject;
import com.taobao.tao.purchase.inject.InjectEngine;
import com.taobao.tao.purchase.inject.Lazy;
import com.taobao.tao.purchase.monitor.IMonitor;
import com.taobao.tao.purchase.network.AdjustOrderQueryListener;
import com.taobao.tao.purchase.network.CreateOrderQueryListener;
import com.taobao.tao.purchase.network.QueryListener;
import com.taobao.tao.purchase.network.QueryParamsMaker;
import com.taobao.tao.purchase.ui.data.NewErrorDialogStructure;
import com.taobao.tao.purchase.ui.dialog.AlertDialog;
import com.taobao.tao.purchase.utils.AddressUtils;
import com.taobao.tao.purchase.utils.AdjustOrderCallback;
import com.taobao.tao.purchase.utils.ErrorDialogUtils;
import com.taobao.tao.purchase.utils.FamilyPayUtil;
import com.taobao.tao.purchase.utils.MonitorUtils;
import com.taobao.tao.purchase.utils.PurchaseUtils;
import com.taobao.tao.purchase.utils.TraceUtils;
import com.taobao.tao.purchase.utils.UtMonitorHelper;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentStatus;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentTag;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.BridgeComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.AddressComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.AddressOption;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;
import com.taobao.wireless.trade.mbuy.sdk.engine.LinkageAction;
import com.taobao.wireless.trade.mbuy.sdk.engine.LinkageDelegate;
import com.taobao.wireless.trade.mbuy.sdk.engine.LinkageNotification;
import com.taobao.wireless.trade.mbuy.sdk.engine.ValidateResult;
import com.taobao.wireless.trade.mbuy.sdk.utils.UnifyLog;
import com.ut.mini.UTAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the BuyEngine linkage delegate. It is only registered with the engine after the first
 * successful render in buildView.
 */
public class PurchaseViewBuilder implements LinkageDelegate {
    /**
     * Set by InjectEngine.inject in the constructor and read lazily; dealWithNoAddress shows
     * nothing when get() returns null.
     */
    @ExternalInject
    public Lazy<NavigateProtocol> navigator;
    public PurchaseViewFrame viewFrame;
    private PurchaseCoreActivity activity;
    private ListView listView;
    private LinearLayout llAddressTip;
    private TextView addressTip;
    /**
     * The reordered component list now in the adapter; scrollToInvalidComponent searches it by
     * reference, not by equals.
     */
    private List<Component> dataSource;
    private PurchaseAdapter adapter;
    /**
     * Held until setBridgeInfo passes it one info string, then cleared, so a second setBridgeInfo
     * without a new setBridgeComponent does nothing.
     */
    private BridgeComponent bridgeComponent;
    private AdjustOrderCallback adjustOrderCallback;
    /**
     * True while a visible float tips component takes the bottom of the page; while set, the
     * scroll listener never shows the address tip.
     */
    private boolean isFloatTipShow = false;
    /**
     * Last state set by showAddressTip or hideAddressTip; used after a rebuild to restore the tip.
     * isAddressTipShow() reads the view's visibility instead, and the two can differ after the
     * float tips hide the view.
     */
    private boolean isAddressTipShow = false;
    /**
     * Adapter position of the first AddressComponent, or -1 when there is none; the show branch
     * below needs it to be 0 or more.
     */
    private int addressComponentIndex = -1;
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        // Example with the address row at position 2: scrolling until the top row is 3 shows the
        // tip, and scrolling back until the top row is exactly 2 hides it.
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            //地址组件显示，则隐藏地址tips
            if (firstVisibleItem == addressComponentIndex && isAddressTipShow()) {
                hideAddressTip();
            }
            //地址组件未显示，且向下滚动后，则显示地址tips
            else if (!isAddressTipShow() && addressComponentIndex >= 0 && firstVisibleItem > addressComponentIndex
                    && !isFloatTipShow) {
                showAddressTip();
            }
        }
    };

    /**
     * The context must be a PurchaseCoreActivity whose layout already holds the list and tip
     * views, since it is cast and searched here. Injection runs first so navigator is set before
     * anything uses it.
     */
    public PurchaseViewBuilder(Context context) {
        InjectEngine.inject(this);
        activity = (PurchaseCoreActivity) context;
        viewFrame = new PurchaseViewFrame(context);
        listView = (ListView) activity.findViewById(R.id.lv_content);
        llAddressTip = (LinearLayout) activity.findViewById(R.id.ll_float_address);
        addressTip = (TextView) activity.findViewById(R.id.tv_float_address);
        llAddressTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the list is far down it first jumps to row 6, so the smooth scroll to the
                // top has a short distance; from a top row of 40 it jumps to 6 and then glides to
                // 0.
                if (listView != null) {
                    if (listView.getFirstVisiblePosition() > 6) {
                        listView.setSelection(6);
                    }
                    listView.smoothScrollToPosition(0);
                    ProfileWrapper.addressFloatTipHasBeenClick();
                }
            }
        });
        listView.setOnScrollListener(scrollListener);
    }

    /**
     * 构造视图
     *
     * @param isBuildOrder 是购物初始化请求，还是联动调价
     */
    public void buildView(final byte[] responseData, final boolean isBuildOrder, final Map<String, Object> otherParams) {
        new AsyncTask<Void, Void, List<Component>>() {
            @Override
            protected List<Component> doInBackground(Void... params) {
                ProfileWrapper.watchBuildOrderRefreshStart();
                JSONObject root = null;
                List<Component> components = null;
                try {
                    // A decoding or JSON error is swallowed and leaves root null, which falls
                    // through to the failure dialog.
                    String response = new String(responseData, "utf-8");
                    root = JSONObject.parseObject(response);
                } catch (Throwable e) {
                }
                if (root == null)
                    return null;
                // The components must sit under a "data" object; without it the build counts as
                // failed.
                JSONObject result = root.getJSONObject("data");
                if (result == null)
                    return null;
                BuyEngine buyEngine = activity.buyEngine;
                // Rules are registered on the engine before parsing so they apply to this parse.
                ComponentRuleSetting.registerRules(buyEngine);
                components = buyEngine.parse(result);

                if(components == null || components.isEmpty()) {
                    return null;
                }

                UnifyLog.e("PurchaseViewBuilder", "开始渲染视图", "isBuildOrder", String.valueOf(isBuildOrder));
                // Only the initial build records items. Biz codes are deduplicated, but item and
                // sku ids get one entry per item, so the two lists stay aligned by index. Example:
                // two items with the same biz code and skus "" and "123" give one biz code, two
                // item ids and skus "0" and "123".
                if (isBuildOrder) {
                    List<String> bizcodeList = new ArrayList<>();
                    List<String> itemIdList = new ArrayList<>();
                    List<String> skuIdList = new ArrayList<>();
                    for (Component componnet : components) {
                        if (componnet != null) {
                            UnifyLog.e("PurchaseViewBuilder", "component", componnet.getTag(), componnet.getType().desc, "linkageType", componnet.getLinkageType().name());
                        }
                        if (componnet instanceof ItemSyntheticComponent) {
                            if (((ItemSyntheticComponent) componnet).itemComponent == null)
                                continue;
                            ItemComponent item = ((ItemSyntheticComponent) componnet).itemComponent;
                            String bizcode = item.getBizCode();
                            if (!bizcodeList.contains(bizcode)) {
                                bizcodeList.add(bizcode);
                            }
                            String itemId = item.getItemId();
                            itemIdList.add(itemId);
                            String skuId = item.getSkuId();
                            if (TextUtils.isEmpty(skuId)) {
                                skuId = "0";
                            }
                            skuIdList.add(skuId);
                        }
                    }
                    // The tracking call reports only the first biz code, and the engine lists are
                    // only replaced when at least one item component was found.
                    if (!bizcodeList.isEmpty()) {
                        MSOATrackUtil.recordServiceInvokeV2Success("taobao.buy",
                                "mtop.trade.buildOrder",
                                "3.0",
                                "",
                                bizcodeList.get(0),
                                TraceUtils.getTraceInfoMap(otherParams));
                        buyEngine.setBizCodeList(bizcodeList);
                        buyEngine.setItemIdList(itemIdList);
                        buyEngine.setSkuIdList(skuIdList);
                    }
                }
                // Fills the frame's own parts from the engine before the list order is changed.
                viewFrame.populateComponents(buyEngine);

                components = reorderComponent(components);
                return components;
            }

            @Override
            protected void onPostExecute(List<Component> components) {
                // The progress view is dismissed on both success and failure.
                viewFrame.dismissProgressView();
                // Null here covers a decode failure, a missing "data" object and an empty parse.
                // The title depends on isBuildOrder, and confirming finishes the activity.
                if (components == null) {
                    ProfileWrapper.watchBuildOrderRefreshEnd();
                    ProfileWrapper.watchBuildOrderLoadEnd();
                    AlertDialog dialog = new AlertDialog(activity);
                    if (isBuildOrder) {
                        dialog.setTitle("服务即将恢复");
                    } else {
                        dialog.setTitle("购买失败");
                    }
                    dialog.setMessage("前方拥挤，亲稍等再试试");
                    dialog.setOnConfirmButtonClickListener(new AlertDialog.ConfirmButtonClickListener() {
                        @Override
                        public void onClick(AlertDialog dialog) {
                            dialog.dismissDialog();
                            if (activity != null) {
                                activity.finish();
                            }
                        }
                    });
                    dialog.showDialog();
                    return;
                }
                // On a family pay page, the page type is "familypay" when a help-shopping submit
                // component exists and "normal" otherwise.
                if (activity != null && activity.buyEngine != null && FamilyPayUtil.isFamilyPay(activity)) {
                    Map<String, String> family = new HashMap<String, String>();
                    family.put("socialRelation", "old");
                    if(activity.buyEngine.getComponentByTag(ComponentTag.HELP_SHOPPING_SUBMIT, null) != null) {
                        family.put("orderPageType", "familypay");
                    }else{
                        family.put("orderPageType", "normal");
                    }
                    UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(activity, family);

                }
                Component temComponent = activity.buyEngine.getComponentByTag(ComponentTag.ADDRESS, null);
                if (temComponent != null) {
                    AddressComponent addressComponent = ((AddressComponent) temComponent);
                    setAddressTip(addressComponent);
                }
                // The adapter comes from the interceptor on the first success and is then reused;
                // later builds only swap the data and notify. A missing adapter throws, since the
                // page cannot render without it.
                dataSource = components;
                if (adapter == null) {
                    adapter = PurchaseViewInterceptor.getPurchaseAdapter(activity);
                    if (adapter == null)
                        throw new RuntimeException("adapter is null");
                    adapter.setDataSource(dataSource);
                    listView.setAdapter(adapter);
                } else {
                    adapter.setDataSource(dataSource);
                    adapter.notifyDataSetChanged();
                }
                if (MonitorUtils.isMonitorInterface(activity)) {
                    IMonitor monitor = (IMonitor) activity;
                    monitor.setMonitorStart(true);
                }

                //计算AddressComponent的位置
                addressComponentIndex = recordAddressComponentIndex();

                // If a float tips component exists and is not hidden, the address tip is hidden
                // and the list gets bottom padding so its last rows are not covered. If it exists
                // but is hidden, the flag and padding keep their earlier values. If it is absent,
                // the padding is cleared and the tip comes back when it was last shown.
                viewFrame.reloadData();
                if (viewFrame.getFloatTipsComponent() != null) {
                    if (viewFrame.getFloatTipsComponent().getStatus() != ComponentStatus.HIDDEN) {
                        isFloatTipShow = true;
                        llAddressTip.setVisibility(View.GONE);
                        // 42dp at a scaled density of 3 gives 42 * 3 + 0.5 = 126.5, cut to 126
                        // pixels.
                        listView.setPadding(0, 0, 0, dp2px(activity, 42));
                    }
                } else {
                    isFloatTipShow = false;
                    listView.setPadding(0, 0, 0, 0);
                    if (isAddressTipShow)
                        llAddressTip.setVisibility(View.VISIBLE);

                }
                BuyEngine buyEngine = activity.buyEngine;
                // Registered only now, so engine notifications arrive after the list exists.
                buyEngine.setLinkageDelegate(PurchaseViewBuilder.this);
                // One-shot: it runs after this rebuild and is cleared so later rebuilds do not run
                // it again.
                if (adjustOrderCallback != null) {
                    adjustOrderCallback.execute();
                    adjustOrderCallback = null;
                }
                ProfileWrapper.watchBuildOrderRefreshEnd();
                ProfileWrapper.watchBuildOrderLoadEnd();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** Runs once after the next rebuild of the page, then is dropped. */
    public void setAdjustOrderCallback(AdjustOrderCallback adjustOrderCallback) {
        this.adjustOrderCallback = adjustOrderCallback;
    }

    /**
     * Needs a non-null adapter, so it only works after a successful buildView.
     */
    public void reloadData() {
        adapter.notifyDataSetChanged();
        viewFrame.reloadData();
    }

    /**
     * With updateAdapter true, the list is rebuilt from the engine's current output, reordered the
     * same way as in buildView, and the address row position is recomputed; with false, only the
     * views are redrawn.
     */
    public void reloadData(boolean updateAdapter) {
        if (updateAdapter) {
            BuyEngine buyEngine = activity.buyEngine;
            List<Component> components = buyEngine.getContext().getOutput();
            components = reorderComponent(components);
            dataSource = components;
            adapter.setDataSource(components);
            addressComponentIndex = recordAddressComponentIndex();
        }
        reloadData();
    }

    /**
     * Both buildView and reloadData(true) go through this, so the list order stays consistent.
     */
    private List<Component> reorderComponent(List<Component> components) {
        return ComponentRuleSetting.reorderComponent(activity, components);
    }

    /**
     * No tag means the submit did not come from the help-shopping button.
     */
    public void executeCreateOrder() {
        executeCreateOrder(null);
    }

    /**
     * First records a click event that depends on the page type. Then it validates locally: an
     * invalid order scrolls to the bad row, may toast, is traced and stops. A valid order shows
     * progress, builds the zipped submit data off the main thread and sends the create-order
     * request on the main thread.
     */
    public void executeCreateOrder(String tag) {
        if(TextUtils.equals(tag, ComponentTag.HELP_SHOPPING_SUBMIT.desc)) {
            ProfileWrapper.commitClickHelpShoppingConfirmButtonEvent();
        } else if (activity.buyEngine.getComponentByTag(ComponentTag.HELP_SHOPPING_SUBMIT, null) != null) {
                //有ComponentTag.HELP_SHOPPING_SUBMIT这个coponent，就认为是自己选付、帮人付共存的页面
                ProfileWrapper.commitClickMyselConfirmButtonEvent();
            } else {
                //如果没有HELP_SHOPPING_SUBMIT，则他显示这个页面是自己选付(有帮人列表)、全部帮人付(没帮人列表)、自己付（没帮人列表）
                ProfileWrapper.commitClickConfirmButtonEvent(activity.buyEngine);
                if(FamilyPayUtil.isFamilyPay(activity)){
                    UtMonitorHelper.commitClickConfirmButtonPayNoMySelfEvent();
                }
            }

        BuyEngine engine = activity.buyEngine;
        ValidateResult vr = engine.validate();
        if (!vr.isValid()) {
            scrollToInvalidComponent(vr.getInvalidComponent());
            String msg = vr.getErrorMsg();
            if (!TextUtils.isEmpty(msg)) {
                PurchaseUtils.showToast(msg, activity);

            } else {
                // With no error message, only a town-reminder failure gets a fixed toast; other
                // silent failures just scroll.
                if (TextUtils.equals(vr.getInvalidComponent().getTag(), ComponentTag.TOWN_REMIND.toString())) {
                    PurchaseUtils.showToast("请确认收货信息", activity);
                }
            }
            // The trace gets the message even when it is empty or null.
            JSONObject json = new JSONObject();
            json.put("msg", msg);
            //提交本地校验日志
            PurchaseUtils.startFrontTrace(activity, "createOrderLocal", "800003",
                    "create本地校验出错", json, vr.getInvalidComponent());
            return;
        }

        ProfileWrapper.watchCreateOrderLoadStart();
        // The progress label tells the help-shopping submit apart from a normal create-order.
        viewFrame.showProgressView(TextUtils.equals(tag, ComponentTag.HELP_SHOPPING_SUBMIT.desc) ? "createHelpPay" : "createOrder");
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                String result = null;
                if (activity == null) return result;
                /**
                 * 保存用户的手机号
                 */
                PurchaseUtils.saveCellPhoneNum(activity);
                ProfileWrapper.watchCreateOrderGenerateStart();
                BuyEngine engine = activity.buyEngine;
                result = engine.generateFinalSubmitDataWithZip();
                ProfileWrapper.watchCreateOrderGenerateEnd();
                return result;
            }

            @Override
            protected void onPostExecute(String submitData) {
                // The request is skipped if the activity closed while the data was being built.
                if (activity == null || activity.isFinishing()) return;
                // A null submit payload only removes the progress view, with no message.
                if (submitData == null) {
                    viewFrame.dismissProgressView();
                } else {
                    ProfileWrapper.watchCreateOrderRequestStart();
                    String domain = activity.queryKey.getDomain();
                    String apiName = activity.queryKey.getCreateOrderApiName();
                    String version = activity.queryKey.getCreateOrderVersion();
                    Map<String, String> params = QueryParamsMaker.makeCreateOrderParams(activity, submitData);
                    // The listener is created once and cached on the activity, so later submits
                    // reuse it.
                    QueryListener listener = activity.createOrderListener;
                    if (listener == null) {
                        listener = new CreateOrderQueryListener(activity);
                        activity.createOrderListener = listener;
                    }
                    QueryClient queryClient = activity.createOrderQueryClient.get();
                    // The request is only sent when the supplier returns a client.
                    if (queryClient != null) {
                        queryClient.initQuery(activity, domain, apiName, version, params, listener).executeQuery();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 错误跳转
     */
    private void scrollToInvalidComponent(Component invalidComponent) {
        // Finds the invalid component by reference and scrolls three rows past it in the scroll
        // direction, so it shows with some context. Example with 20 rows and the invalid row at
        // 10: a top row of 2 scrolls to 13, and a top row of 15 scrolls to 7. Near an edge it
        // clamps to the row itself or 0, and nothing happens when there is no match.
        if (dataSource == null || dataSource.isEmpty()) {
            return;
        }
        int size = dataSource.size();
        int index = -1;
        for (int iter = 0; iter < size; iter++) {
            Component component = dataSource.get(iter);
            if (component == invalidComponent) {
                index = iter;
                int curPosition = listView.getFirstVisiblePosition();
                if (curPosition < index) {
                    index = index + 3 < size ? index + 3 : index;
                } else {
                    index = index - 3 > 0 ? index - 3 : 0;
                }
                listView.smoothScrollToPosition(index);
                return;
            }
        }
    }

    /**
     * 联动的响应函数
     */
    @Override
    public void respondToLinkage(final LinkageNotification linkageNotification) {
        // Refresh reloads the views and rebuilds the list only when the notification says the
        // structure changed.
        if (linkageNotification.getLinkageAction() == LinkageAction.REFRESH) {
            reloadData(linkageNotification.isRefreshStructure());
        } else if (linkageNotification.getLinkageAction() == LinkageAction.ORDER) {//提交订单
            // An order notification without a trigger component is ignored.
            if (linkageNotification.getTrigger() != null) {
                executeCreateOrder(linkageNotification.getTrigger().getTag());
            }
        } else {
            // Every other action is an adjust-order request. It is built off the main thread from
            // the triggering component, using the listener cached on the activity. The listener is
            // given that component before the query is sent, and the cast needs any cached adjust
            // listener to be an AdjustOrderQueryListener.
            viewFrame.showProgressView("buildOrder");
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... args) {
                    BuyEngine engine = activity.buyEngine;
                    Component source = linkageNotification.getTrigger();
                    String data = engine.generateAsyncRequestDataWithZip(source);
                    String domain = activity.queryKey.getDomain();
                    String apiName = activity.queryKey.getAdjustOrderApiName();
                    String version = activity.queryKey.getAdjustOrderVersion();
                    Map<String, String> params = QueryParamsMaker.makeAdjustOrderParams(data);
                    QueryListener listener = activity.adjustOrderListener;
                    if (listener == null) {
                        listener = new AdjustOrderQueryListener(activity);
                        activity.adjustOrderListener = listener;
                    }
                    //将触发请求的组件，放进到AdjustOrderQueryListener中
                    ((AdjustOrderQueryListener) listener).setAdjustComponent(source);
                    QueryClient queryClient = activity.adjustOrderQueryClient.get();
                    queryClient.initQuery(activity, domain, apiName, version, params, listener).executeQuery();
                    return null;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Reads the view itself, not the isAddressTipShow field.
     */
    public boolean isAddressTipShow() {
        return llAddressTip.getVisibility() == View.VISIBLE;
    }

    /**
     * Also reports the exposure each time the tip is shown.
     */
    public void showAddressTip() {
        llAddressTip.setVisibility(View.VISIBLE);
        isAddressTipShow = true;
        ProfileWrapper.addressFloatTipHasBeenShow();
    }

    public void hideAddressTip() {
        llAddressTip.setVisibility(View.GONE);
        isAddressTipShow = false;
    }

    /**
     * Joins the non-null parts of the selected address, after a fixed label, into the floating tip
     * text with no separators. With no selected option the old text is kept.
     */
    public void setAddressTip(AddressComponent addressComponent) {
        StringBuilder sb = new StringBuilder();
        AddressOption currentAddress = addressComponent.getSelectedOption();
        if (currentAddress != null) {
            String country = currentAddress.getCountryName();
            String province = currentAddress.getProvinceName();
            String city = currentAddress.getCityName();
            String district = currentAddress.getAreaName();
            String townName = currentAddress.getTownName();
            String addressDetail = currentAddress.getAddressDetail();
            sb.append("收货地址：");
            if (country != null)
                sb.append(country);

            if (province != null)
                sb.append(province);

            if (city != null)
                sb.append(city);

            if (district != null)
                sb.append(district);

            if (townName != null) {
                sb.append(townName);
            }

            if (addressDetail != null)
                sb.append(addressDetail);

            addressTip.setText(sb.toString());
        }
    }

    /**
     * Returns the first AddressComponent position in adapter order, or -1 when none is found or
     * the adapter does not exist yet.
     */
    private int recordAddressComponentIndex() {
        int addressComponentIndex = -1;
        if (adapter != null) {
            int count = adapter.getCount();
            for (int iter = 0; iter < count; iter++) {
                Component component = (Component) adapter.getItem(iter);
                if (component instanceof AddressComponent) {
                    addressComponentIndex = iter;
                    break;
                }
            }
        }
        return addressComponentIndex;
    }

    /**
     * Uses scaledDensity and adds 0.5 before the int cast to round to the nearest pixel.
     */
    private int dp2px(Context context, int dp) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) (dp * dm.scaledDensity + 0.5);
    }

    /**
     * The message may be JSON describing a custom dialog; if it does not parse, a default title is
     * used with the raw message. Cancelling finishes the activity, and confirming hands off to the
     * address flow with the navigator.
     */
    public void dealWithNoAddress(String msg) {
        if (navigator.get() != null) {
            NewErrorDialogStructure states = null;
            try {
                states = JSONObject.parseObject(msg, NewErrorDialogStructure.class);
            } catch (Throwable e) {
            }
            AlertDialog dialog = new AlertDialog(activity);
            if (states != null) {
                ErrorDialogUtils.applyCustomStyle(dialog, states);
            } else {
                dialog.setTitle("请先设置收货地址");
                dialog.setMessage(msg);
            }
            dialog.setErrorCode("");
            dialog.setOnCancelButtonClickListener(new AlertDialog.CancelButtonClickListener() {
                @Override
                public void onClick(AlertDialog dialog) {
                    dialog.dismissDialog();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            });
            dialog.setOnConfirmButtonClickListener(new AlertDialog.ConfirmButtonClickListener() {
                @Override
                public void onClick(AlertDialog dialog) {
                    dialog.dismissDialog();
                    if (activity != null) {
                        AddressUtils.dealWithNoAddress(activity, navigator.get());
                    }
                }
            });
            dialog.showDialog();
        }
    }

    /**
     * Delivers the info once to the pending bridge component, then drops it.
     */
    public void setBridgeInfo(String jsonString) {
        if (bridgeComponent != null) {
            bridgeComponent.setInfo(jsonString);
            bridgeComponent = null;
        }
    }

    public void setBridgeComponent(BridgeComponent component) {
        bridgeComponent = component;
    }

    /**
     * 帮付人列表曝光
     */
    public void showHelpPayerExprose() {
        // Reports the exposure of the list of payers who help pay.
        ProfileWrapper.showHelpPayersExposure();
    }
}
