/*
 * Reuses the request, params and parsing of SyncGetLicenseListClient and only swaps in the miniapp
 * license API name.
 */
package com.taobao.wopccore.auth.request;

public class SyncGetLicenseList4WindmillClient extends SyncGetLicenseListClient {

    public SyncGetLicenseList4WindmillClient(GetLicenseListParams params) {
        super(params);
    }

    @Override
    protected String getApiName() {
        return "mtop.taobao.miniapp.license.get";
    }

}
