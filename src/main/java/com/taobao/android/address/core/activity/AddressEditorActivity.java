/*
 * Edits a saved delivery address. It reads the address from the intent and either fills the form
 * at once, fetches the stored record by deliverId first, or hands the edit off to a web page and
 * closes. While the user types the detail line, it requests associated-address suggestions and
 * shows them in a list in place of topLayout; picking one writes it into the field. fillForm
 * records baseline values that isPickerMode compares against. readFormInputs validates the form
 * and then calls requestCompleteTown or saveAddress, which sends the edit request and finishes on
 * success.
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
import com.taobao.android.address.core.data.RpcRequestCallback;
import com.taobao.android.address.core.data.DataRepository;
import com.taobao.android.address.core.data.RpcResponse;
import com.taobao.android.address.core.model.AddressInfo;
import com.taobao.android.address.core.model.AddressLevel;
import com.taobao.android.address.core.model.SuggestAddressInfo;
import com.taobao.android.address.core.request.EditorQueryAssociateAddressListener;
import com.taobao.android.address.core.request.EditAddressParams;
import com.taobao.android.address.core.request.QueryAssociateAddressListClient;
import com.taobao.android.address.core.request.QueryAssociateAddressListParams;
import com.taobao.android.address.core.view.adapter.DefaultItemDecoration;
import com.taobao.android.address.core.view.adapter.AddressSuggestAdapter;
import com.taobao.android.address.core.weex.WVAddressModule;
import com.taobao.android.address.core.weex.WXAddressModule;
import com.taobao.android.nav.Nav;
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

import tb.AddressAlertDialog;
import com.taobao.android.address.core.utils.AddressUtils;
import com.taobao.android.address.core.protocol.NavigateProtocol;
import com.taobao.android.address.core.data.model.ResponseData;
import com.taobao.android.address.core.utils.AddressWeexConstants;
import com.taobao.android.address.core.utils.UserTrackAdapter;

/**
 * The layout is bound by annotation, so view fields such as recyclerView and addressDetailInput
 * are usable only from initFromIntent onward, not in onCreate.
 */
@EActivity(resName = "addr_editor_activity_main")
@FieldTraversal(TraversalPolicy.DECLARED)
public class AddressEditorActivity extends AddressDecorActivity
{
    public static final String         TAG               = "AddressEditorActivity";
    /**
     * Passed as the callback context to associateClient.execute in requestSuggestions.
     */
    @Bean
    protected EditorQueryAssociateAddressListener    requestContext;

    /**
     * Shown and hidden opposite to recyclerView: one of the two is visible while suggestions are
     * in play, except after an empty result, which hides both.
     */
    protected LinearLayout             topLayout;
    protected QueryAssociateAddressListClient associateClient    = new QueryAssociateAddressListClient();
    /**
     * One third of the display height, set in initFromIntent; a root-layout growth larger than
     * this counts as the keyboard closing.
     */
    private int                        keyboardThreshold = 0;
    /**
     * Set just before a programmatic setText so the text watcher ignores that one change and does
     * not query for the text it just inserted.
     */
    private boolean                    skipNextTextChange;
    protected RelativeLayout           rootLayout2;
    /**
     * True from sending a suggestion request until showSuggestions runs; while it is set,
     * requestSuggestions drops new queries instead of queueing them.
     */
    private boolean                    querying;
    protected AddressSuggestAdapter    suggestAdapter; // 下拉框适配器

    /**
     * Text of the last picked suggestion; while the field is at least this long, typing does not
     * trigger new suggestion requests.
     */
    private String                     selectedSuggestion;
    /**
     * Taken from the picked suggestion's addressId and sent as detailDivisionCode in saveAddress;
     * null if nothing was picked or the pick was deleted again.
     */
    private String                     selectedDivisionCode;
    /**
     * Once set by a pick it is never reset, and it is used only for the save-button tracking
     * event.
     */
    private boolean                    chosenSuggestion;

    /**
     * The last query actually sent, passed to the adapter as its search key.
     */
    private String                     query;
    private String                     originalDetail;
    private String                     originalDivisionCode;

    /**
     * Injected from outside; its two switches decide whether initFromIntent redirects to the web
     * page instead of showing this form.
     */
    @ExternalInject
    public NavigateProtocol featureChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Created before the annotated view setup runs, so the adapter already exists when
        // initFromIntent attaches its click listener.
        suggestAdapter = new AddressSuggestAdapter(this);
    }

    /**
     * Each registration failure is caught and logged on its own, so navigation still happens if
     * either module cannot be registered.
     */
    private void navigateToDeliverPage(Intent intent, String deliverId) {
        try {
            WXSDKEngine.registerModule("addressModule", WXAddressModule.class);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            WVPluginManager.registerPlugin("ALBBAddress", WVAddressModule.class);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        AddressWeexConstants.mAddressParams = null;

        // FLAG_ACTIVITY_FORWARD_RESULT passes this activity's pending result target to the opened
        // page. The base URL is joined with "&", so it must already carry its own query part.
        Nav.from(this)
            .withFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
            .toUri(AddressWeexConstants.K_ADDRESS_ADDRESS_URL + "&deliverId=" + deliverId + "&pageType=1");
        // Finishing removes the editor from the back stack; the opened page answers the original
        // caller directly.
        finish();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @AfterViews
    protected void initFromIntent()
    {
        initToolBar();
        getSupportActionBar()
            .setTitle(R.string.addr_editor_title_edit_addr_page);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        Intent intent = getIntent();

        AddressInfo addressInfo = null;
        // When both extras are present, sourceAddress wins because it is parsed second and
        // overwrites addressInfo.
        String addressInfoString = intent.getStringExtra("addressInfo");
        if (!TextUtils.isEmpty(addressInfoString)) {
            addressInfo = AddressInfo.createFromJsonString(addressInfoString);
        }

        String sourceAddress = intent.getStringExtra("sourceAddress");
        if (!TextUtils.isEmpty(sourceAddress))
        {
            addressInfo = AddressInfo.createFromJsonString(sourceAddress);
        }

        // Without a deliverId there is no record to edit or to fetch, so the screen closes at
        // once.
        if (addressInfo == null || TextUtils.isEmpty(addressInfo.deliverId)) {
            finish();
            return;
        }

        // The "from" extra only chooses which feature switch is checked; both branches redirect
        // the same way.
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("from"))) {
            if (this.featureChecker.isNavToWeexPickerPage()) {
                navigateToDeliverPage(intent, addressInfo.deliverId);
                return;
            }
        } else {
            if (this.featureChecker.isNavToWeexManagePage()) {
                navigateToDeliverPage(intent, addressInfo.deliverId);
                return;
            }
        }

        if (!TextUtils.isEmpty(sourceAddress))
        { // 如果sourceAddress存在的话则优先走sourceAddress数据结构解析
            // The form is filled from the server copy rather than from the intent. If the request
            // fails or the result cannot be parsed, nothing happens and the form stays empty.
            DataRepository.getDeliverAddrById(addressInfo.deliverId, new RpcRequestCallback()
            {
                @Override
                public void onSuccess(MtopResponse mtopResponse, RpcResponse result)
                {
                    try
                    {
                        String resultString = ((ResponseData) result).returnValue;
                        final AddressInfo addressInfo = JSON.parseObject(resultString, AddressInfo.class);
                        // fillForm touches views, so it is posted to the UI thread from the
                        // callback.
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                fillForm(addressInfo);
                            }
                        });
                    }
                    catch (Exception e)
                    {
                    }
                }

                @Override
                public void onSystemError(MtopResponse mtopResponse, RpcResponse result)
                {

                }

                @Override
                public void onError(MtopResponse mtopResponse, RpcResponse result)
                {

                }
            });
        }
        else
        {
            fillForm(addressInfo);
        }

        // Example: on a 1920 px tall display the threshold is 640.
        keyboardThreshold = getWindowManager().getDefaultDisplay().getHeight() / 3;
        rootLayout2 = (RelativeLayout) findViewById(R.id.addr_editor_root_view);
        rootLayout2.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
        {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom)
            {
                // The first group is always true whenever the rest holds, so in effect this fires
                // when both bottoms are non-zero and the root grew by more than the threshold.
                // Example: threshold 640, bottom 1200 → 1900 grows by 700, so the list is hidden
                // and topLayout returns.
                if ((oldBottom == 0 || bottom == 0 || oldBottom - bottom <= keyboardThreshold) && oldBottom != 0
                        && bottom != 0 && bottom - oldBottom > keyboardThreshold)
                {
                    // topLayout is assigned only after this listener is registered, hence the null
                    // guard.
                    if (topLayout != null)
                    {
                        topLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            }
        });
        topLayout = (LinearLayout) findViewById(R.id.addr_top_ll);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DefaultItemDecoration(this));

        addressDetailInput.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence text, int start, int befor, int counter)
            {
                // Consumes the one change caused by onItemClick's setText.
                if (skipNextTextChange)
                {
                    skipNextTextChange = false;
                    return;
                }
                if (!TextUtils.isEmpty(selectedSuggestion))
                { // 之前有选择一个选项,判断此时长度触发的请求
                    // Example: a picked suggestion of 12 characters and text of 13 sends no
                    // request; shrinking the text to 11 clears the pick and queries again.
                    if (selectedSuggestion.length() <= text.length())
                    {
                        // 如果选过的下拉框长度小于输入框长度，不需要重新发关联请求
                        return;
                    }
                    else if (selectedSuggestion.length() > text.length())
                    {
                        // 输入框之前联想出来了有一段下拉框，后来删除了
                        selectedSuggestion = null;
                        selectedDivisionCode = null;
                    }
                }
                if (!isSpecialDivision())
                {
                    // 非特殊区域才需要联想
                    String request = text.toString();
                    // Every other keystroke goes through requestSuggestions, which throttles via
                    // the querying flag.
                    requestSuggestions(request);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
            {
            }

            @Override
            public void afterTextChanged(Editable arg0)
            {
            }
        });
        suggestAdapter.setOnItemClickListener(new AddressSuggestAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SuggestAddressInfo suggestion) {
                if (suggestion != null) {
                    // The road and building of the suggestion are joined with no separator to form
                    // the detail text.
                    String realSuggestion = suggestion.road + suggestion.building;
                    // Must come before setText, because setText fires onTextChanged synchronously.
                    skipNextTextChange = true;
                    chosenSuggestion = true;
                    selectedSuggestion = realSuggestion;
                    selectedDivisionCode = suggestion.addressId;
                    addressDetailInput.setText(realSuggestion);
                    // Puts the cursor at the end of the inserted text.
                    addressDetailInput.setSelection(realSuggestion.length());
                    topLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 初始化表单
     */
    private void fillForm(AddressInfo addressInfo)
    {
        // Both addressParams and the inputs are seeded from the same record, so right after
        // fillForm isPickerMode sees no differences except for the detail line, compared below.
        selectedArea = convertToModel(addressInfo);
        addressParams.deliverId = addressInfo.deliverId;

        addressParams.fullName = addressInfo.fullName;
        fullNameInput.setText(addressInfo.fullName);

        addressParams.mobilePhone = addressInfo.mobilePhone;
        mobileInput.setText(addressInfo.mobilePhone);

        // addressParams keeps the raw addressDetail while the field shows getRealAddressDetail(),
        // which is why the detail baseline is a separate snapshot.
        addressParams.addressDetail = addressInfo.addressDetail;
        addressDetailInput.setText(addressInfo.getRealAddressDetail());

        addressParams.divisionCode = addressInfo.divisionCode;

        // 初始化地址展示
        areaText.setText(formatAddress(addressInfo));

        // For an address that is already the default, rootLayout is hidden.
        if (addressInfo.isDefault)
        {
            rootLayout.setVisibility(View.GONE);
        }

        // A street code counts only if it is not empty, not a single space and not "0"; it then
        // replaces divisionCode. Example: street code "0" leaves divisionCode as loaded. In both
        // branches streetDivisionCode becomes "-1", so fillForm never produces the "-2" checked in
        // readFormInputs.
        if (!TextUtils.isEmpty(addressInfo.streetDivisionCode) && !" ".equals(addressInfo.streetDivisionCode)
                && !TextUtils.equals(addressInfo.streetDivisionCode, "0"))
        {
            addressParams.streetDivisionCode = "-1";
            addressParams.divisionCode = addressInfo.streetDivisionCode;
        }
        else
        {
            addressParams.streetDivisionCode = "-1";
        }

        // These are snapshots that isPickerMode compares against. originalDivisionCode keeps the
        // code after the street override.
        originalDetail = addressInfo.getRealAddressDetail();
        originalDivisionCode = addressParams.divisionCode;
    }

    /**
     * Fills levels in order with no gaps, skipping blank or whitespace-only parts. Domestic
     * example (countryDivisionCode 1): province P, empty city, area A, street S gives level1 P,
     * level2 A, level3 S. Foreign addresses use country, province, city and area, stopping at the
     * first blank one.
     */
    private AddressLevel convertToModel(AddressInfo addressInfo)
    {
        AddressLevel model = new AddressLevel();
        model.countryDivisionCode = addressInfo.countryDivisionCode;
        if (addressInfo.countryDivisionCode == 1)
        { // 国内地址
            model.level1 = addressInfo.province;
            if (!TextUtils.isEmpty(addressInfo.city) && addressInfo.city.trim().length() > 0)
            { // 非直辖市
                model.level2 = addressInfo.city;
                if (!TextUtils.isEmpty(addressInfo.area) && addressInfo.area.trim().length() > 0)
                { // 有区县
                    model.level3 = addressInfo.area;
                    if (!TextUtils.isEmpty(addressInfo.street) && addressInfo.street.trim().length() > 0)
                    { // 有街道
                        model.level4 = addressInfo.street;
                    }
                }
                else if (!TextUtils.isEmpty(addressInfo.street) && addressInfo.street.trim().length() > 0)
                { // 无区县
                    model.level3 = addressInfo.street;
                }
            }
            else if (!TextUtils.isEmpty(addressInfo.area) && addressInfo.area.trim().length() > 0)
            { // 直辖市
                model.level2 = addressInfo.area;
                if (!TextUtils.isEmpty(addressInfo.street) && addressInfo.street.trim().length() > 0)
                { // 有街道
                    model.level3 = addressInfo.street;
                }
            }
        }
        else
        { // 国外地址
            model.level1 = addressInfo.country;
            if (!TextUtils.isEmpty(addressInfo.province) && addressInfo.province.trim().length() > 0)
            {
                model.level2 = addressInfo.province;
                if (!TextUtils.isEmpty(addressInfo.city) && addressInfo.city.trim().length() > 0)
                {
                    model.level3 = addressInfo.city;
                    if (!TextUtils.isEmpty(addressInfo.area) && addressInfo.area.trim().length() > 0)
                    {
                        model.level4 = addressInfo.area;
                    }
                }
            }
        }
        return model;
    }

    // 渲染下拉框列表
    public void showSuggestions(List<SuggestAddressInfo> list)
    {
        // Cleared for empty and non-empty results alike, so the next keystroke can query again.
        querying = false;
        topLayout.setVisibility(View.GONE);
        if (list != null && list.size() > 0)
        {
            recyclerView.setVisibility(View.VISIBLE);
            suggestAdapter.setSearchKey(query);
            suggestAdapter.setData(list);
            // The adapter is reattached on every non-empty result.
            recyclerView.setAdapter(suggestAdapter);
        }
        else
        {
            recyclerView.setVisibility(View.GONE);
        }
    }

    // 联想下拉
    protected void requestSuggestions(String query)
    {
        // An empty field hides the list without sending a request and leaves querying unchanged.
        if (TextUtils.isEmpty(query))
        {// 没有查询内容
            recyclerView.setVisibility(View.GONE);
            return;
        }
        // Text typed while a request is outstanding is not re-sent when the answer arrives; only a
        // later keystroke queries again.
        if (querying)
        {// 发送了请求，结果未返回
            return;
        }

        this.query = query;
        this.querying = true;
        // The account holder's ttid is passed as the client's third argument.
        String userId = accountHolder.get().ttid();
        QueryAssociateAddressListParams queryAssociateAddressListParams = new QueryAssociateAddressListParams();
        queryAssociateAddressListParams.addressPart = query;
        // The area text shown on screen goes along with the partial detail, with at most 10
        // results asked for.
        queryAssociateAddressListParams.divisionAddress = areaText.getText().toString();
        queryAssociateAddressListParams.limit = 10L;
        associateClient.execute(queryAssociateAddressListParams, requestContext, userId);
    }

    @Override
    public boolean isPickerMode()
    {
        // Returns true as soon as one of five values differs from its baseline: name, phone,
        // division code, detail text, default flag. Name and phone are compared with
        // addressParams, so this assumes addressParams still holds the loaded values when it is
        // called.
        if (!fullNameInput.getText().toString().equals(addressParams.fullName))
        {
            return true;
        }
        if (!mobileInput.getText().toString().equals(addressParams.mobilePhone))
        {
            return true;
        }
        // addressParams.divisionCode may change after loading (for example, when a new area is
        // picked), while originalDivisionCode keeps the value fillForm left, including the street
        // override.
        if (!originalDivisionCode.equals(addressParams.divisionCode))
        {
            return true;
        }
        if (!addressDetailInput.getText().toString().equals(originalDetail))
        {
            return true;
        }
        if (addressParams.setAsDefault != setAsDefaultCheckBox.isChecked())
        {
            return true;
        }

        return false;
    }

    /**
     * 校验表单并保存
     */
    @Override
    public void readFormInputs()
    {
        // super.readFormInputs runs first, before tracking and validation.
        super.readFormInputs();

        // The extra tracking argument is sent only if a suggestion was picked at any point on this
        // screen.
        UserTrackAdapter.sendControlUT("Page_Address_Editor", "Button_Save", chosenSuggestion ? "Page_Address_Add_Connection" : "");
        if (!validateForm())
        {
            return;
        }

        // "-2" routes to requestCompleteTown instead of saving directly.
        if ("-2".equals(addressParams.streetDivisionCode))
        {
            requestCompleteTown();
        }
        else
        {
            saveAddress();
        }
    }

    @Override
    public void saveAddress()
    {
        EditAddressParams params = new EditAddressParams(addressParams);
        // Adds the division code of the picked suggestion, or null, to a copy built from
        // addressParams.
        params.detailDivisionCode = selectedDivisionCode;

        DataRepository.editAddress(params, new RpcRequestCallback()
        {
            @Override
            public void onSuccess(MtopResponse mtopResponse, RpcResponse result)
            {
                // Each callback returns early if the activity is no longer available, before
                // touching any views.
                if (!isActivityAvaiable())
                {
                    return;
                }
                progressView.setVisibility(View.GONE);
                Toast.makeText(AddressEditorActivity.this, R.string.addr_editor_toast_edit_success, Toast.LENGTH_SHORT)
                        .show();
                // The success flag is set before finish so it is in place as the activity closes.
                setSaveSucceeded(true);
                finish();
            }

            @Override
            public void onSystemError(MtopResponse mtopResponse, RpcResponse result)
            {
                if (!isActivityAvaiable())
                {
                    return;
                }
                progressView.setVisibility(View.GONE);
                // System errors get a message derived from the response and resources; business
                // errors below show the server's retMsg as is.
                showErrorDialog(AddressUtils.getErrorMsgForSystemError(mtopResponse, getResources()));
            }

            @Override
            public void onError(MtopResponse mtopResponse, RpcResponse result)
            {
                if (!isActivityAvaiable())
                {
                    return;
                }
                progressView.setVisibility(View.GONE);
                showErrorDialog(mtopResponse.getRetMsg());
            }
        });
        // Progress is shown right after the request is sent; every callback path that finds the
        // activity available hides it again.
        progressView.setVisibility(View.VISIBLE);
    }

    protected void showErrorDialog(String message)
    {
        // The dialog cannot be cancelled and is shown with an empty tag.
        AddressAlertDialog dialog = new AddressAlertDialog();
        dialog.setCancelEnabled(false);
        dialog.setMessage(message);
        android.app.FragmentManager fragmentManager = getFragmentManager();
        dialog.show(fragmentManager, "");
    }

    // ============= helper
    // method===========================================================================================

    protected String formatAddress(AddressInfo addressInfo)
    {
        // Joins the non-empty parts with spaces. Example: country C, province P, empty city, area
        // A gives "C P A". With no country or province, the result starts with a space before the
        // city.
        StringBuilder stringBuilder = new StringBuilder();

        if (!TextUtils.isEmpty(addressInfo.country))
        {
            stringBuilder.append(addressInfo.country);
            stringBuilder.append(" ");
        }

        if (!TextUtils.isEmpty(addressInfo.province))
        {
            stringBuilder.append(addressInfo.province);
        }

        if (!TextUtils.isEmpty(addressInfo.city))
        {
            stringBuilder.append(" ");
            stringBuilder.append(addressInfo.city);
        }

        if (!TextUtils.isEmpty(addressInfo.area))
        {
            stringBuilder.append(" ");
            stringBuilder.append(addressInfo.area);
        }

        if (!TextUtils.isEmpty(addressInfo.street))
        {
            stringBuilder.append(" ");
            stringBuilder.append(addressInfo.street);
        }

        return stringBuilder.toString();
    }

    // =======================================埋点上报===========================================

    @Override
    protected void onResume()
    {
        super.onResume();
        // Paired with pageDisAppear in onPause, so each visible period of the page is reported
        // once.
        UserTrackAdapter.pageAppear(this, "Page_Address_Editor");
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        UserTrackAdapter.pageDisAppear(this);
    }

}
