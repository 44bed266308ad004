/*
 * Runs a purchase screen around a build-order query: onCreate injects the Lazy query clients and
 * navigator before super.onCreate, and initQueryClient turns the launching intent into parameters
 * and a QueryKey tied to the shared buyEngine, then executes the query. Returned activity results
 * either feed address or location data into buyEngine or rebuild the parameters and run the query
 * again, and any other request code goes to the navigator. The lifecycle callbacks add page
 * properties and profile events, and onDestroy cancels each query client whose got flag is set.
 * Touches outside a focused text field hide the soft keyboard.
 */
package com.taobao.tao.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ta.utdid2.android.utils.StringUtils;
import com.taobao.android.purchase.protocol.biz.BizInterface;
import com.taobao.tao.purchase.definition.NavigateProtocol;
import com.taobao.android.purchase.protocol.inject.wrapper.ProfileWrapper;
import com.taobao.android.trade.event.EventCenterCluster;
import com.taobao.htao.android.R;
import com.taobao.tao.purchase.definition.QueryClient;
import com.taobao.tao.purchase.event.SubscribeRunner;
import com.taobao.tao.purchase.inject.ExternalInject;
import com.taobao.tao.purchase.inject.InjectEngine;
import com.taobao.tao.purchase.inject.Lazy;
import com.taobao.tao.purchase.network.BuildOrderQueryListener;
import com.taobao.tao.purchase.network.QueryKey;
import com.taobao.tao.purchase.network.QueryListener;
import com.taobao.tao.purchase.network.QueryParamsMaker;
import com.taobao.tao.purchase.ui.PurchaseViewBuilder;
import com.taobao.tao.purchase.utils.AccessibilityUtils;
import com.taobao.tao.purchase.utils.AddressUtils;
import com.taobao.tao.purchase.utils.PurchaseUtils;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;
import com.ut.mini.UTPageHitHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurchaseCoreActivity extends AppCompatActivity implements BizInterface {

    /**
     * InjectEngine.inject fills these fields in onCreate; callers read them through get(), and
     * onDestroy checks each one's got flag before it cancels.
     */
    @ExternalInject public Lazy<QueryClient> buildOrderQueryClient;
    @ExternalInject public Lazy<QueryClient> createOrderQueryClient;
    @ExternalInject public Lazy<QueryClient> adjustOrderQueryClient;
    @ExternalInject public Lazy<NavigateProtocol> navigator;

    /**
     * Created together with the activity and passed to QueryKey and AddressUtils, so address
     * results and query keys act on the same engine.
     */
    public BuyEngine buyEngine = new BuyEngine();
    /**
     * Set by initQueryClient and replaced by reBuildOrderWithAddressInfo; the 1001/1002 result
     * path writes the address id into whichever key is current.
     */
    public QueryKey queryKey;
    public QueryListener buildOrderListener;
    public QueryListener createOrderListener;
    public QueryListener adjustOrderListener;

    public boolean firstFrontTracked = true;

    /**
     * Created in initView; the request-2 result path calls it, so initView must run before that
     * path.
     */
    public PurchaseViewBuilder viewBuilder;

    /**
     *  LifecycleCode : define the whole lifecycle
     */
    protected void onNew() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The hook runs before injection, so an override cannot rely on the injected Lazy fields;
        // injection in turn comes before super.onCreate.
        onNew();

        //inject external dependence
        InjectEngine.inject(this);

        super.onCreate(savedInstanceState);

        //流程性能统计
        ProfileWrapper.watchBuildOrderLoadStart();
        ProfileWrapper.watchBuildOrderInitStart();
        ProfileWrapper.watchBuildOrderRequestStart();
    }

    protected void initQueryClient() {
        // Builds the parameters from the launching intent, wraps them with buyEngine in a new
        // QueryKey and reads the domain, API name and version from that key; the same map then
        // goes to the client, which is set up with a fresh listener and executed at once.
        Map<String, String> params = QueryParamsMaker.makeBuildOrderParams(this,getIntent());
        queryKey = new QueryKey(params, buyEngine);

        String domain = queryKey.getDomain();
        String apiName = queryKey.getBuildOrderApiName();
        String version = queryKey.getBuildOrderVersion();
        buildOrderListener = new BuildOrderQueryListener(this);
        buildOrderQueryClient.get().initQuery(this, domain, apiName, version, params, buildOrderListener).executeQuery();
    }

    protected void initView(){
        // The layout must be set before PurchaseViewBuilder is created, and the progress view is
        // shown under the name buildOrder.
        setContentView(R.layout.purchase_activity);
        viewBuilder = new PurchaseViewBuilder(this);
        viewBuilder.viewFrame.showProgressView("buildOrder");
    }

    protected void initsubscriber() {
        SubscribeRunner.run(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Records the entry event together with the launch source, then sets voiceIsOpen to "true"
        // or "false"; any Throwable from the accessibility check counts as false.
        ProfileWrapper.commitEnterPageEvent(this, getFrom());
        boolean isVoiceOpen = false;
        try {
            isVoiceOpen = AccessibilityUtils.isAccessibilityEnabled(this);
        } catch (Throwable e) {
            isVoiceOpen = false;
        }
        //add voiceIsOpen key

        Map<String, String> properties = new HashMap<String, String>();
        properties.put("voiceIsOpen", String.valueOf(isVoiceOpen));
        UTPageHitHelper.getInstance().updatePageProperties(properties);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getFrom();

        //增加bizcode的tracklog
            if (buyEngine != null) {
                // Only the first entry of a non-empty bizcode list becomes the bizcode page
                // property, and an empty string there is skipped.
                List<String> bizCodeList = buyEngine.getBizCodeList();
                if (bizCodeList != null && !bizCodeList.isEmpty()) {
                    final String bizCode = bizCodeList.get(0);
                    if (!StringUtils.isEmpty(bizCode)) {
                        Map<String, String> properties = new HashMap<String, String>();
                        properties.put("bizcode", bizCode);
                        UTPageHitHelper.getInstance().updatePageProperties(properties);
                    }
                }
            }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each client is cancelled only when its Lazy reports got; after that the profile data is
        // dumped and this activity's event center state is destroyed.
        if (buildOrderQueryClient.got) {
            buildOrderQueryClient.get().cancelQuery();
        }
        if (createOrderQueryClient.got) {
            QueryClient queryClient = createOrderQueryClient.get();
            queryClient.cancelQuery();
        }
        if (adjustOrderQueryClient.got) {
            adjustOrderQueryClient.get().cancelQuery();
        }
        ProfileWrapper.dump();

        EventCenterCluster.destroy(this);
    }

    // 切换收货地址后重新拉取订单
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes are checked in order. For request 52, RESULT_OK hands the address to
        // AddressUtils, result 772 closes the screen with a toast, and any other result does
        // nothing.
        if (requestCode == 52) {
            if (resultCode == Activity.RESULT_OK) {
                AddressUtils.dealWithAddress(data,buyEngine);
            } else if(resultCode == 772){
                finish();
                PurchaseUtils.showToast("缺少收货地址，无法完成下单", this);
            }
        } else if (requestCode == 69) {
            // Request 69 re-runs the query the client was last set up with on RESULT_OK, and
            // otherwise closes the screen with a toast.
            if (resultCode == Activity.RESULT_OK) {
                //重新build order
                buildOrderQueryClient.get().executeQuery();
            } else {
                finish();
                PurchaseUtils.showToast("缺少收货地址，无法完成下单", this);
            }
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // A null intent gives null here, and then nothing is forwarded.
            String updateFields = data != null ? data.getStringExtra("data") : null;
            if (updateFields != null) {
                viewBuilder.setBridgeInfo(updateFields);
            }
        } else if (requestCode == 1002 || requestCode == 1001) {
            //为了记录经度和纬度
            if (data != null && (data.hasExtra("lon") || data.hasExtra("lat") || data.hasExtra("addressid"))) {
                // At least one of lon, lat or addressid must be present; when an address id is
                // given, it is stored on the current queryKey before the engine is updated.
                if (data.hasExtra("addressid")) {
                    String addressId = data.getStringExtra("addressid");
                    queryKey.setAddressId(addressId);
                }

                AddressUtils.dealWithAddress(data, buyEngine);
            }
        } else if (requestCode == 1004 || requestCode == 1003) {
            reBuildOrderWithAddressInfo(data);
        } else if (requestCode == 3) {
            // The query runs again only when RESULT_OK comes with downgraded set to true; a null
            // intent, a false flag or any other result closes the screen.
            boolean isChangeAddress = data != null && data.getBooleanExtra("downgraded", false);
            if (resultCode == Activity.RESULT_OK && isChangeAddress) {
                buildOrderQueryClient.get().executeQuery();
            } else {
                finish();
            }
        } else {
            // Every other request code is passed to the navigator.
            navigator.get().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * 判断经纬度是否完整，
     * 错误请求，结束页面。
     * 成功则重新build
     */
    private void reBuildOrderWithAddressInfo(Intent data) {
        // A null result intent ends the screen at once.
        if (data == null) {
            finish();
        } else {
            String lon = null, lat = null, addressid = null;
            if (data.hasExtra("lon")) {
                lon = data.getStringExtra("lon");
            }
            if (data.hasExtra("lat")) {
                lat = data.getStringExtra("lat");
            }

            if (data.hasExtra("addressid")) {
                addressid = data.getStringExtra("addressid");
            }

            // The screen closes unless it has both coordinates or an address id; for example lon
            // "120.1" with an empty lat and no addressid finishes, while both coordinates set, or
            // addressid alone, goes on.
            if ((TextUtils.isEmpty(lon) || TextUtils.isEmpty(lat)) && TextUtils.isEmpty(addressid)) {
                finish();
            } else {
                // The parameters are remade from the launching intent, not taken from the previous
                // queryKey, and an existing exParams JSON string is parsed so its other keys are
                // kept.
                Map<String, String> params = QueryParamsMaker.makeBuildOrderParams(this,getIntent());
                JSONObject jsonObject;
                String exParamStr = params.get("exParams");
                if (exParamStr != null) {
                    jsonObject = JSON.parseObject(exParamStr);
                } else {
                    jsonObject = new JSONObject();
                }

                JSONObject lifeOrderLocationObj;
                // An existing life_order_location object is reused; otherwise a new one is
                // attached before it is filled.
                if (jsonObject.containsKey("life_order_location")) {
                    lifeOrderLocationObj = jsonObject.getJSONObject("life_order_location");
                } else {
                    lifeOrderLocationObj = new JSONObject();
                    jsonObject.put("life_order_location", lifeOrderLocationObj);
                }

                // These checks skip only missing extras, so an empty string can still be stored
                // when addressid is what let the request through.
                if (lon != null) {
                    lifeOrderLocationObj.put("longitude", lon);
                }
                if (lat != null) {
                    lifeOrderLocationObj.put("latitude", lat);
                }
                // The combined value needs both coordinates; lon "120.1" and lat "30.2" give
                // "120.1,30.2".
                if (lon != null && lat != null) {
                    jsonObject.put("wdksgll", lon + "," + lat);
                }

                if (addressid != null) {
                    lifeOrderLocationObj.put("addressId", addressid);
                    jsonObject.put("wdk_addressId", addressid);
                }

                params.put("exParams", jsonObject.toJSONString());

                // A new QueryKey and listener replace the current ones, and the client is set up
                // again with the changed parameters before it executes.
                queryKey = new QueryKey(params, buyEngine);//重新query下
                String domain = queryKey.getDomain();
                String apiName = queryKey.getBuildOrderApiName();
                String version = queryKey.getBuildOrderVersion();
                buildOrderListener = new BuildOrderQueryListener(this);
                buildOrderQueryClient.get().initQuery(this, domain, apiName, version, params, buildOrderListener).executeQuery();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and the event always goes on to super, so hiding the
        // keyboard never consumes the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v != null) {
                if (isShouldHideInput(v, ev)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断点击的区域是否是输入框
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns false only when the focused view is an EditText and the touch lies strictly
        // inside its rectangle, built from getLocationInWindow plus width and height. For a field
        // at left 100 and top 200 that is 300 wide and 50 tall, x must lie between 100 and 400 and
        // y between 200 and 250, with the edges excluded. Any other focused view returns true.
        if (v instanceof EditText) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //do not super
    }

    @Override
    public void onBackPressed() {
        // super runs first, and then the back click is recorded.
        super.onBackPressed();//通知用户取消
        ProfileWrapper.commitClickBackButtonEvent();
    }

    public void onBackClicked(View v) {
        // Closes the screen directly instead of going through onBackPressed, and records the same
        // back click event.
        finish();
        ProfileWrapper.commitClickBackButtonEvent();
    }

    public int getFrom() {
        // The launch source comes from the purchase_from extra, and is 3 when the extra is absent.
        return getIntent().getIntExtra("purchase_from", 3);
    }

    public boolean isQueueDowngrade(){
       // Always false here; a subclass may override it.
       return false;
    }

    public void gotoWaitToPayOrderList(){
        // The URL from waitToPayUrl is opened only when a navigator is available, and the screen
        // finishes either way.
        if (navigator == null || navigator.get() == null) {
            //预期是不会走到空时，如果出现需要确认原因
        } else {
            navigator.get().openUrl(this, waitToPayUrl());
        }

        finish();
    }


    protected String waitToPayUrl(){
        return "";
    }


    /**
     * Holds only the value that setInstallmentPickerPanelShowState last passed in, and is false
     * until then.
     */
    private boolean mIsIntallmentPanelShown = false;

    public void setInstallmentPickerPanelShowState(boolean isShown) {
        mIsIntallmentPanelShown = isShown;
    }

    public boolean isInstallmentPickerPanelShown() {
        return mIsIntallmentPanelShown;
    }

    @Override
    public List<String> getBizCodeList() {
        // Each list getter delegates to buyEngine and returns null only when the engine field is
        // null.
        return buyEngine != null ?  buyEngine.getBizCodeList() : null;
    }

    @Override
    public List<String> getItemIdList() {
        return buyEngine != null ?  buyEngine.getItemIdList() : null;
    }

    @Override
    public List<String> getSkuIdList() {
        return buyEngine != null ?  buyEngine.getSkuIdList() : null;
    }
}
