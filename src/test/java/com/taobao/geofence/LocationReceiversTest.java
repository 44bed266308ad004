/*
 * Drives the location module under Robolectric, with broadcasts passing through the receivers the
 * manifest declares. The receivers start GeofenceService with a location-change intent, which the
 * tests read back through StartAccess. Gateway calls are answered from JSON files in a temporary
 * folder, each named by API and version, and the mtop.response.dir property points to that folder.
 * Background work is awaited by loops that sleep, idle the main looper and stop on a condition or
 * an iteration cap. A cap reached without the condition surfaces as the failed assertion that
 * follows the loop.
 */
package com.taobao.geofence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.taobao.activelocation.business.LocationBusiness;
import com.taobao.geofence.config.FenceConfigParams;
import com.taobao.geofence.offline.domain.BizFenceDO;
import com.taobao.geofence.service.GeofenceService;
import com.taobao.geofence.receiver.LoginSuccessReceiver;
import com.taobao.geofence.util.GeofenceUtils;
import com.taobao.passivelocation.util.Utils;
import com.taobao.passivelocation.aidl.LocationDTO;
import com.taobao.scene.aidl.ISceneService;
import com.taobao.scene.aidl.Result;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import com.taobao.htao.android.StartAccess;

/**
 * The location part's receivers and services as the manifest joins them: a location fix reaches
 * the fence service; a login pulls the fences from the gateway into the fence service, which then
 * announces a fix inside one as an entry; a beacon scan is reported to the
 * gateway; the scene service answers a query through its container.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationReceiversTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @After
    public void tearDown() {
        // Clearing the property after each test stops a later test from reading this test's answer
        // files.
        System.clearProperty("mtop.response.dir");
    }

    @Test
    public void passiveAndNavigationFixesReachTheFenceService() {
        Application app = RuntimeEnvironment.getApplication();
        // Earlier started services are cleared so that nextStartedService returns the one this
        // broadcast causes.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent("com.taobao.geofence.receiver.GF_LOCATION_RESULT")
                .putExtra("longitude", 120.1).putExtra("latitude", 30.2).putExtra("source", "gps_alarm"));
        // Idling the main looper runs the receiver before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        Intent passive = StartAccess.nextStartedService(shadowOf(app));
        assertEquals(GeofenceService.GEOFENCE_LOCATION_CHANGED, passive.getAction());
        assertEquals(120.1, passive.getDoubleExtra(GeofenceService.GEOFENCE_LOCATION_LONGITUDE, 0), 0);
        assertEquals("gps_alarm", passive.getStringExtra(GeofenceService.GEOFENCE_LOCATION_SOURCE));
        // Resolving the started intent through the package manager proves that the manifest maps
        // this action to GeofenceService.
        assertEquals(GeofenceService.class.getName(),
                app.getPackageManager().resolveService(passive, 0).serviceInfo.name);

        // This passive result has its navigation flag unset, so it must start no service at all.
        LocationDTO failed = new LocationDTO();
        failed.setLongitude("121.5");
        failed.setLatitude("31.2");
        app.sendBroadcast(new Intent("com.taobao.passivelocation.business.PL_LOCATION_RESULT").putExtra("locationResultAsObj", failed));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(StartAccess.nextStartedService(shadowOf(app)));

        // These are the same coordinates flagged as a navigation success. They are forwarded with
        // the coordinate strings parsed to doubles, for example "31.2" becomes 31.2, and with the
        // source set to the receiver's own tag.
        LocationDTO nav = new LocationDTO();
        nav.setLongitude("121.5");
        nav.setLatitude("31.2");
        nav.setNavSuccess(true);
        app.sendBroadcast(new Intent("com.taobao.passivelocation.business.PL_LOCATION_RESULT").putExtra("locationResultAsObj", nav));
        shadowOf(Looper.getMainLooper()).idle();
        Intent navigated = StartAccess.nextStartedService(shadowOf(app));
        assertEquals(31.2, navigated.getDoubleExtra(GeofenceService.GEOFENCE_LOCATION_LATITUDE, 0), 0);
        assertEquals("NavLoacation", navigated.getStringExtra(GeofenceService.GEOFENCE_LOCATION_SOURCE));
    }

    @Test
    public void loginPullsTheFencesAndAFixInsideOneIsAnnouncedAsEntry() throws Exception {
        // The fence's data and geohash5 are prefixes of this point's geohash, 6 and 5 characters
        // long. So the pulled fence covers a later fix at the same coordinates.
        String geohash = GeofenceUtils.createGeoHashCodeWithConvert(120.1, 30.2);
        // The answer for the fence pull has status update and version "3". The wait loop below
        // uses that version as its signal that the pull is done.
        Files.write(new File(dir.getRoot(), "mtop.taobao.wlc.location.fenceService_1.0.json").toPath(),
                ("{\"api\":\"mtop.taobao.wlc.location.fenceService\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                        + "\"data\":{\"status\":\"update\",\"version\":\"3\",\"dataTime\":\"20261215\",\"list\":[{\"id\":\"f2\","
                        + "\"type\":1,\"status\":2,\"source\":\"shop\",\"data\":\"" + geohash.substring(0, 6)
                        + "\",\"geohash5\":\"" + geohash.substring(0, 5) + "\"}]}}").getBytes("UTF-8"));
        System.setProperty("mtop.response.dir", dir.getRoot().getPath());
        Application app = RuntimeEnvironment.getApplication();
        // Sets up the pull's environment: phone-state permission and an active, connected Wi-Fi
        // network.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        FenceConfigParams.getInstance().setGeoFencingPullDataTime("00:00");
        // Seeds the navigation-result preference with the coordinates the later fix will use.
        Utils.getSharedPreferences().edit()
                .putString(LocationBusiness.NAVI_RESULT, "{\"longitude\":\"120.1\",\"latitude\":\"30.2\"}").apply();
        // The service is created once, before the login broadcast.
        Robolectric.buildService(GeofenceService.class).create();

        Intent login = new Intent("NOTIFY_LOGIN_SUCCESS").setPackage(app.getPackageName());
        boolean joined = false;
        // Checks that the manifest declares LoginSuccessReceiver for the login action, then calls
        // the receiver directly.
        for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(login, 0)) {
            joined |= LoginSuccessReceiver.class.getName().equals(info.activityInfo.name);
        }
        assertTrue(joined);
        new LoginSuccessReceiver().onReceive(app, login);
        // Polls up to 250 times at 20 ms each, about five seconds, until the stored version
        // becomes the answer file's "3".
        for (int i = 0; i < 250 && !"3".equals(GeofenceUtils.getVersion()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(GeofenceUtils.getFenceDOsInfo().contains("\"f2\""));

        // Clears again so the next started service is the one for this fix.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent("com.taobao.geofence.receiver.GF_LOCATION_RESULT")
                .putExtra("longitude", 120.1).putExtra("latitude", 30.2).putExtra("source", "gps_alarm"));
        shadowOf(Looper.getMainLooper()).idle();
        // The started intent goes to a fresh service controller, and startCommand delivers it as a
        // start request.
        org.robolectric.android.controller.ServiceController<GeofenceService> service =
                Robolectric.buildService(GeofenceService.class, StartAccess.nextStartedService(shadowOf(app))).create().startCommand(0, 1);
        Intent entry = null;
        // Polls up to 1000 times at 20 ms, about twenty seconds. The condition i % 100 == 99 is
        // true at i = 99, 199 and so on up to 999, so the start command is sent again at most ten
        // times.
        for (int i = 0; i < 1000 && entry == null; i++) {
            Thread.sleep(20);
            if (i % 100 == 99) {
                // a fix that came before the fence index was loaded is dropped: the next fix counts
                service.startCommand(0, i);
            }
            shadowOf(Looper.getMainLooper()).idle();
            // Every broadcast sent so far is scanned for the callback action ending in "shop",
            // which is the fence's source in the answer.
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                if ("com.taobao.lbs.fence.callback.shop".equals(sent.getAction())) {
                    entry = sent;
                }
            }
        }
        // fenceData carries the hit fence as JSON, so the test parses it back to check its id and
        // its behavior.
        BizFenceDO hit = JSON.parseObject(entry.getStringExtra("fenceData"), BizFenceDO.class);
        assertEquals("f2", hit.getId());
        assertEquals("entry", hit.getBehavior());
    }

    @Test
    public void beaconScanIsReportedToTheGateway() throws Exception {
        // The beacon callback answer's data is the text "received 1", which the success log line
        // is expected to echo.
        Files.write(new File(dir.getRoot(), "mtop.taobao.wlc.location.ibeaconFenceCallback_1.0.json").toPath(),
                ("{\"api\":\"mtop.taobao.wlc.location.ibeaconFenceCallback\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                        + "\"data\":\"received 1\"}").getBytes("UTF-8"));
        System.setProperty("mtop.response.dir", dir.getRoot().getPath());
        Application app = RuntimeEnvironment.getApplication();
        // device_list is a JSON array holding one beacon, given by its UUID, major and minor.
        app.sendBroadcast(new Intent("com.taobao.passivelocation.BLUETOOTH_SCAN_RESULT")
                .putExtra("device_list", "[{\"proximityUuid\":\"FDA50693-A4E2-4FB1-AFCF-C6EB07647825\",\"major\":10,\"minor\":7}]"));
        boolean reported = false;
        // No service or broadcast marks this report, so success is read from the callback's log
        // tag, polling up to 250 times at 20 ms.
        for (int i = 0; i < 250 && !reported; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("lbs_sdk.fence_ServiceIBeaconFenceCallback")) {
                reported |= item.msg.equals("[onSuccess] service mtop result=received 1");
            }
        }
        assertTrue(reported);
    }

    @Test
    public void sceneServiceAnswersANetworkQuery() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A connected Wi-Fi network, which the net query is expected to report as "Fast".
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A one-element array lets the anonymous connection hand the binder out to the test.
        final ISceneService[] bound = new ISceneService[1];
        app.bindService(new Intent().setClassName(app, "com.taobao.scene.aidl.impl.SceneServiceImpl"), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                bound[0] = ISceneService.Stub.asInterface(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // Idling lets the bind complete and onServiceConnected fill bound[0] before the query
        // runs.
        shadowOf(Looper.getMainLooper()).idle();
        Result result = bound[0].query("net");
        assertTrue(result.isSuccess());
        // The data is a JSON-encoded string, so the expected value keeps its quotes.
        assertEquals("\"Fast\"", result.getData());
        // A query for weather must not succeed.
        assertTrue(!bound[0].query("weather").isSuccess());
    }
}
