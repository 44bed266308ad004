package com.taobao.wopccore;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taobao.wopccore.auth.model.LicenseList;
import com.taobao.wopccore.common.ApiType;
import com.taobao.wopccore.core.LicenseListCache;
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
        list.addWVLicense("WopcApi.getUserInfo", true);
        list.addMTOPLicense("mtop.example.item.get", false);
        LicenseListCache.add("23456", list);

        LicenseList cached = LicenseListCache.get("23456");
        assertTrue(cached.containsLicense(TidaAdapterUtils.getApiType(ApiType.JSBRIDGE), "WopcApi.getUserInfo"));
        assertTrue(cached.needShowAuthDialog(TidaAdapterUtils.getApiType(ApiType.JSBRIDGE), "WopcApi.getUserInfo"));
        assertTrue(cached.containsLicense(TidaAdapterUtils.getApiType(ApiType.MTOP), "mtop.example.item.get"));
        // A licence granted for one kind is not granted for another.
        assertFalse(cached.containsLicense(TidaAdapterUtils.getApiType(ApiType.WEEX_M), "mtop.example.item.get"));
        assertFalse(LicenseListCache.containsLicenseList("99999"));
    }
}
