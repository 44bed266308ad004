/*
 * Robolectric tests of the licence lists held in the static LicenseListCache and of the gateway
 * check that reads them. Each test registers its list under its own app key, since the cache is
 * shared between tests. The helpers detector and context build minimal anonymous auth objects. The
 * detector reports a fixed licence name, and the context reports an app key with apiType set to
 * MTOP.
 */
package com.taobao.wopccore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taobao.wopccore.auth.model.LicenseList;
import com.taobao.wopccore.common.ApiType;
import com.taobao.wopccore.common.WopcError;
import com.taobao.wopccore.core.BaseAuthContext;
import com.taobao.wopccore.core.BaseDetector;
import com.taobao.wopccore.core.LicenseListCache;
import com.taobao.wopccore.gateway.WopcGateWayEngine;
import com.taobao.wopccore.utils.TidaAdapterUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WopcLicenseTest {

    /** A fetched licence list is read by the licence check under the API kind's name. */
    @Test
    public void licencesAddedPerKindAreFoundByTheCheck() {
        LicenseList list = new LicenseList();
        // The boolean given with each licence is what needShowAuthDialog reads back below; the WV
        // entry gets true.
        list.addWVLicense("WopcApi.getUserInfo", true);
        list.addMTOPLicense("mtop.example.item.get", false);
        LicenseListCache.add("23456", list);

        LicenseList cached = LicenseListCache.get("23456");
        // Every lookup key is an ApiType converted by TidaAdapterUtils.getApiType.
        assertTrue(cached.containsLicense(TidaAdapterUtils.getApiType(ApiType.JSBRIDGE), "WopcApi.getUserInfo"));
        assertTrue(cached.needShowAuthDialog(TidaAdapterUtils.getApiType(ApiType.JSBRIDGE), "WopcApi.getUserInfo"));
        assertTrue(cached.containsLicense(TidaAdapterUtils.getApiType(ApiType.MTOP), "mtop.example.item.get"));
        // A licence granted for one kind is not granted for another.
        assertFalse(cached.containsLicense(TidaAdapterUtils.getApiType(ApiType.WEEX_M), "mtop.example.item.get"));
        // No list was ever added under app key 99999.
        assertFalse(LicenseListCache.containsLicenseList("99999"));
    }

    /** The licence check grants what the app's cached list holds for the call's kind, and no more. */
    @Test
    public void theCheckGrantsOnlyListedLicences() {
        LicenseList list = new LicenseList();
        list.addMTOPLicense("mtop.example.item.get", false);
        LicenseListCache.add("34567", list);

        // Granted: the cached list for app key 34567 holds mtop.example.item.get, and the
        // context's kind is MTOP.
        WopcGateWayEngine.AuthResult granted = WopcGateWayEngine.onAuthInternal(null, detector("mtop.example.item.get"), context("34567"));
        assertTrue(granted.success);

        // Denied with NO_LICENSE, because this name is not in that app key's list.
        WopcGateWayEngine.AuthResult denied = WopcGateWayEngine.onAuthInternal(null, detector("mtop.example.order.pay"), context("34567"));
        assertFalse(denied.success);
        assertEquals(WopcError.ErrorType.NO_LICENSE.errorCode, denied.errorCode);

        // A null licence name fails with UNSUPPORTED_API rather than NO_LICENSE.
        WopcGateWayEngine.AuthResult noName = WopcGateWayEngine.onAuthInternal(null, detector(null), context("34567"));
        assertFalse(noName.success);
        assertEquals(WopcError.ErrorType.UNSUPPORTED_API.errorCode, noName.errorCode);
    }

    private static BaseDetector<BaseAuthContext> detector(final String license) {
        return new BaseDetector<BaseAuthContext>() {
            @Override
            public String getLicense(BaseAuthContext context) {
                return license;
            }

            @Override
            public void onAfterAuth(BaseAuthContext context) {
            }
        };
    }

    private static BaseAuthContext context(final String appKey) {
        BaseAuthContext context = new BaseAuthContext() {
            @Override
            public String getDomain() {
                return "shop.example";
            }

            @Override
            public String getAppKey() {
                return appKey;
            }

            @Override
            public String getUrl() {
                return "https://shop.example/app";
            }
        };
        // apiType is a field set after construction. MTOP matches the kind under which the second
        // test adds its licence.
        context.apiType = ApiType.MTOP;
        return context;
    }
}
