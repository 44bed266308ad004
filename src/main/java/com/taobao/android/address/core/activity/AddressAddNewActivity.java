/*
 * Drives the new-address form. onCreate may hand the whole flow to a Weex page, chosen by the
 * intent's from extra and the navigateProtocol switches, or open an H5 page, finishing this
 * activity; initViews repeats the Weex tests in negated form and builds the native form only when
 * none of them fired. Typing in the detail field sends at most one suggestion query at a time,
 * onReceveSuggestAddress swaps the form header for the result list, and picking a result fills the
 * field and keeps its id. Saving runs readFormInputs, then validation, then either
 * requestCompleteTown or saveAddress, which sends the kept id as detailDivisionCode.
 */
package com.taobao.android.address.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.address.core.data.DataRepository;
import com.taobao.android.address.core.data.RpcRequestCallback;
import com.taobao.android.address.core.data.RpcResponse;
import com.taobao.android.address.core.data.model.ResponseData;
import com.taobao.android.address.core.model.SuggestAddressInfo;
import com.taobao.android.address.core.protocol.H5Strategy;
import com.taobao.android.address.core.protocol.NavigateProtocol;
import com.taobao.android.address.core.request.AddNewAddressParams;
import com.taobao.android.address.core.request.QueryAssociateAddressListClient;
import com.taobao.android.address.core.request.QueryAssociateAddressListParams;
import com.taobao.android.address.core.request.QueryAssociateAddressListener;
import com.taobao.android.address.core.utils.AddressUtils;
import com.taobao.android.address.core.utils.AddressWeexConstants;
import com.taobao.android.address.core.utils.UserTrackAdapter;
import com.taobao.android.address.core.view.adapter.AddressSuggestAdapter;
import com.taobao.android.address.core.view.adapter.DefaultItemDecoration;
import com.taobao.android.address.core.webview.AddressWebViewActivity;
import com.taobao.android.address.core.weex.WVAddressModule;
import com.taobao.android.address.core.weex.WXAddressModule;
import com.taobao.android.nav.Nav;
import com.taobao.android.trade.ui.dialog.TradeAlertDialog;
import com.taobao.htao.android.R;
import com.taobao.tao.purchase.inject.ExternalInject;
import com.taobao.tao.purchase.inject.FieldTraversal;
import com.taobao.tao.purchase.inject.TraversalPolicy;
import com.taobao.weex.WXSDKEngine;

import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;

@FieldTraversal(TraversalPolicy.DECLARED)
@EActivity(resName = "addr_editor_activity_main")
public class AddressAddNewActivity extends AddressDecorActivity {

    public static final String TAG = AddressAddNewActivity.class.getSimpleName();

    @Bean
    protected QueryAssociateAddressListener queryAssociateAddressListener;

    @ExternalInject
    public NavigateProtocol navigateProtocol;

    @ExternalInject
    protected H5Strategy h5Strategy;

    protected RelativeLayout rootView;
    protected LinearLayout topLL;

    protected QueryAssociateAddressListClient queryAssociateAddressListClient
            = new QueryAssociateAddressListClient();

    protected AddressSuggestAdapter mAddressSuggestAdapter;

    /**
     * One third of the screen height, set in initViews; a layout bottom that jumps by more than
     * this is taken as the soft keyboard opening or closing.
     */
    private int keyHeight = 0;

    /** 点击suggest选择地址之后，抑制gestAddressList请求 */
    private boolean alreadySelectSuggestAddress = false;

    /**
     * Set when a suggestion query is sent and cleared only in onReceveSuggestAddress, so
     * keystrokes made while a query is in flight send nothing.
     */
    private boolean isSuggestRequesting = false;

    /**
     * Text of the query in flight, handed to the adapter with its results, so results are tagged
     * with the text that produced them rather than the current input.
     */
    private String mSearchKey;

    /** 是否选择过地址自动补全 */
    private boolean hadSelectSuggestAddress = false;

    /**
     * Text and id of the chosen suggestion; both are cleared when the user deletes characters from
     * the field, and the id is sent as detailDivisionCode on save.
     */
    private String mSelectedSuggestAddress;
    private String mSelectedSuggestAddressId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The three Weex branches cover opening from the picker, opening from the address book, and
        // neither. Each one navigates only if its switch in navigateProtocol is on.
        if (isFromPicker() && navigateProtocol.isNavToWeexPickerPage()) {
            // navToWeexPage calls finish, but onCreate still continues with the lines after this
            // chain.
            navToWeexPage(getIntent());
        } else if (isFromBook() && navigateProtocol.isNavToWeexManagePage()) {
            navToWeexPage(getIntent());
        } else if (!isFromPicker() && !isFromBook() && navigateProtocol.isNavToWeexAddPageForNewUser()) {
            navToWeexPage(getIntent());
        } else if (h5Strategy.isH5WhenNew()) {
            // Only when no Weex page took over. finish() does not end onCreate, so the lines below
            // still run.
            startWebView("https://h5.shop.example/vip-gov/address.html");
            finish();
        }

        // Read even when a redirect above has already finished the activity.
        addressParams.setAsDefault = getIntent().getBooleanExtra("setAsDefault", false);
        addressParams.kinShipId = getIntent().getStringExtra("kinShipUserId");

        mAddressSuggestAdapter = new AddressSuggestAdapter(this);
    }

    private boolean isFromPicker() {
        // TextUtils.equals accepts null, so an intent without a from extra simply gives false.
        return getIntent() != null && TextUtils.equals("picker", getIntent().getStringExtra("from"));
    }

    private boolean isFromBook() {
        return getIntent() != null && TextUtils.equals("book", getIntent().getStringExtra("from"));
    }

    private void navToWeexPage(Intent intent) {
        // 注册weex模块
        try {
            WXSDKEngine.registerModule("addressModule", WXAddressModule.class);
        } catch (Throwable throwable) {
            // A failed registration is only printed, so navigation to the Weex page still goes
            // ahead.
            throwable.printStackTrace();
        }
        // 注册H5应用桥模块
        try {
            WVPluginManager.registerPlugin("ALBBAddress", WVAddressModule.class);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // Clears the shared static params before the Weex page opens.
        AddressWeexConstants.mAddressParams = null;
        // FLAG_ACTIVITY_FORWARD_RESULT hands this activity's pending result request to the new
        // page, so its result reaches whoever started this screen.
        Nav.from(this)
                .withFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
                .toUri(AddressWeexConstants.K_ADDRESS_ADDRESS_URL + "&pageType=0");
        finish();
    }


    private void startWebView(String h5Uri) {
        Intent intent = new Intent(this, AddressWebViewActivity.class);
        intent.putExtra("url", h5Uri);
        intent.putExtra("isEditPage", false);
        // setFlags replaces all flags; forwarding the result lets the H5 page answer this screen's
        // caller.
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
    }

    @AfterViews
    public void initViews() {
        initToolBar();

        // The three clauses are the Weex conditions from onCreate negated, so the native form is
        // built only when no Weex redirect happened; for example, from=picker with the picker
        // switch on makes the first clause false and skips it all. The H5 switch is not part of
        // this test.
        if ((!isFromPicker() || !navigateProtocol.isNavToWeexPickerPage()) &&
                (!isFromBook() || !navigateProtocol.isNavToWeexManagePage()) &&
                (isFromPicker()||isFromBook() || !navigateProtocol.isNavToWeexAddPageForNewUser())) {
            getSupportActionBar().setTitle(R.string.addr_editor_title_new_addr_page);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // With a 1920 px display, keyHeight is 640: a bottom going from 1800 to 1000 (a drop
            // of 800) is read as the keyboard opening and ignored, 1000 back to 1800 as it
            // closing, and any change where either value is 0 is ignored.
            keyHeight = getWindowManager().getDefaultDisplay().getHeight() / 3;
            rootView = (RelativeLayout) findViewById(R.id.addr_editor_root_view);
            rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    //old是改变前的左上右下坐标点值，没有old的是改变后的左上右下坐标点值
                    if ((oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight))) {
                        // 软键盘弹出，不做处理
                    } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
                        // 软键盘收起
                        if (topLL != null) {
                            // Once the keyboard closes, the form header comes back and the
                            // suggestion list is hidden.
                            topLL.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                }
            });
            topLL = (LinearLayout) findViewById(R.id.addr_top_ll);

            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.addItemDecoration(new DefaultItemDecoration(this));
            addressDetailInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The setText in onItemClick fires this callback; the flag swallows that
                    // single change so choosing a suggestion does not send a new query.
                    if (alreadySelectSuggestAddress) {
                        alreadySelectSuggestAddress = false;
                    } else {
                        if (!TextUtils.isEmpty(mSelectedSuggestAddress)) {
                            // Only lengths are compared: with a chosen suggestion of length 10,
                            // any text of length 10 or more returns without a query, while length
                            // 9 clears the choice and goes on to query.
                            if (mSelectedSuggestAddress.length() <= s.length()) {
                                return;
                            } else if (mSelectedSuggestAddress.length() > s.length()) { // 发生了删除行为
                                // 选择地址自动补全后，在原有地址上发生删除事件，置空选中地址
                                mSelectedSuggestAddress = null;
                                mSelectedSuggestAddressId = null;
                            }
                        }

                        //isOverSea不发起关联接口数据
                        if(!isSpecialDivision()){
                            executeQueryAssociateAddressListRequest(s.toString());
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            mAddressSuggestAdapter.setOnItemClickListener(new AddressSuggestAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(SuggestAddressInfo suggestAddressInfo) {
                    if (suggestAddressInfo != null) {
                        String address = suggestAddressInfo.road + suggestAddressInfo.building;
                        // Both flags are set before setText so the watcher skips the change;
                        // hadSelectSuggestAddress stays true for the rest of the screen's life.
                        alreadySelectSuggestAddress = true;
                        hadSelectSuggestAddress = true;
                        mSelectedSuggestAddress = address;
                        mSelectedSuggestAddressId = suggestAddressInfo.addressId;
                        addressDetailInput.setText(address);
                        addressDetailInput.setSelection(address.length());
                        topLL.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            });

            if(addressParams.setAsDefault){
                // When the caller has already asked for a default address, the set-as-default row
                // is hidden.
                findViewById(R.id.rl_set_as_default).setVisibility(View.GONE);
            }
        }
    }

    public void onReceveSuggestAddress(List<SuggestAddressInfo> suggestAddressInfoList) {
        // Clears the in-flight flag first, so the next keystroke can query again even if this
        // result list is empty.
        isSuggestRequesting = false;
        // The form header is hidden for every result; with a null or empty list the suggestion
        // list is hidden too, leaving neither on screen.
        topLL.setVisibility(View.GONE);
        if (suggestAddressInfoList != null && suggestAddressInfoList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            mAddressSuggestAdapter.setSearchKey(mSearchKey);
            mAddressSuggestAdapter.setData(suggestAddressInfoList);
            recyclerView.setAdapter(mAddressSuggestAdapter);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }


    /**
     * 发起suggest 初始化
     */
    protected void executeQueryAssociateAddressListRequest(String detailAddr) {
        // Empty text hides the list and sends nothing, and does so even while a query is in
        // flight.
        if (TextUtils.isEmpty(detailAddr)) {
            recyclerView.setVisibility(View.GONE);
        } else if (!isSuggestRequesting) {
            mSearchKey = detailAddr;
            isSuggestRequesting = true;

            String sceneId = accountHolder.get().ttid();
            // The query carries the typed part, the area text shown on screen and a cap of 10
            // results, with the account's ttid as scene id.
            QueryAssociateAddressListParams params = new QueryAssociateAddressListParams();
            params.addressPart = detailAddr;
            params.divisionAddress = areaText.getText().toString();
            params.limit = 10;
            queryAssociateAddressListClient.execute(params, queryAssociateAddressListener, sceneId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void readFormInputs() {
        super.readFormInputs();
        // The save click is tracked with a connection tag if any suggestion was picked during this
        // screen, even one later cleared.
        UserTrackAdapter.sendControlUT("Page_Address_Add", "Button_Save", hadSelectSuggestAddress ? "Page_Address_Add_Connection" : "");
        if(validateForm()) {
            // When validateForm fails nothing further happens here; otherwise street code -2
            // routes to requestCompleteTown instead of saveAddress.
            if("-2".equals(addressParams.streetDivisionCode)) {
                // 当没有可用街道时，自动补全街道数据
                requestCompleteTown();
            } else {
                saveAddress();
            }
        }
    }

    @Override
    public void saveAddress() {
        AddNewAddressParams params = new AddNewAddressParams(addressParams);
        //选择补全街道之后，将新的detailDivisionCode传给后端
        params.detailDivisionCode = mSelectedSuggestAddressId;
        DataRepository.addAddress(params, new RpcRequestCallback() {
            @Override
            public void onSuccess(MtopResponse mtopResponse, RpcResponse response) {
                // Every callback first checks isActivityAvaiable, since the response may arrive
                // after the activity is finishing or destroyed.
                if (isActivityAvaiable()) {
                    Toast.makeText(AddressAddNewActivity.this, R.string.addr_editor_toast_create_success, Toast.LENGTH_SHORT).show();
                    saveRequested = true;
                    setSaveSucceeded(true);
                    String returnValue = ((ResponseData) response).returnValue;
                    // The new deliverId is parsed from the JSON returnValue, and the activity
                    // finishes only when returnValue is non-empty.
                    if (!TextUtils.isEmpty(returnValue)) {
                        JSONObject object = JSON.parseObject(returnValue);
                        addressParams.deliverId = object.getString("deliverId");
                        finish();
                    }
                }
            }

            @Override
            public void onSystemError(MtopResponse mtopResponse, RpcResponse response) {
                if (isActivityAvaiable()) {
                    saveRequested = true;
                    progressView.setVisibility(View.GONE);
                    showAlertDialog(AddressUtils.getErrorMsgForSystemError(mtopResponse, getResources()));
                }
            }

            @Override
            public void onError(MtopResponse mtopResponse, RpcResponse response) {
                if (isActivityAvaiable()) {
                    saveRequested = true;
                    progressView.setVisibility(View.GONE);
                    // The server's return message is shown as is.
                    showAlertDialog(mtopResponse.getRetMsg());
                }
            }
        });
        // The progress view is shown after the request is issued; the two error callbacks hide it
        // again.
        progressView.setVisibility(View.VISIBLE);
    }

    protected void showAlertDialog(String msg) {
        final TradeAlertDialog dialog = new TradeAlertDialog();
        dialog.setDisplayCancelButton(false);
        dialog.setMessage(msg);
        dialog.show(getFragmentManager(), "");
        // The single confirm button only dismisses the dialog.
        dialog.setConfirmButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public boolean isPickerMode() {
        String picker = getResources().getString(R.string.addr_editor_text_picker);
        // Returns true when anything has been entered: any non-empty name, mobile or detail text,
        // an area text other than the picker placeholder, or a visible and checked default box;
        // for example, typing only a mobile number gives true.
        if (!TextUtils.isEmpty(fullNameInput.getText().toString())
                || !TextUtils.isEmpty(mobileInput.getText().toString())
                || !areaText.getText().toString().equals(picker)
                || !TextUtils.isEmpty(addressDetailInput.getText().toString())) {
            return true;
        }
        //显示了右签框，再校验cbSetAsDefaultCheck
        if(findViewById(R.id.rl_set_as_default).getVisibility() == View.VISIBLE && setAsDefaultCheckBox.isChecked())
            return true;
        else//没有显示右签框，则不校验
            return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking starts here and is paired with pageDisAppear in onPause.
        UserTrackAdapter.pageAppear(this, "Page_Address_Add");
    }

    @Override
    protected void onPause() {
        super.onPause();
        UserTrackAdapter.pageDisAppear(this);
    }

}
