/*
 * Stores an im-common config for account cntaobaoroamer with expression roaming enabled and a
 * minimum skip of 30000. It then checks that ConfigUtils reads 30000 back for that same account.
 */
package com.alibaba.mobileim.config;

import static org.junit.Assert.assertEquals;

import com.alibaba.wxlib.util.SysUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigUtilsTest {

    /** With roaming switched on and an interval configured, the configured interval is used. */
    @Test
    public void expressionRoamIntervalIsTheConfiguredOne() throws Exception {
        // SysUtil.sApp is filled with the Robolectric application only when it is empty, so an
        // application set earlier is kept.
        if (SysUtil.sApp == null) {
            SysUtil.sApp = RuntimeEnvironment.getApplication();
        }
        ConfigManager.saveConfig("cntaobaoroamer", ConfigConstants.ConfigFileName.IM_COMMON,
                new JSONObject("{\"disable_expression_roam\":\"0\",\"expression_roam_min_skip\":\"30000\"}"));
        assertEquals(30000, ConfigUtils.getExpressionRoamMinSkip("cntaobaoroamer"));
    }
}
