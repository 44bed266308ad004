/*
 * Shows the user's address list, either built from JSON strings passed in the launching intent or
 * fetched through DataRepository, and lets the user add addresses. The "from" extra picks picker
 * mode or manage mode. When the injected NavigateProtocol asks for it, onCreate instead registers
 * the Weex and WindVane address modules, forwards to the Weex list page and finishes, and
 * setupPage then returns early so no list UI is built. Returning from an add flow sets
 * addressChanged, reloads the list and may start a recommended-station check. finish() then puts
 * the update flag, and the list once loading has ended, into the result intent.
 */
package com.taobao.android.address.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.taobao.android.address.core.data.RpcRequestCallback;
import com.taobao.android.address.core.data.DataRepository;
import com.taobao.android.address.core.data.RpcResponse;
import com.taobao.android.address.core.model.AddressInfo;
import com.taobao.android.address.core.request.CheckRecommendStationClient;
import com.taobao.android.address.core.request.CheckRecommendStationListener;
import com.taobao.android.address.core.request.CheckRecommendStationParams;
import com.taobao.android.address.core.view.adapter.AddressBookAdapter;
import com.taobao.android.address.core.view.wigdet.ProgressView;
import com.taobao.android.address.core.webview.AddressWebViewActivity;
import com.taobao.android.address.core.weex.WVAddressModule;
import com.taobao.android.address.core.weex.WXAddressModule;
import com.taobao.android.nav.Nav;
import com.taobao.htao.android.R;
import com.taobao.tao.purchase.inject.ExternalInject;
import com.taobao.tao.purchase.inject.FieldTraversal;
import com.taobao.tao.purchase.inject.TraversalPolicy;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.weex.WXSDKEngine;

import java.util.ArrayList;

import mtopsdk.mtop.domain.MtopResponse;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import tb.AddressAlertDialog;
import com.taobao.android.address.core.utils.AddressUtils;
import com.taobao.android.address.core.protocol.NavigateProtocol;
import com.taobao.android.address.core.data.model.ResponseData;
import com.taobao.android.address.core.utils.AddressWeexConstants;
import com.taobao.android.address.core.utils.UserTrackAdapter;
import com.taobao.android.address.core.view.builder.AgencyAddressBuilder;
import com.taobao.android.address.core.protocol.H5Strategy;
import com.taobao.android.address.core.protocol.MiscInfoFetcher;

@FieldTraversal(TraversalPolicy.DECLARED)
@EActivity(resName = "addr_book_activity_main")
public class AddressBookActivity extends AbsAddressActivity {

    public static final String TAG = "AddressBookActivity";

    @ViewById
    protected ListView addressList;

    @ViewById
    public ProgressView progressView;

    @ViewById
    public LinearLayout emptyView;

    /**
     * Decides whether this page is replaced by the Weex page; the picker or manage variant is
     * asked depending on isPickerMode().
     */
    @ExternalInject
    public NavigateProtocol loginGuard;

    @ExternalInject
    protected MiscInfoFetcher sessionProvider;

    /**
     * When isH5WhenNew() is true, adding an address opens a web view under request code 1001
     * instead of navigating for result 670.
     */
    @ExternalInject
    protected H5Strategy govAddressSwitch;

    /**
     * A single listener reused for every station request; checkRecommendStation sets its addressId
     * just before each execute.
     */
    @Bean
    protected CheckRecommendStationListener stationRequest;

    /**
     * Created only in setupPage, so it stays null when the page redirects to Weex;
     * onActivityResult then just finishes.
     */
    public AddressBookAdapter adapter;
    /**
     * Set after a successful add result; only when true does finish() build a RESULT_OK intent.
     */
    public boolean addressChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same mode-dependent check is repeated in setupPage, because the @AfterViews method
        // still runs after this early return and must also stop.
        if (isPickerMode()) {
            if (loginGuard.isNavToWeexPickerPage()) {
                redirectToAddressPage(getIntent());
                return;
            }
        } else {
            if (loginGuard.isNavToWeexManagePage()) {
                redirectToAddressPage(getIntent());
                return;
            }
        }
    }

    /**
     * Each registration is wrapped on its own, so a failure in one engine does not block the other
     * or the navigation. FLAG_ACTIVITY_FORWARD_RESULT sends the Weex page's result to this page's
     * caller. finish() runs with addressChanged still false, so this page sets no result of its
     * own.
     */
    private void redirectToAddressPage(Intent intent) {
        try{
            WXSDKEngine.registerModule("addressModule", WXAddressModule.class);
        }catch (Throwable t){
            t.printStackTrace();
        }
        try{
            WVPluginManager.registerPlugin("ALBBAddress", WVAddressModule.class);
        }catch (Throwable t){
            t.printStackTrace();
        }
        AddressWeexConstants.mAddressParams = null;
        Nav.from(this).withFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT).toUri(AddressWeexConstants.K_ADDRESS_LIST_PAGE_URL + "&pageType=1");
        this.finish();
    }

    /**
     * True only when the launching intent has from="picker"; a null intent or any other value
     * means manage mode.
     */
    private boolean isPickerMode() {
        return getIntent() != null && TextUtils.equals("picker", getIntent().getStringExtra("from"));
    }

    @AfterViews
    protected void setupPage() {
        initToolBar();

        if (isPickerMode()) {
            if (loginGuard.isNavToWeexPickerPage()) {
                return;
            }
        } else {
            if (loginGuard.isNavToWeexManagePage()) {
                return;
            }
        }

        getSupportActionBar().setTitle(R.string.addr_book_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        // Entries for which createFromJsonString returns null are skipped; for example, three
        // strings with one unparsable one give a list of two.
        ArrayList<AddressInfo> addressInfos = new ArrayList<>();
        ArrayList<String> addressListString = getIntent().getStringArrayListExtra("addressInfos");
        if(addressListString != null && addressListString.size() > 0){
            for(String str: addressListString){
                if(null != AddressInfo.createFromJsonString(str)){
                    addressInfos.add(AddressInfo.createFromJsonString(str));
                }

            }
        }

        // With no usable passed-in addresses the list is fetched from the server; otherwise the
        // passed list is shown and no request is made.
        if(addressInfos.size() == 0){
            adapter = new AddressBookAdapter(this);
            addressList.setAdapter(adapter);
            loadAddresses();
        }else{
            adapter = new AddressBookAdapter(this);
            addressList.setAdapter(adapter);
            showAddresses(addressInfos);
        }

    }

    /**
     * Starts the asynchronous list request and then shows the progress view; each callback hides
     * it again. Its visibility is also what finish() reads to tell whether loading has ended. A
     * success with an empty returnValue leaves the current list as it is.
     */
    public void loadAddresses() {
        DataRepository.getAddressList(new RpcRequestCallback() {
            @Override
            public void onSuccess(MtopResponse response, RpcResponse result) {
                progressView.setVisibility(View.GONE);
                String jsonData = ((ResponseData) result).returnValue;
                if(!TextUtils.isEmpty(jsonData)){
                    ArrayList<AddressInfo> addressInfos = (ArrayList<AddressInfo>) JSON.parseArray(jsonData, AddressInfo.class);
                    showAddresses(addressInfos);
                }
            }

            @Override
            public void onSystemError(MtopResponse response, RpcResponse result) {
                // Callbacks can arrive after the page has closed; this check keeps them from
                // touching views or showing a dialog then.
                if (!isActivityAvaiable())
                    return;
                progressView.setVisibility(View.GONE);
                showErrorDialog(AddressUtils.getErrorMsgForSystemError(response, getResources()));
            }

            @Override
            public void onError(MtopResponse response, RpcResponse result) {
                if (!isActivityAvaiable())
                    return;
                progressView.setVisibility(View.GONE);
                showErrorDialog(response.getRetMsg());
            }
        });

        if(progressView.getVisibility() != View.VISIBLE){
            progressView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The dialog cannot be cancelled, so the user must press its positive button, which closes the
     * whole page.
     */
    protected void showErrorDialog(String msg) {
        AddressAlertDialog confirmDialog = new AddressAlertDialog();
        confirmDialog.setCancelable(false);
        confirmDialog.setMessage(msg);
        confirmDialog.show(getFragmentManager(), "");
        confirmDialog.setOnPositiveClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressBookActivity.this.finish();
            }
        });
    }

    /**
     * Keeps one non-agency address marked as default. Agency entries never count, and if no
     * non-agency entry is flagged, the first one gets isDefault set in place. For example,
     * [agency, home, office] with no defaults marks home.
     */
    public void showAddresses(ArrayList<AddressInfo> addressInfos) {
        if (addressInfos.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            adapter.setAddressInfos(addressInfos);
            adapter.notifyDataSetChanged();
        } else {
            emptyView.setVisibility(View.GONE);
            AddressInfo defaultAddress = null;
            for (AddressInfo addressInfo : addressInfos) {
                if (!AgencyAddressBuilder.isAgencyType(addressInfo.addressType) && addressInfo.isDefault) {
                    defaultAddress = addressInfo;
                    break;
                }
            }

            if (defaultAddress == null) {
                for (AddressInfo addressInfo : addressInfos) {
                    if (!AgencyAddressBuilder.isAgencyType(addressInfo.addressType)) {
                        addressInfo.isDefault = true;
                        break;
                    }
                }
            }

            adapter.setAddressInfos(addressInfos);
            adapter.notifyDataSetChanged();
            return;
        }

    }

    @Click(resName = "tv_addr_add")
    public void onAddAddressClick() {
        UserTrackAdapter.sendControlUT("Page_Address_Manager", "Button-AddAddress");

        // Adding is refused once the list holds 20 or more entries.
        if (adapter != null && adapter.getCount() >= 20) {
            Toast.makeText(this, R.string.addr_add_oversize, Toast.LENGTH_LONG).show();
            return;
        }

        if (govAddressSwitch.isH5WhenNew()) {
            openAddressWebView("https://h5.m.taobao.com/vip-gov/address.html", 1001);
        } else {
            // The flag becomes true as soon as any non-agency address exists, whether flagged
            // default or not; when there is none, the new address is requested as default.
            boolean hasDefaultAddress = false;

            if (adapter != null) {
                ArrayList<AddressInfo> addressInfos = adapter.getAddressInfos();
                if (addressInfos != null) {
                    for (AddressInfo addressInfo : addressInfos) {
                        if (!AgencyAddressBuilder.isAgencyType(addressInfo.addressType)) {
                            hasDefaultAddress = true;
                            break;
                        }
                    }
                }
            }

            Bundle bundle = new Bundle();
            if (!hasDefaultAddress) {
                bundle.putBoolean("setAsDefault", true);
            }
            bundle.putString("from", "book");
            // The outcome returns under request code 670 and is handled in onActivityResult.
            Nav.from(this).withExtras(bundle).forResult(670).toUri("https://my.m.taobao.com/deliver/add_address.htm");
        }

    }

    private void openAddressWebView(String url, int requestCode) {
        Intent intent = new Intent(this, AddressWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("isEditPage", false);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 670 and 1001 come from this page's add flows, and 671 is handled the same way. Results
        // other than RESULT_OK change nothing. A null adapter means the list UI was never built,
        // so the page just closes. Otherwise the list reloads and the returned intent may lead to
        // a station check.
        switch (requestCode) {
            case 670:
            case 671:
            case 1001:
                if (resultCode == RESULT_OK) {
                    if (adapter == null) {
                        finish();
                    } else {
                        setAddressChanged(true);
                        loadAddresses();
                        applyDefaultAddress(data);
                    }
                }
        }
    }

    @Override
    public void finish() {
        // Without a change this adds nothing, so the caller gets whatever result was set earlier,
        // by default RESULT_CANCELED.
        if (addressChanged) {
            Intent data = new Intent();

            //当progressView没有隐藏时，说明数据还未加载完成
            if(progressView.getVisibility() != View.VISIBLE){
                data.putParcelableArrayListExtra("addressInfos", adapter.getAddressInfos());
            }
            data.putExtra("update", addressChanged);
            setResult(RESULT_OK, data);
        }
        super.finish();
    }

    public void setAddressChanged(boolean addressChanged) {
        this.addressChanged = addressChanged;
    }

    /**
     * @param data 携带用户是否设置默认地址的信息
     */
    private void applyDefaultAddress(Intent data) {
        // A station check runs only for an add flow that returned setAsDefault=true; a null intent
        // is ignored.
        if(data != null && data.getBooleanExtra("setAsDefault", false)){
            checkRecommendStation(data.getStringExtra("deliveryId"));
        }
    }

    public void checkRecommendStation(String deliveryId) {
        Intent intent = getIntent();
        boolean isFromAddressPicker = intent != null && intent.getBooleanExtra("isFromAddressPicker", false);
        // Skips the check when there is no launching intent, when the page was opened from the
        // address picker, or when deliveryId is empty. Otherwise the request carries the session
        // id from sessionProvider.ttid().
        if(intent == null || isFromAddressPicker || TextUtils.isEmpty(deliveryId)) return;
        CheckRecommendStationClient client = new CheckRecommendStationClient();
        String sessionId = sessionProvider.ttid();
        CheckRecommendStationParams params = new CheckRecommendStationParams(deliveryId);
        stationRequest.addressId = deliveryId;
        client.execute(params, stationRequest, sessionId);
    }

    /**
     * Builds a card dialog from a custom layout; its confirm button opens the station list for
     * addressId and then dismisses the dialog.
     */
    public void showBindStationDialog(final String addressId) {
        View view = getLayoutInflater().inflate(R.layout.addr_book_dialog_goto_bind, null);
        final TBMaterialDialog dialog = new TBMaterialDialog.Builder(this).customView(view, false).cardDialog(true).build();
        view.findViewById(R.id.btn_confirm)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Nav.from(AddressBookActivity.this).
                                toUri("http://cun.m.taobao.com/cunstation/locationlist.htm?addressId=" + addressId);
                        dialog.dismiss();
                    }
                });
        dialog.show();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page-appear tracking here is paired with pageDisAppear in onPause.
        UserTrackAdapter.pageAppear(this, "Page_Address_Manager");
    }

    @Override
    protected void onPause() {
        super.onPause();
        UserTrackAdapter.pageDisAppear(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Instance state is intentionally not saved.
    }
}
