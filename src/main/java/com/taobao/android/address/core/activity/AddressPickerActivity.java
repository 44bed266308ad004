/*
 * Shows the user's saved delivery addresses in a list and returns the chosen one to the calling
 * screen through setResult. When navigateProtocol asks for it, the activity instead hands the
 * intent extras to a Weex page, forwards its result, and finishes at once. Otherwise the agency
 * and store builders read the intent, the list is fetched asynchronously, filtered, and shown
 * below header views from both builders. Item clicks, back presses and results from add or edit
 * pages all end in one of the finish methods, each of which writes a different selectedAddressType
 * into the result intent.
 */
package com.taobao.android.address.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.taobao.android.address.core.data.RpcRequestCallback;
import com.taobao.android.address.core.data.DataRepository;
import com.taobao.android.address.core.data.RpcResponse;
import com.taobao.android.address.core.model.AddressInfo;
import com.taobao.android.address.core.model.AddressParams;
import com.taobao.android.address.core.view.adapter.AddressPickerAdapter;
import com.taobao.android.address.core.view.wigdet.ProgressView;
import com.taobao.android.address.core.webview.AddressWebViewActivity;
import com.taobao.android.address.core.weex.WVAddressModule;
import com.taobao.android.address.core.weex.WXAddressModule;
import com.taobao.android.nav.Nav;
import com.taobao.htao.android.R;
import com.taobao.tao.purchase.inject.ExternalInject;
import com.taobao.tao.purchase.inject.FieldTraversal;
import com.taobao.tao.purchase.inject.TraversalPolicy;
import com.taobao.weex.WXSDKEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import mtopsdk.mtop.domain.MtopResponse;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import com.taobao.android.address.core.data.model.ResponseData;
import tb.AddressAlertDialog;
import com.taobao.android.address.core.utils.AddressUtils;
import com.taobao.android.address.core.protocol.NavigateProtocol;
import com.taobao.android.address.core.utils.AddressWeexConstants;
import com.taobao.android.address.core.utils.UserTrackAdapter;
import com.taobao.android.address.core.view.builder.AgencyAddressBuilder;
import com.taobao.android.address.core.protocol.H5Strategy;
import com.taobao.android.address.core.protocol.MiscInfoFetcher;
import com.taobao.android.address.core.view.builder.StoreAddressBuilder;

/**
 * 地址列表显示处理类
 */
@FieldTraversal(TraversalPolicy.DECLARED)
@EActivity(resName = "addr_picker_activity_main")
public class AddressPickerActivity extends AbsAddressActivity implements AdapterView.OnItemClickListener {

    public static final String   TAG       = "AddressPickerActivity";
    private static final String  PAGE_NAME = "Page_Address_Select";

    @ViewById
    protected LinearLayout       llNoAddress;
    @ViewById
    protected ListView           lvAddress;
    @Bean
    public AgencyAddressBuilder  agencyAddressBuilder;
    @Bean
    public StoreAddressBuilder   storeAddressBuilder;
    @ExternalInject
    protected H5Strategy         h5Strategy;
    @ViewById
    public ProgressView          pvLoading;
    /**
     * Created in initListView, so it is null whenever the Weex redirect path was taken.
     */
    public AddressPickerAdapter  pickerAdapter;
    @ExternalInject
    public MiscInfoFetcher       miscInfoFetcher;
    @ExternalInject
    public NavigateProtocol navigateProtocol;
    /**
     * Unfiltered list from the last load, including agency entries; it is passed to the address
     * book page and scanned by onBackPressed, and it shares entry objects with the adapter list.
     */
    public ArrayList<AddressInfo> originAddressInfos;
    /**
     * Starts true and is cleared only by a successful list query, so until then, or after an
     * error, back press skips the default-address logic.
     */
    public boolean                requestRunning = true;
    /**
     * Set from activity results; when true, back press still returns the chosen address even if it
     * matched an existing entry.
     */
    public boolean dataUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returns before the builders read intent data, because this activity finishes straight
        // after the redirect.
        if (navigateProtocol.isNavToWeexPickerPage()) {
            navToWeexPage(getIntent());
            return;
        }

        agencyAddressBuilder.getIntentData();
        storeAddressBuilder.getIntentData();
    }

    private void navToWeexPage(Intent intent) {
        // Each registration has its own try block so that a failure in the Weex module does not
        // stop the WindVane plugin from being registered.
        try{
            WXSDKEngine.registerModule("addressModule",WXAddressModule.class);
        }catch(Throwable e){
            e.printStackTrace();
        }

        try {
            WVPluginManager.registerPlugin("ALBBAddress", WVAddressModule.class);
        }catch (Throwable e){
            e.printStackTrace();
        }

        AddressParams params = new AddressParams();
        params.deliverId = intent.getStringExtra("chooseDeliveryID");
        params.agencyReceive = intent.getStringExtra("agencyReceive");
        params.agencyReceiveH5Url = intent.getStringExtra("agencyReceiveH5Url");
        params.agencyReceiveHelpUrl = intent.getStringExtra("agencyReceiveHelpUrl");
        // abroadStation comes from the numeric range check below, while supportStation is true
        // only for the exact string "1".
        params.abroadStation = isSupportAbroadAgency(params.agencyReceive);
        params.supportStation = "1".equals(params.agencyReceive);
        params.fromPicker = true;
        params.relationId = intent.getStringExtra("relationId");
        params.source = intent.getStringExtra("source");
        params.sites = intent.getStringExtra("sites");
        params.sellerID = intent.getStringExtra(("sellerId"));
        params.tempData = (HashMap)intent.getSerializableExtra("tempData");
        // The parameters reach the Weex page through this static field, not through the navigation
        // URL.
        AddressWeexConstants.mAddressParams = params;
        // FLAG_ACTIVITY_FORWARD_RESULT passes the result of the Weex page straight to whoever
        // started this activity, which is why this activity can finish immediately.
        Nav.from(this).withFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT).toUri(AddressWeexConstants.K_ADDRESS_LIST_PAGE_URL + "&pageType=0");
        this.finish();

    }


    /**
     * Returns true only when agencyReceive parses as an integer from 4 to 10 inclusive: "5" gives
     * true, "3" or "11" gives false, and null or "abc" makes parseInt throw, which is caught and
     * gives false.
     */
    public boolean isSupportAbroadAgency(String agencyReceive) {
        boolean flag = true;
        try {
            int j = Integer.parseInt(agencyReceive);
            if (j < 4 || j > 10) {
                flag = false;
            }
        } catch (Exception e) {
            flag = false;
            e.printStackTrace();
        }
        return flag;
    }

    @AfterViews
    protected void initListView() {
        initToolBar();

        // Same check as in onCreate, so that on the redirect path no list is built and no query is
        // sent.
        if (navigateProtocol.isNavToWeexPickerPage()){
            return;
        }

        if (agencyAddressBuilder.isQinQingHao()) {
            getSupportActionBar().setTitle(R.string.addr_picker_qinqing_title);
        } else {
            getSupportActionBar().setTitle(R.string.addr_picker_title);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        pickerAdapter = new AddressPickerAdapter(this);
        pickerAdapter.setEnableKinShip(agencyAddressBuilder.isQinQingHao());
        lvAddress.setOnItemClickListener(this);
        // The first load passes keepSelection true, while reloads after the address book page pass
        // false.
        startQueryAddressListRequest(true);
    }

    /**
     * Issues the list query and shows the spinner; every callback hides it again. Only onSuccess
     * clears requestRunning, and an empty returnValue leaves the list and its headers untouched.
     */
    public void startQueryAddressListRequest(final boolean keepSelection) {
        DataRepository.getAddressList(new RpcRequestCallback() {
            @Override
            public void onSuccess(MtopResponse mtopResponse, RpcResponse addressResult) {
                pvLoading.setVisibility(View.GONE);
                requestRunning = false;
                // The callback result is cast to ResponseData; its returnValue holds the JSON
                // array that is parsed into AddressInfo entries.
                String data = ((ResponseData) addressResult).returnValue;
                if (!TextUtils.isEmpty(data)) {
                    ArrayList<AddressInfo> addressInfos = (ArrayList)JSON.parseArray(data, AddressInfo.class);
                    updateListView(addressInfos, keepSelection);
                }
            }

            @Override
            public void onSystemError(MtopResponse mtopResponse, RpcResponse addressResult) {
                // Error callbacks do nothing once isActivityAvaiable() reports false, so no dialog
                // is shown for a closed screen.
                if (!isActivityAvaiable())
                    return;
                pvLoading.setVisibility(View.GONE);
                showAlertDialog(AddressUtils.getErrorMsgForSystemError(mtopResponse, getResources()));
            }

            @Override
            public void onError(MtopResponse mtopResponse, RpcResponse addressResult) {
                if (!isActivityAvaiable())
                    return;
                pvLoading.setVisibility(View.GONE);
                showAlertDialog(mtopResponse.getRetMsg());
            }
        });
        pvLoading.setVisibility(View.VISIBLE);
    }

    /**
     * Error dialog with only a positive button, which closes the whole activity because the picker
     * has no usable list to show.
     */
    protected void showAlertDialog(String errorMsg) {
        final AddressAlertDialog dialog = new AddressAlertDialog();
        dialog.setShowNegativeButton(false);
        dialog.setMessage(errorMsg);
        dialog.show(getFragmentManager(), "");
        dialog.setPositiveListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 刷新收件人列表
     *
     * @param addressInfos 地址列表
     */
    public void updateListView(ArrayList<AddressInfo> addressInfos, boolean keepSelection) {
        // Keeps the unfiltered list before filtering, so the address book page and back handling
        // still see agency entries.
        originAddressInfos = addressInfos;
        pvLoading.setVisibility(View.GONE);
        pickerAdapter.setAddressInfos(filter(addressInfos));
        // Runs after filter, so it sees any chosen address id that filter set for store mode.
        agencyAddressBuilder.updateRmdAddressInfo(miscInfoFetcher.ttid(), keepSelection, originAddressInfos);
        storeAddressBuilder.initViews();
        // Headers are added only when none exist yet, so reloads after the address book page do
        // not stack copies; agency goes first, then store, and both are added before setAdapter.
        if (lvAddress.getHeaderViewsCount() <= 0) {
            LinearLayout abroadAgencyView = agencyAddressBuilder.getAgencyContainer();
            if (abroadAgencyView != null) {
                lvAddress.addHeaderView(abroadAgencyView);
            }
            LinearLayout storeView = storeAddressBuilder.getStoreContainer();
            if (storeView != null) {
                lvAddress.addHeaderView(storeView);
            }
        }
        lvAddress.setAdapter(pickerAdapter);
    }

    /**
     * 除非需要保留代收地址，否则从列表中去除代收地址，并确定默认地址
     */
    private ArrayList<AddressInfo> filter(ArrayList<AddressInfo> addressInfos) {
        // For an empty list the no-address view is shown and the method returns early, so no
        // default is picked and setPickerUrlParams is not called.
        if (addressInfos.isEmpty()) {
            llNoAddress.setVisibility(View.VISIBLE);
            return addressInfos;
        } else {
            llNoAddress.setVisibility(View.GONE);
        }
        // When agency addresses are kept, every entry is added before the agency check; otherwise
        // only non-agency entries reach the add below.
        boolean needKeepAgencyAddress = agencyAddressBuilder.isEnableAbroadAgency() || agencyAddressBuilder.isSupportAgency();
        ArrayList<AddressInfo> normalAddressInfos = new ArrayList<AddressInfo>(addressInfos.size());
        AddressInfo defaultAddress = null;
        Pair<String, String> storeReceiver = null;
        for (AddressInfo addressInfo : addressInfos) {
            if (needKeepAgencyAddress) {
                normalAddressInfos.add(addressInfo);
            }
            if (AgencyAddressBuilder.isAgencyType(addressInfo.addressType)) {
                // Agency entries are never taken as the default or as the store receiver.
                continue;        // 如果当前地址为代收地址，接下来的判断不再执行
            }
            if (addressInfo.isDefault) {
                // Later defaults overwrite earlier ones, so the last non-agency entry marked
                // default wins.
                defaultAddress = addressInfo;
            }
            if (!needKeepAgencyAddress) {
                normalAddressInfos.add(addressInfo);
            }
            // 匹配当前选中的地址，首选是以此返回自提门店的收货人信息
            String currentDeliveryId = agencyAddressBuilder.getChooseAddressId();
            // Entries after the match can replace it, so the last non-agency entry whose deliverId
            // equals the chosen id supplies the receiver name and phone.
            if (addressInfo.deliverId.equals(currentDeliveryId)) {
                storeReceiver = new Pair<String, String>(addressInfo.fullName, addressInfo.mobilePhone);
            }
        }
        // With no marked default, the first non-agency entry is promoted and its isDefault flag is
        // set on the shared object; for example, for [agency X, home A, office B] with none
        // marked, A becomes default. The promotion is also seen later in originAddressInfos.
        if (null == defaultAddress) {
            for (AddressInfo addressInfo : addressInfos) {
                if (!AgencyAddressBuilder.isAgencyType(addressInfo.addressType)) {
                    defaultAddress = addressInfo;
                    defaultAddress.isDefault = true;
                    break;
                }
            }
        }
        if (null == storeReceiver && null != defaultAddress) {
            // 如果未匹配到当前选中的地址，则使用默认地址的收货人信息
            storeReceiver = new Pair<String, String>(defaultAddress.fullName, defaultAddress.mobilePhone);
        }
        storeAddressBuilder.setPickerUrlParams(storeReceiver);
        // In store mode the default address becomes the chosen id, replacing whatever the intent
        // supplied.
        if (storeAddressBuilder.isStore() && null != defaultAddress) {
            agencyAddressBuilder.setChooseAddressId(defaultAddress.deliverId);
        }
        return normalAddressInfos;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = getMenuInflater();
        // The address book menu, which holds entry_book, is inflated only when isQinQingHao() is
        // false.
        if (!agencyAddressBuilder.isQinQingHao()) {
            mi.inflate(R.menu.addr_book_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.entry_book) {
            UserTrackAdapter.sendControlUT(PAGE_NAME, "Button-Manager");
            Bundle bundle = new Bundle();
            // Sends the unfiltered list as JSON strings; the result comes back under request code
            // 770 in onActivityResult.
            bundle.putStringArrayList("addressInfos", transAddressInfoToStringArray(originAddressInfos));
            bundle.putBoolean("isFromAddressPicker", true);
            bundle.putString("from", "picker");
            Nav.from(this).withExtras(bundle).forResult(770).
                    toUri("https://my.m.taobao.com/deliver/wap_deliver_address_list.htm");
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns an empty list for null input; otherwise each entry becomes one string from
     * AddressInfo.transToJsonString, in list order.
     */
    private ArrayList<String> transAddressInfoToStringArray(ArrayList<AddressInfo> addressInfos) {
        ArrayList array = new ArrayList();
        if (addressInfos == null) {
            return array;
        }
        Iterator it = addressInfos.iterator();
        while (it.hasNext()) {
            AddressInfo addressInfo = (AddressInfo)it.next();
            array.add(AddressInfo.transToJsonString(addressInfo));
        }
        return array;
    }

    public void onAddButtonClicked(View view) {
        UserTrackAdapter.sendControlUT(PAGE_NAME, "Button-AddAddress");
        // Adding is refused once the adapter holds 20 or more rows, a count that includes agency
        // rows when they are kept.
        if ((pickerAdapter != null) && (pickerAdapter.getCount() >= 20)) {
            Toast.makeText(this, R.string.addr_add_oversize, Toast.LENGTH_LONG).show();
            return;
        }

        if (this.h5Strategy.isH5WhenNew()) {
            // The web page's result comes back under request code 1001, which onActivityResult
            // treats like a completed add.
            openUrl("https://h5.m.taobao.com/vip-gov/address.html", 1001);
            return;
        }

        // Despite its name, the flag turns true as soon as any non-agency address exists; if none
        // does, the new address is asked to become the default.
        boolean defaultAddressExists = false;
        ArrayList<AddressInfo> addressInfos = pickerAdapter.getAddressInfos();
        if (addressInfos != null) {
            for (AddressInfo addressInfo : addressInfos) {
                if (!AgencyAddressBuilder.isAgencyType(addressInfo.addressType)) {
                    defaultAddressExists = true;
                    break;
                }
            }
        }
        Bundle bundle = new Bundle();
        if (!defaultAddressExists) {
            bundle.putBoolean("setAsDefault", true);
        }
        if (agencyAddressBuilder.isQinQingHao()) {
            bundle.putString("kinShipUserId", agencyAddressBuilder.getKinShipUserId());
            UserTrackAdapter.sendControlUT(PAGE_NAME,  "Button-KinshipAddAddress");
        }
        bundle.putString("from", "picker");
        // Result code 670 is handled in onActivityResult by returning the new deliveryId to the
        // caller.
        Nav.from(this).withExtras(bundle).forResult(670).toUri("https://my.m.taobao.com/deliver/add_address.htm");
    }

    private void openUrl(String url, int resultCode) {
        Intent intent = new Intent(this, AddressWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("isEditPage", false);
        startActivityForResult(intent, resultCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // From the address book page: with "update" set, a returned parcelable list is shown
        // directly, and without a list the addresses are fetched again with keepSelection false.
        if (requestCode == 770 && resultCode == RESULT_OK) {
            dataUpdate = data.getBooleanExtra("update", false);
            if (dataUpdate) {
                ArrayList list = data.getParcelableArrayListExtra("addressInfos");
                if (list == null)
                    startQueryAddressListRequest(false);
                else
                    updateListView(list, false);
            }
        } else if ((requestCode == 771 || requestCode == 670 || requestCode == 1001) && resultCode == RESULT_OK) {
            dataUpdate = true;
            normalFinish(data.getStringExtra("deliveryId"));
        } else if (requestCode == 1 && resultCode == 1) {
            agencyAddressBuilder.executeActivityResult(data, false);
        }
        else if(requestCode == 9876 && resultCode == 9876) {
            storeAddressBuilder.executeActivityResult(data);
        }
        else if (requestCode == 2) {
            agencyAddressBuilder.executeActivityResult(data, true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Header rows come first in the ListView, so their count is subtracted; for example, with
        // agency and store headers, position 3 maps to adapter index 1, and a tap on a header
        // gives a negative index and is ignored.
        int index = position - lvAddress.getHeaderViewsCount();
        if (index < 0)
            return;
        UserTrackAdapter.sendControlUT(PAGE_NAME,  "Button-HistoryAddress");
        final AddressInfo address = pickerAdapter.getItem(index);
        if (AgencyAddressBuilder.isAgencyType(address.addressType)) {
            agencyFinish(address.deliverId);
            return;
        }
        // With a kinship user id, the address must first be bound through setQinQingBind, and the
        // picker finishes only when that call succeeds; an error shows the dialog that closes the
        // screen.
        if (agencyAddressBuilder.isQinQingHao() && !TextUtils.isEmpty(agencyAddressBuilder.getKinShipUserId())) {
            DataRepository.setQinQingBind(agencyAddressBuilder.getKinShipUserId(), address.deliverId, new RpcRequestCallback() {
                @Override
                public void onSuccess(MtopResponse mtopResponse, RpcResponse addressResult) {
                    if (!isActivityAvaiable())
                        return;
                    normalFinish(address.deliverId);
                }

                @Override
                public void onSystemError(MtopResponse mtopResponse, RpcResponse addressResult) {
                    if (!isActivityAvaiable())
                        return;
                    showAlertDialog(AddressUtils.getErrorMsgForSystemError(mtopResponse, getResources()));
                }

                @Override
                public void onError(MtopResponse mtopResponse, RpcResponse addressResult) {
                    if (!isActivityAvaiable())
                        return;
                    showAlertDialog(mtopResponse.getRetMsg());
                }
            });
        } else {
            normalFinish(address.deliverId);
        }
    }

    @Override
    public void onBackPressed() {
        // Before a list has loaded, and in store or isQinQingHao mode, back simply closes the
        // screen without setting a result here.
        if (requestRunning) {
            super.onBackPressed();
            return;
        }
        if (this.storeAddressBuilder.isStore()) {
            super.onBackPressed();
            return;
        }
        if (this.agencyAddressBuilder.isQinQingHao()) {
            super.onBackPressed();
            return;
        }
        if ((this.originAddressInfos == null) || (this.originAddressInfos.isEmpty())) {
            // With no addresses, the dialog below offers to add one instead of leaving the screen.
            showAlertDialog();
            return;
        }
        // Starts true for a non-empty chosen id when agency is supported; the loop also sets it
        // when any entry, agency or not, has the chosen id.
        boolean currentIsAgency = (this.agencyAddressBuilder.isSupportAgency()) && (!TextUtils.isEmpty(this.agencyAddressBuilder.getChooseAddressId()));
        String defaultAddressId = "";
        for (AddressInfo localAddressInfo : this.originAddressInfos) {
            if ((localAddressInfo.isDefault) && (!AgencyAddressBuilder.isAgencyType(localAddressInfo.addressType)))
                defaultAddressId = localAddressInfo.deliverId;
            String currentDeliveryId = this.agencyAddressBuilder.getChooseAddressId();
            if (localAddressInfo.deliverId.equals(currentDeliveryId)) {
                currentIsAgency = true;
            }
        }
        // Example: chosen id "Z" matches nothing and "A" is the last non-agency default, so "A" is
        // returned. With no default, the chosen id itself is returned.
        if (!currentIsAgency) {
            if (!TextUtils.isEmpty(defaultAddressId)) {
                normalFinish(defaultAddressId);
            } else {
                normalFinish(this.agencyAddressBuilder.getChooseAddressId());
            }
        } else if (dataUpdate) {
            normalFinish(this.agencyAddressBuilder.getChooseAddressId());
        }
        // Reached after any normalFinish above too; the result has already been set by then.
        super.onBackPressed();
    }

    /**
     * No-address dialog: confirm starts the add action with setAsDefault under request code 670,
     * and cancel closes the picker with result code 772.
     */
    public void showAlertDialog() {
        final AddressAlertDialog dialog = new AddressAlertDialog();
        dialog.setMessageRes(R.string.addr_picker_warning_no_address);
        dialog.setShowTitle(true);
        dialog.setTitleRes(R.string.addr_dialog_title);
        dialog.setPositiveTextRes(R.string.addr_dialog_text_confirm_button_setting);
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("com.taobao.address.intent.action.taobao.address.add");
                intent.putExtra("setAsDefault", true);
                startActivityForResult(intent, 670);
                dialog.dismiss();
            }
        });
        dialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(772);
                dialog.dismiss();
                finish();
            }
        });
        dialog.show(getFragmentManager(), "");
    }

    public void finishResultCanceled() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Returns a normal address as type 0; the store tempData, when present, is marked with
     * selectStore "0" so the caller knows no store was picked.
     */
    public void normalFinish(String deliverId) {
        Intent intent = new Intent();
        intent.putExtra("selectedAddressType", 0);
        intent.putExtra("deliveryId", deliverId);
        if (null != storeAddressBuilder.tempData) {
            storeAddressBuilder.tempData.put("selectStore", "0");
            intent.putExtra("tempData", storeAddressBuilder.tempData);
        }

        intent.putExtra("addressHasChanged", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Same as normalFinish but reports type 1 for an agency address; item clicks on agency rows
     * end here.
     */
    public void agencyFinish(String deliverId) {
        Intent intent = new Intent();
        intent.putExtra("deliveryId", deliverId);
        intent.putExtra("selectedAddressType", 1);

        if (null != storeAddressBuilder.tempData) {
            storeAddressBuilder.tempData.put("selectStore", "0");
            intent.putExtra("tempData", storeAddressBuilder.tempData);
        }

        intent.putExtra("addressHasChanged", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Reports type 3 and also passes linkAddressId alongside the delivery id.
     */
    public void abroadAgencyFinish(String deliverId,String linkAddressId) {
        Intent intent = new Intent();
        intent.putExtra("deliveryId", deliverId);
        intent.putExtra("selectedAddressType", 3);
        intent.putExtra("linkAddressId",linkAddressId);

        if (null != storeAddressBuilder.tempData) {
            storeAddressBuilder.tempData.put("selectStore", "0");
            intent.putExtra("tempData", storeAddressBuilder.tempData);
        }

        intent.putExtra("addressHasChanged", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Reports type 2 and puts the value under "siteInfo" instead of "deliveryId"; tempData is
     * attached as is, without the selectStore marker.
     */
    public void storeFinish(String deliverId) {
        Intent intent = new Intent();
        intent.putExtra("siteInfo", deliverId);
        intent.putExtra("selectedAddressType", 2);
        intent.putExtra("tempData", storeAddressBuilder.tempData);

        intent.putExtra("addressHasChanged", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking is paired with pageDisAppear in onPause, both under PAGE_NAME.
        UserTrackAdapter.pageAppear(this, PAGE_NAME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UserTrackAdapter.pageDisAppear(this);
    }

    /**
     * The body is empty and super is not called, so nothing is written into outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }
}
