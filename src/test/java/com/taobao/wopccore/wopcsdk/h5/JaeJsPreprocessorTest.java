/*
 * Registers a strategy service whose H5 rule matches hosts under jae.example.com, then asks
 * JaeJsPreprocessor.apiAuthCheck whether a page URL may call a given bridge plugin and method. On
 * a matching page the wopc and wopcMonitor plugins pass while WopcMtopPlugin is refused; on a page
 * the rule does not match, WopcMtopPlugin passes.
 */
package com.taobao.wopccore.wopcsdk.h5;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taobao.wopccore.WopcServiceManager;
import com.taobao.wopccore.service.IStrategiestService;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JaeJsPreprocessorTest {

    /** Config whose H5 rule marks pages on jae.example.com as JAE pages. */
    public static class Rules implements IStrategiestService {
        public List<String> getH5UrlRules() { return Arrays.asList("^https?://[^/]*jae\\.example\\.com/"); }
        /**
         * The other rule lists and licence maps are empty, so only the H5 rule decides the checks.
         */
        public List<String> getComponentWhiteList() { return Collections.emptyList(); }
        public Map<String, String> getWeexDefaultLicense() { return Collections.emptyMap(); }
        public List<String> getWeexUrlRules() { return Collections.emptyList(); }
        public Map<String, String> getH5DefaultLicense() { return Collections.emptyMap(); }
        public List<String> getCustomizedUrlRules() { return Collections.emptyList(); }
    }

    @Test
    public void jaePagesMayCallOnlyTheWopcPluginAndTheOpenOnes() {
        WopcServiceManager.register(IStrategiestService.class, Rules.class);
        JaeJsPreprocessor check = new JaeJsPreprocessor();
        String jae = "https://shop.jae.example.com/index.html";

        // JAE pages cannot call the mtop plugin directly; they reach it through the wopc gateway,
        // as WopcWVGatewayTest shows.
        assertFalse(check.apiAuthCheck(jae, "WopcMtopPlugin", "invoke", "{}"));
        assertTrue(check.apiAuthCheck(jae, "wopc", "doAuth", "{}"));
        assertTrue(check.apiAuthCheck(jae, "wopcMonitor", "log", "{}"));
        // The same plugin call from a URL the rule does not match is allowed.
        assertTrue(check.apiAuthCheck("https://www.example.com/", "WopcMtopPlugin", "invoke", "{}"));
    }
}
