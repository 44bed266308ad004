/*
 * Starts one app service at a time through a fresh service manager and checks the global state
 * that service leaves behind. start builds a ServiceConfigItem from the class's name and simple
 * name and converts it with ServiceUtil.toService. It then registers the service with a manager
 * that has a default dispatcher, starts it, and drains the main looper so work the start posts has
 * run. Most tests first reset the global they assert on, so the assertion shows the service set
 * it. The push test counts bus events before, during and after the service's life; the login test
 * listens on the login manager.
 */
package com.taobao.htao.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.taffy.bus.TBusBuilder;
import com.alibaba.taffy.bus.annotation.Subscribe;
import com.alibaba.taffy.core.config.Environment;
import com.alibaba.taffy.core.login.LoginEvent;
import com.alibaba.taffy.core.login.LoginListener;
import com.alibaba.taffy.mvc.service.DefaultServiceManager;
import com.alibaba.taffy.mvc.service.TServiceManager;
import com.alibaba.taffy.mvc.service.context.TService;
import com.alibaba.taffy.mvc.service.dispatcher.DefaultServiceDispatcher;
import com.alibaba.taffy.net.TNetBuilder;
import com.taobao.htao.android.bundle.wangxin.CustomChattingAdvice;
import com.taobao.htao.android.bundle.wangxin.CustomConversationAdvice;
import com.taobao.htao.android.common.model.agoo.PushMessage;
import com.taobao.htao.android.service.login.TaobaoLoginManagerService;
import com.taobao.htao.android.service.model.ServiceConfigItem;
import com.taobao.htao.android.service.util.ServiceUtil;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.ma.common.config.MaConfig;
import com.taobao.ma.core.Ma;
import com.taobao.mtop.wvplugin.MtopWVPlugin;
import com.taobao.tao.log.TLogInitializer;
import com.ut.mini.UTAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's services, each built from its service config entry and started by the service
 * manager the way TApplication starts them; each gives its result.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    private static TServiceManager start(Class<? extends TService> type) throws Exception {
        ServiceConfigItem item = new ServiceConfigItem();
        item.setClassName(type.getName());
        item.setName(type.getSimpleName());
        DefaultServiceManager manager = new DefaultServiceManager();
        manager.setDispatcher(new DefaultServiceDispatcher());
        manager.register(ServiceUtil.toService(item));
        manager.start();
        // Because start drains the looper itself, callers can assert right after it returns.
        shadowOf(Looper.getMainLooper()).idle();
        // Returned so a test can destroy the manager and its services.
        return manager;
    }

    public static class PushSubscriber {
        final List<String> got = new ArrayList<String>();

        @Subscribe
        public void onPush(PushMessage message) {
            got.add(message.getTitle());
        }
    }

    @Test
    public void agooServiceFiresPushedMessagesUntilDestroyed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushSubscriber subscriber = new PushSubscriber();
        TBusBuilder.instance().bind(subscriber);
        Intent push = new Intent("com.taobao.htao.android").setPackage(app.getPackageName())
                .putExtra("command", "message").putExtra("message", "{\"title\":\"sale\"}");
        // This first broadcast goes out before the service starts, and before records how many
        // events reach the bus without it. That keeps the later counts right even if another
        // receiver also forwards pushes.
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        int before = subscriber.got.size();

        TServiceManager manager = start(AgooService.class);
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        // Counts are cumulative: after the second broadcast there are before + before + 1, the
        // extra one from the service. With before at 0 that is 1; with before at 1 it is 3.
        assertEquals(before * 2 + 1, subscriber.got.size());
        assertEquals("sale", subscriber.got.get(subscriber.got.size() - 1));

        manager.destroy();
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        // After destroy, the third broadcast adds only before, so a total of 3 * before + 1 shows
        // the service stopped forwarding. With before at 0 the count stays at 1.
        assertEquals(before * 3 + 1, subscriber.got.size());
        // Unbound so the subscriber stops collecting events once this test ends.
        TBusBuilder.instance().unbind(subscriber);
    }

    @Test
    public void appCommonServiceBuildsTheHttpChannel() throws Exception {
        // Destroyed first, so a non-null instance afterwards must come from the service.
        TNetBuilder.destroy();
        start(AppCommonService.class);
        assertNotNull(TNetBuilder.instance());
    }

    @Test
    public void configServiceBuildsTheEnvironmentFromTheCustomChannel() throws Exception {
        // A custom channel value is stored in the multi-process settings file before the service
        // starts. The channel name must then begin with that value and the fixed text after it,
        // and a failed check reports the actual name.
        RuntimeEnvironment.getApplication()
                .getSharedPreferences("htao_multi_process_data_pref_settings", Context.MODE_MULTI_PROCESS)
                .edit().putString("com.taobao.htao.ttid.custom", "600123").commit();
        start(ConfigService.class);
        assertTrue(Environment.getInstance().getChannelName(),
                Environment.getInstance().getChannelName().startsWith("600123@htao_android_"));
        assertNotNull(Environment.getInstance().getAppKey());
    }

    @Test
    public void logServiceGivesTheLogItsAppKey() throws Exception {
        // Cleared, so a non-null key after start comes from the service.
        TLogInitializer.setAppKey(null);
        start(LogService.class);
        assertNotNull(TLogInitializer.getAppKey());
    }

    @Test
    public void mtopServiceRegistersTheWebViewGatewayPlugin() throws Exception {
        // Removed first, so the registration check shows the service registered the gateway
        // plugin.
        WVPluginManager.unregisterPlugin(MtopWVPlugin.API_SERVER_NAME);
        start(MTopService.class);
        assertTrue(WVPluginManager.isRegistered(MtopWVPlugin.API_SERVER_NAME));
    }

    @Test
    public void scanCodeServiceConfiguresTheScanner() throws Exception {
        // A default config goes in beforehand. After start, the scanner's app key must equal the
        // environment's and debug must be off.
        Ma.init(new MaConfig());
        start(ScanCodeService.class);
        assertEquals(Environment.getInstance().getAppKey(), Ma.getConfig().appkey);
        assertFalse(Ma.getConfig().isDebug);
    }

    @Test
    public void utServiceSignsAnalyticsRequests() throws Exception {
        // Cleared, so a non-null authentication after start comes from the service; the service
        // must also turn automatic page tracking off.
        UTAnalytics.getInstance().setRequestAuthentication(null);
        start(UTService.class);
        assertNotNull(UTAnalytics.getInstance().getRequestAuthentication());
        assertFalse(UTAnalytics.getInstance().isAutoPageTrack());
    }

    @Test
    public void windvaneServiceRegistersTheUserTrackPlugin() throws Exception {
        WVPluginManager.unregisterPlugin("WVTBUserTrack");
        start(WindvaneService.class);
        assertTrue(WVPluginManager.isRegistered("WVTBUserTrack"));
    }

    @Test
    public void ywServiceBindsTheChattingAdvice() throws Exception {
        // Another advice class is bound to the chatting point cut first, so the check shows the
        // service replaced it with the chatting advice.
        AdviceBinder.bindAdvice(PointCutEnum.CHATTING_FRAGMENT_POINTCUT, CustomConversationAdvice.class);
        start(YWService.class);
        assertEquals(CustomChattingAdvice.class.getName(),
                AdviceBinder.getAdviceByPointCutName(PointCutEnum.CHATTING_FRAGMENT_POINTCUT));
    }

    @Test
    public void loginManagerServiceTellsItsListenersOfLoginBroadcasts() throws Exception {
        // The service is started before getInstance is used, and the listener is added only
        // afterwards.
        start(TaobaoLoginManagerService.class);
        final List<Integer> actions = new ArrayList<Integer>();
        TaobaoLoginManagerService.getInstance().addListener(new LoginListener() {
            @Override
            public void onLoginAction(LoginEvent event) {
                actions.add(event.getAction());
            }
        });
        // The cancel broadcast goes out through the login broadcast helper, and draining the
        // looper delivers it.
        LoginBroadcastHelper.sendLoginBroadcast(RuntimeEnvironment.getApplication(), LoginAction.NOTIFY_LOGIN_CANCEL);
        shadowOf(Looper.getMainLooper()).idle();
        // the app's own login receiver puts the same action on the bus, so it may come twice
        assertFalse(actions.isEmpty());
        // Each recorded event must carry action 2, the value seen for this cancel broadcast.
        // Duplicates pass, but any other action fails.
        for (int action : actions) {
            assertEquals(2, action);
        }
    }
}
