/*
 * Checks that init registers no bridge while the remote switch is off. It then registers the
 * bridge by hand, turns the assistant's setting on through shared preferences and calls two of the
 * bridge's actions: "close" returns true, turns the setting off and makes the guide visible, while
 * "toggle" returns false.
 */
package com.taobao.accesibility;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.taobao.accesibility.utils.AssistantUtil;
import com.taobao.accesibility.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The voice-over assistant's JS bridge ("TBVoiceManangerAssistant"). */
@RunWith(RobolectricTestRunner.class)
public class AccessibilityAssistantTest {

    @Test
    public void bridgeCloseTurnsTheAssistantOffAndMarksTheGuideSeen() {
        Application app = RuntimeEnvironment.getApplication();
        // the remote switch is off until the config center gives it: init registers nothing
        AssistantApplicationHelper.init(app);
        // Nothing is registered under the bridge's name after init.
        assertFalse(WVPluginManager.isRegistered("TBVoiceManangerAssistant"));

        // the name and class that init registers with the switch on
        WVPluginManager.registerPlugin("TBVoiceManangerAssistant", AccessibilityManagerBridge.class);
        // Stores "true" under the switch key, which isSettingSwitchEnable then reads as on.
        AssistantUtil.addStringSharedpreferences(Constants.ASSISTANT_SWITCH_ENABLE, "true");
        assertTrue(AssistantUtil.isSettingSwitchEnable());
        // Builds a new bridge instance from the class registered above, with the application as
        // its context.
        WVApiPlugin plugin = WVPluginManager.createPlugin("TBVoiceManangerAssistant", app, null);
        // The second argument carries the action's JSON parameters, empty here.
        assertTrue(plugin.execute("close", "{}", new WVCallBackContext(null, "1")));
        assertFalse(AssistantUtil.isSettingSwitchEnable());
        assertTrue(AssistantUtil.isGuideVisible());
        // "toggle" returns false.
        assertFalse(plugin.execute("toggle", "{}", new WVCallBackContext(null, "2")));
    }
}
