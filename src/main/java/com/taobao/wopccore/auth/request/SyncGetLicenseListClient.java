/*
 * Fetches the license list for an app and domain from the applicense.get MTOP API and returns it
 * as a LicenseList. Only the API name, version and parsing are overridden here. configMtopRequest
 * is not overridden, so this class adds no session or ecode flags. The parsing of the "data"
 * object is handed to LicensesUtils.
 */
package com.taobao.wopccore.auth.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wopccore.auth.model.LicenseList;
import com.taobao.wopccore.network.MtopRequestParams;
import com.taobao.wopccore.network.SyncMtopRequestClient;
import com.taobao.wopccore.utils.LicensesUtils;

import java.util.HashMap;

public class SyncGetLicenseListClient extends SyncMtopRequestClient<SyncGetLicenseListClient.GetLicenseListParams, LicenseList> {

    public SyncGetLicenseListClient(GetLicenseListParams params) {
        super(params);
    }

    @Override
    protected String getApiName() {
        return "mtop.taobao.openlink.applicense.get";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected LicenseList configMtopResponse(String response) {
        JSONObject jsonObject = JSON.parseObject(response);
        JSONObject data = jsonObject.getJSONObject("data");
        LicenseList licenses =  null;
        if (data != null && !data.isEmpty()) {
            licenses = LicensesUtils.parseLicenseList(data);
        }

        return licenses;
    }

    /**
     * Public fields that toMap sends under their own names, "appkey" and "domain".
     */
    public static class GetLicenseListParams extends MtopRequestParams {

        public String appkey;
        public String domain;

        public GetLicenseListParams(String appkey, String domain) {
            this.appkey = appkey;
            // remove every "-1" from the domain
            this.domain = domain.contains("-1") ? domain.replace("-1", "") : domain;
        }

        @Override
        public HashMap<String, String> toMap() {
            HashMap<String, String> map = new HashMap<>();
            map.put("appkey", appkey);
            map.put("domain", domain);
            return map;
        }
    }

}
