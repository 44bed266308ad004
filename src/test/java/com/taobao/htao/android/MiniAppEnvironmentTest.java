package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.alibaba.ariver.app.activity.MiniAppContainerActivity;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.triver.impl.TriverEnvProxy;
import com.taobao.android.nav.Nav;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/**
 * Part miniapp: the engine's environment service is the kit's TriverEnvProxy, which follows the
 * app's screens and tells the host's facts through the app's IEnvProxy. (A class of its own: the
 * service binds to the process's one application, as in the app.)
 */
@RunWith(RobolectricTestRunner.class)
public class MiniAppEnvironmentTest {

    @Test
    public void environmentFollowsTheMiniAppScreenAndTellsTheHostsFacts() throws Exception {
        RVEnvironmentService environment = RVProxy.get(RVEnvironmentService.class);
        assertTrue(environment instanceof TriverEnvProxy);
        Application application = RuntimeEnvironment.getApplication();
        assertTrue(Nav.from(application).toUri("https://m.duanqu.com?_ariver_appid=3000000026&page=pages/cart/index"));
        Intent started = shadowOf(application).getNextStartedActivity();
        Activity container = Start.launch(started);
        assertTrue(container instanceof MiniAppContainerActivity);
        assertEquals(container, environment.getTopActivity().get());
        assertEquals(application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName,
                environment.getProductVersion());
        assertEquals("AliApp", environment.getAppGroup());
    }

    /** A locale without a country has no currency: the environment answers none instead of failing. */
    @Test
    public void currencyOfALocaleWithoutCountryIsNone() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Resources resources = application.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(new Locale("en"));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        // bound to this test's application only, so the other test still binds its own
        TriverEnvProxy.init(application);
        try {
            assertNull(new TriverEnvProxy().getAppCurrency());
        } finally {
            TriverEnvProxy.init(null);
        }
    }
}
