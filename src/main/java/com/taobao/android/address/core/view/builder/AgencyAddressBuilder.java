/*
 * Drives the agency station panel of the address picker activity. It reads agency options from the
 * launching intent, then lazily inflates the panel and queries a recommended address for the
 * chosen delivery address. The result is shown either as an existing address, which finishes the
 * picker when tapped, or as a suggested one, which sends an add request when tapped. Tapping the
 * panel's select row opens a domestic or abroad station H5 page for a result, and
 * executeActivityResult turns that page's JSON reply into the activity's finish call. Call order
 * matters: getIntentData, then updateRmdAddressInfo, then loadRmdAddressInfo, since each relies on
 * the fields and views set before it.
 */
package com.taobao.android.address.core.view.builder;

import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.address.core.activity.AddressPickerActivity;
import com.taobao.android.address.core.model.AddressInfo;
import com.taobao.android.address.core.model.RmdAddressInfo;
import com.taobao.android.address.core.request.AddRmdAddressInfoClient;
import com.taobao.android.address.core.request.AddRmdAddressInfoListener;
import com.taobao.android.address.core.request.AddRmdAddressInfoParams;
import com.taobao.android.address.core.request.QueryRmdAddressInfoClient;
import com.taobao.android.address.core.request.QueryRmdAddressInfoListener;
import com.taobao.android.address.core.request.QueryRmdAddressInfoParams;
import com.taobao.android.address.core.utils.AddressUtils;
import com.taobao.android.address.core.utils.UserTrackAdapter;
import com.taobao.htao.android.R;

import java.util.ArrayList;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class AgencyAddressBuilder {
    @RootContext
    protected AddressPickerActivity activity;

    @Bean
    protected QueryRmdAddressInfoListener queryRmdAddressInfoListener;
    @Bean
    protected AddRmdAddressInfoListener addRmdAddressInfoListener;

    /**
     * One client of each kind per builder, reused for every request; replies go to the injected
     * listeners above.
     */
    protected QueryRmdAddressInfoClient queryRmdAddressInfoClient = new QueryRmdAddressInfoClient();
    protected AddRmdAddressInfoClient addRmdAddressInfoClient = new AddRmdAddressInfoClient();

    private String sellerId;
    /**
     * Comes from the intent and may be replaced by goToH5Agency with the default address when the
     * chosen one no longer exists in the list.
     */
    private String chooseAddressId; // 当前选中的地址id
    /**
     * Raw intent string: "1" means domestic agency support, "4" to "10" abroad support, and "5" to
     * "10" the newer abroad flow that uses URLs from the intent.
     */
    private String agencyReceive;
    private boolean supportAgency = false;
    private boolean isQinQingNumber = false;
    private String kinShipUserId;
    private boolean enableAgency = false;//是否启用lgBuyAddId
    private boolean enableAbroadAgency = false;//是否启用lgBuyAddId
    private String agencyReceiveHelpUrl;
    private String agencyReceiveH5Url;

    private String agencySource;

    protected LinearLayout llAgency;// 驿站布局
    protected RelativeLayout rlSelectAgency;// 选择驿站地址
    protected TextView tvSelectAgency;// 选择驿站地址文字
    protected RelativeLayout rlAddressInfo;// 驿站
    protected RelativeLayout rlSetSptRmd;// 设为经常使用地址
    private RmdAddressInfo rmdAddressInfo;// 补充信息
    /**
     * List handed to updateRmdAddressInfo; both H5 entry methods read it and expect it to be set.
     */
    private ArrayList<AddressInfo> originAddressInfos;

    public String getKinShipUserId() {
        return kinShipUserId;
    }

    /**
     * Must run before the other methods, which read the fields filled here; missing extras leave
     * strings null and flags false.
     */
    public void getIntentData() {
        Intent intent = activity.getIntent();

        chooseAddressId = intent.getStringExtra("chooseDeliveryID");
        agencyReceive = intent.getStringExtra("agencyReceive");
        supportAgency = "1".equals(agencyReceive);
        enableAgency = intent.getBooleanExtra("enableAgency", false);
        // Abroad agency is enabled only when the int extra is exactly 1.
        enableAbroadAgency = intent.getIntExtra("enableAbroadStation",0) == 1;
        agencyReceiveH5Url = intent.getStringExtra("agencyReceiveH5Url");
        agencyReceiveHelpUrl = intent.getStringExtra("agencyReceiveHelpUrl");
        sellerId = intent.getStringExtra("sellerId");

        agencySource = intent.getStringExtra("source");

        isQinQingNumber = intent.getBooleanExtra("enableKinShip", false);
        kinShipUserId = intent.getStringExtra("kinShipUserId");

    }

    /**
     * Address types "1" and "4" count as agency addresses; goToH5Agency skips them when picking a
     * fallback default address.
     */
    public static boolean isAgencyType(String addressType) {
        return "1".equals(addressType) || "4".equals(addressType);
    }

    public LinearLayout getAgencyContainer() {
        return llAgency;
    }

    /**
     * Needs the panel views created by updateRmdAddressInfo; a null info, or one without
     * deliverId, hides both the address row and the set-as-frequent row.
     */
    public void loadRmdAddressInfo(RmdAddressInfo rmdAddressInfo) {
        this.rmdAddressInfo = rmdAddressInfo;
        initSelectAgencyView();
        if (rmdAddressInfo != null && rmdAddressInfo.deliverId != null) {
            rlAddressInfo.setVisibility(View.VISIBLE);
            if (rmdAddressInfo.isSuggest) {
                initSuggestAddressInfoView();
            } else {
                initAddressInfoView();
            }
        } else {
            rlAddressInfo.setVisibility(View.GONE);
            rlSetSptRmd.setVisibility(View.GONE);
        }
    }

    /**
     * Shows an existing recommended address; tapping it finishes the picker with its deliverId.
     */
    public void initAddressInfoView() {
        final TextView userName = (TextView) rlAddressInfo.findViewById(R.id.tv_name);
        final TextView phone = (TextView) rlAddressInfo.findViewById(R.id.tv_phone);
        final TextView address = (TextView) rlAddressInfo.findViewById(R.id.tv_addr_desc);

        rlSetSptRmd.setVisibility(View.GONE);
        userName.setText(rmdAddressInfo.fullName);
        phone.setText(rmdAddressInfo.mobilePhone);
        address.setText(
                AddressUtils.getAddressDetail(activity, rmdAddressInfo.getRealAddress(), R.color.AC_A_L,R.string.addr_picker_text_support_agency_station));

        rlAddressInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UserTrackAdapter.sendControlUT("Page_Address_Select", "Button-HistoryCNAddress");
                activity.agencyFinish(rmdAddressInfo.deliverId);
            }
        });

        // 删除补充收货地址
        ArrayList<AddressInfo> addressInfos = activity.pickerAdapter.getAddressInfos();
        // Removes at most one entry with a matching deliverId from the list the picker adapter
        // itself holds.
        for (AddressInfo addressInfo : addressInfos) {
            if (addressInfo.deliverId.equals(rmdAddressInfo.deliverId)) {
                addressInfos.remove(addressInfo);
                // Stopping right after the removal keeps the for-each iterator from advancing over
                // a modified list, which would throw ConcurrentModificationException.
                break;
            }
        }
        activity.pickerAdapter.notifyDataSetChanged();
    }

    /**
     * Shows a suggested address that is not yet saved: the name line gets a fixed label, the phone
     * line shows the distance, and tapping sends an add request whose reply goes to
     * addRmdAddressInfoListener.
     */
    public void initSuggestAddressInfoView() {
        final TextView userName = (TextView) rlAddressInfo.findViewById(R.id.tv_name);
        final TextView phone = (TextView) rlAddressInfo.findViewById(R.id.tv_phone);
        final TextView address = (TextView) rlAddressInfo.findViewById(R.id.tv_addr_desc);
        String distance = rmdAddressInfo.distance;

        final Resources res = activity.getResources();
        userName.setText(R.string.addr_picker_text_support_delivery);
        String distanceDesc = res.getString(R.string.addr_picker_text_distance_rmd);
        // The resource string is a format pattern filled with the distance; with no distance the
        // line is left blank rather than showing the unfilled pattern.
        if (distance != null) {
            distanceDesc = String.format(distanceDesc, distance);
        } else {
            distanceDesc = "";
        }
        phone.setText(distanceDesc);
        address.setText(
                AddressUtils.getAddressDetail(activity, rmdAddressInfo.getRealAddress(), R.color.AC_A_L,R.string.addr_picker_text_support_agency_station));
        userName.setTextColor(res.getColor(R.color.AC_A_D));
        userName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        phone.setTextColor(res.getColor(R.color.AC_A_D));
        rlSetSptRmd.setVisibility(View.VISIBLE);
        View link = rlSetSptRmd.findViewById(R.id.iv_link);
        link.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UserTrackAdapter.sendControlUT("Page_Address_Select", "Button-TipsUrl");
                String url = res.getString(R.string.addr_url_support_rmd_protocol);
                activity.navigateProtocol.openUrl(v.getContext(), url);
            }
        });

        rlAddressInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 补充收货地址
                addRmdAddressInfoListener.deliverId = rmdAddressInfo.deliverId;
                AddRmdAddressInfoParams params = new AddRmdAddressInfoParams(rmdAddressInfo.deliverId);
                addRmdAddressInfoClient.execute(params, addRmdAddressInfoListener, activity.miscInfoFetcher.ttid());
            }
        });

    }

    /**
     * Title and help link depend on the agency kind. Abroad shows its own title and uses the
     * intent's help URL only for the newer flow when that URL is non-empty, and otherwise a
     * resource URL; domestic always uses its resource URL. For example, agencyReceive "4" gets the
     * abroad resource URL.
     */
    public void initSelectAgencyView() {
        rlSelectAgency.setVisibility(View.VISIBLE);
        View link = rlSelectAgency.findViewById(R.id.iv_link);

        String questionUrl;
        if(isSupportAbroadAgency()){
            tvSelectAgency.setText("选择自提点取货地址");
            if(!TextUtils.isEmpty(agencyReceiveHelpUrl) && isNewAbroadAgency()){
                questionUrl = agencyReceiveHelpUrl;
            }else {
                questionUrl = activity.getResources().getString(R.string.addr_url_abroad_agency_help_document);
            }

        }else {
            questionUrl = activity.getResources().getString(R.string.addr_url_agency_help_document);
        }

        // Copied into a final local so the anonymous listener can capture it.
        final String s = questionUrl;
        link.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.navigateProtocol.openUrl(v.getContext(), s);
            }
        });

        rlSelectAgency.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Decided at click time from agencyReceive, using the same test as the title
                // above.
                if(isSupportAbroadAgency()){
                    UserTrackAdapter.sendControlUT("Page_Address_Select", "Button-AbroaddAddress");
                    goToH5AbroadAgency(v);
                }else {
                    UserTrackAdapter.sendControlUT("Page_Address_Select", "Button-CNAddress");
                    goToH5Agency(v);
                }

            }
        });
    }

    //lgBuyAddId的兼容问题
    public void goToH5AbroadAgency(View v){

        // Does nothing for an empty list; expects updateRmdAddressInfo to have stored one.
        if(originAddressInfos.isEmpty()){
            return;
        }

        if (TextUtils.isEmpty(chooseAddressId)) {
            Toast.makeText(activity, R.string.addr_toast_agency_no_choose_id, Toast.LENGTH_SHORT).show();
            return;
        }

        String urlParams ;
        // The newer abroad flow opens the intent's URL unchanged with request code 2. Otherwise a
        // query is built: for example, enableAbroadAgency true, id 123 and no source give
        // "?appName=taobao&lgBuyAddId=123&clientType=1".
        if(!TextUtils.isEmpty(agencyReceiveH5Url) && isNewAbroadAgency()){
            activity.navigateProtocol.openUrlForResult(v.getContext(), agencyReceiveH5Url, 2, null);
        }else{
            if(enableAbroadAgency) {
                urlParams = String.format("?appName=%s&lgBuyAddId=%s&clientType=%s", "taobao", chooseAddressId, 1);
            }else {
                urlParams = String.format("?appName=%s&addressId=%s&clientType=%s", "taobao", chooseAddressId, 1);
            }
            if(!TextUtils.isEmpty(agencySource)) {
                urlParams += "&source=" + agencySource;
            }
            activity.navigateProtocol.openAbroadAgencyUrlForResult(v.getContext(), 2, urlParams);
        }

    }

    /**
     * Opens the domestic station page with request code 1, after checking that the chosen address
     * still exists in the list.
     */
    public void goToH5Agency(View v){

        if(originAddressInfos.isEmpty()){
            return;
        }

        boolean isChooseAddressIdExist = false;
        String deliveId = "";
        // Scans every entry, remembering the deliverId of a default address that is not an agency
        // type (the last one if there are several) and noting whether the chosen id is present.
        for (AddressInfo addressInfo : originAddressInfos) {
            if (addressInfo.isDefault) {
                if (!isAgencyType(addressInfo.addressType)) {
                    deliveId = addressInfo.deliverId;
                }
            }
            if (addressInfo.deliverId.equals(chooseAddressId)) {
                isChooseAddressIdExist = true;
            }
        }
        // 当前选中的id已被删除
        if (!isChooseAddressIdExist) {
            // Falls back to the default address with the plain addressId parameter and agencyType
            // true; these values stay in the fields for later calls. With no default non-agency
            // address, deliveId stays "" and the toast below stops the flow.
            enableAgency = false;
            chooseAddressId = deliveId;
            supportAgency = true;
        }

        if (TextUtils.isEmpty(chooseAddressId)) {
            Toast.makeText(activity, R.string.addr_toast_agency_no_choose_id, Toast.LENGTH_SHORT).show();
            return;
        }

        String urlParams;
        // supportAgency prints as "true" or "false", e.g.
        // "?sellerId=9&appName=taobao&agencyType=true&addressId=123"; a null sellerId prints as
        // "null".
        if (enableAgency) {
            urlParams = String.format("?sellerId=%s&appName=%s&agencyType=%s&lgBuyAddId=%s", sellerId, "taobao",
                    supportAgency, chooseAddressId);
        } else {
            urlParams = String.format("?sellerId=%s&appName=%s&agencyType=%s&addressId=%s", sellerId, "taobao",
                    supportAgency, chooseAddressId);
        }

        if(!TextUtils.isEmpty(agencySource)) {
            urlParams += "&source=" + agencySource;
        }

        activity.navigateProtocol.openAgencyUrlForResult(v.getContext(), 1, urlParams);

    }

    public String getChooseAddressId() {
        return chooseAddressId;
    }

    public void setChooseAddressId(String chooseAddressId) {
        this.chooseAddressId = chooseAddressId;
    }

    public boolean isQinQingHao() {
        return isQinQingNumber;
    }

    public boolean isSupportAgency() {
        return supportAgency;
    }

    public boolean isEnableAbroadAgency() {
        return enableAbroadAgency;
    }

    /**
     * Parses agencyReceive on each call; a null or non-numeric value throws NumberFormatException,
     * which is caught and yields false. The range 4 to 10 is inclusive.
     */
    public boolean isSupportAbroadAgency() {
        try {
            int type = Integer.parseInt(agencyReceive);
            if (type >= 4 && type <= 10) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
        
    }

    /**
     * Same parse as above with the range 5 to 10, so "4" counts as abroad support but not as the
     * newer flow.
     */
    public boolean isNewAbroadAgency() {
        try {
            int type = Integer.parseInt(agencyReceive);
            if (type >= 5 && type <= 10) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Runs only when either agency kind is supported. On the first such call it inflates the
     * panel, then either starts the recommended-address query (isRequest) or, on return, drops a
     * stored non-suggested address from the picker list. Without support the panel reference is
     * cleared, so getAgencyContainer returns null.
     */
    public void updateRmdAddressInfo(String ttid, boolean isRequest, ArrayList<AddressInfo> originAddressInfos) {
        if (isSupportAgency() || isSupportAbroadAgency()) {
            if (llAgency == null) {
                llAgency = (LinearLayout) View.inflate(activity, R.layout.addr_picker_panel_agency, null);
                rlSelectAgency = (RelativeLayout) llAgency.findViewById(R.id.rl_select_agency);
                tvSelectAgency = (TextView) llAgency.findViewById(R.id.tv_title);
                rlAddressInfo = (RelativeLayout) llAgency.findViewById(R.id.rl_address_info);
                rlSetSptRmd = (RelativeLayout) llAgency.findViewById(R.id.rl_set_spt_rmd);
            }
            this.originAddressInfos = originAddressInfos;
            if (isRequest) {
                if (activity.pvLoading.getVisibility() != View.VISIBLE) {
                    activity.pvLoading.setVisibility(View.VISIBLE);
                }

                // chooseAddressId must hold a decimal number here, or parseLong throws; source
                // defaults to "" when absent.
                QueryRmdAddressInfoParams params = new QueryRmdAddressInfoParams(Long.parseLong(chooseAddressId), enableAgency ? 1:0, agencySource != null ? agencySource : "");
                queryRmdAddressInfoClient.execute(params, queryRmdAddressInfoListener, ttid);
            } else {
                activity.pvLoading.setVisibility(View.GONE);
                if (rmdAddressInfo != null && !rmdAddressInfo.isSuggest) { // 返回时如果是补充的收货地址，则删除，否则不处理
                    ArrayList<AddressInfo> addressInfos = activity.pickerAdapter.getAddressInfos();
                    // Returning right after the first removal stops the iteration;
                    // loadRmdAddressInfo(null) runs only when no entry matched, and it hides the
                    // panel's address rows.
                    for (AddressInfo addressInfo : addressInfos) {
                        if (rmdAddressInfo.deliverId.equals(addressInfo.deliverId)) {
                            addressInfos.remove(addressInfo);
                            activity.pickerAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                    loadRmdAddressInfo(null);
                }
            }
        } else {
            activity.pvLoading.setVisibility(View.GONE);
            llAgency = null;
        }
    }

    // 区分国内和海外驿站的返回结果
    public void executeActivityResult(Intent data, boolean isAbroadAgency){

        // A missing intent and an empty "data" extra both cancel the picker.
        if(data == null){
            activity.finishResultCanceled();
            return;
        }
        String jsonData = data.getStringExtra("data");
        if(TextUtils.isEmpty(jsonData)){
            activity.finishResultCanceled();
            return;
        }

        // The result is a JSON object; abroad results also pass linkAddressId, while domestic ones
        // pass only deliveryAddressId. Absent keys come back as null.
        JSONObject json = JSONObject.parseObject(jsonData);
        String addressId = json.getString("deliveryAddressId");
        String linkAddressId = json.getString("linkAddressId");

        if(isAbroadAgency){
            activity.abroadAgencyFinish(addressId, linkAddressId);
        }else {
            activity.agencyFinish(addressId);
        }
    }




}
