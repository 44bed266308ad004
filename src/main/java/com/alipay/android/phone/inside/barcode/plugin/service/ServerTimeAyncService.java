/*
 * Fetches the server time through the BarcodePayRpcFacade RPC and, when the server reports
 * success, stores it through OtpSeedUpdate. The caller gets a Bundle whose "success" boolean tells
 * whether the time was saved. Failures of any kind are logged and become success=false instead of
 * propagating.
 */
package com.alipay.android.phone.inside.barcode.plugin.service;

import android.os.Bundle;

import com.alipay.android.phone.inside.barcode.rpc.BarcodePayRpcFacade;
import com.alipay.android.phone.inside.barcode.rpc.GetServerTimeResPB;
import com.alipay.android.phone.inside.barcode.util.OtpSeedUpdate;
import com.alipay.android.phone.inside.commonservice.CommonServiceFactory;
import com.alipay.android.phone.inside.commonservice.RpcService;
import com.alipay.android.phone.inside.framework.service.AbstractInsideService;
import com.alipay.android.phone.inside.log.api.LoggerFactory;

/**
 * Sync service: fetch the server time and save the time span
 *
 */
public class ServerTimeAyncService extends AbstractInsideService<Bundle, Bundle> {

    final static String PARAMS_SUCCESS = "success";

    @Override
    public Bundle startForResult(Bundle params) throws Exception {
        Bundle data = new Bundle();

        try {
            // If getServerTime throws, data is still the empty Bundle made above, so the catch
            // below can put success=false into it.
            data = getServerTime();
        } catch (Throwable e) {
            data.putBoolean(PARAMS_SUCCESS, false);
            LoggerFactory.getExceptionLogger().addException("otp", "SecurityUpdateServerTimeEx", e);
        }

        return data;
    }

    private Bundle getServerTime() throws Exception {
        Bundle data = new Bundle();

        RpcService rpcService = CommonServiceFactory.getInstance().getRpcService();
        BarcodePayRpcFacade facade = rpcService.getRpcProxy(BarcodePayRpcFacade.class);
        GetServerTimeResPB timeRes = facade.getServerTime();

        // success is a boxed Boolean, so a null flag or a null response throws here.
        // startForResult catches that and reports it as false.
        if (timeRes.success) {
            OtpSeedUpdate oSu = new OtpSeedUpdate();
            oSu.saveServerTimespan(false, timeRes.serverTime);
            data.putBoolean(PARAMS_SUCCESS, true);
        } else {
            data.putBoolean(PARAMS_SUCCESS, false);
        }

        return data;
    }
}
