/*
 * Drives a mini app's openLocation call from start to finish under Robolectric. The first test
 * grants the location permissions, feeds in a simulated GPS fix and opens the app through the
 * router. It then sends the call to the engine's bridge and checks that the map screen starts with
 * the fix's latitude and shows the place's name. The second test starts that screen directly with
 * the extras openLocation gives it, installs one map package, and follows a click on the place's
 * info window through the chooser to the route intent.
 */
package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.ariver.app.activity.MiniAppContainerActivity;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToNativeCallback;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.alibaba.api.openlocation.AlibabaOpenLocationActivity;
import com.taobao.android.nav.Nav;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Part miniapp: a mini app page's openLocation, which opens the map of the place once the user's position is known. */
@RunWith(RobolectricTestRunner.class)
public class MiniAppOpenLocationTest {

    /**
     * The router turns this link into the mini app container. The _ariver_appid parameter picks
     * the app, and the page parameter picks the map page it opens on.
     */
    private static final String LINK = "https://m.duanqu.com?_ariver_appid=3000000026&page=pages/map/index";

    @Test
    public void openLocationOpensTheMapOfThePlaceWithTheUsersPosition() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // The permissions are granted before the call, so the app can read the simulated position;
        // the latitude asserted later comes from this fix.
        shadowOf(application).grantPermissions("android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION");
        // The fix at 30.27/120.15 differs from the place's 30.25/120.14, so a currentLatitude of
        // 30.27 can only come from this simulated position and not from the call's params.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // toUri returns true only when the router handles the link; the container is then launched
        // from the intent the router started.
        assertTrue(Nav.from(application).toUri(LINK));
        MiniAppContainerActivity container = (MiniAppContainerActivity) Start.launch(shadowOf(application).getNextStartedActivity());
        App app = container.getApp();

        // The coordinates go as strings, as a page would send them; the name is checked again on
        // the map screen.
        JSONObject params = new JSONObject();
        params.put("name", "West Lake");
        params.put("address", "Hangzhou");
        params.put("latitude", "30.25");
        params.put("longitude", "120.14");
        // The call is addressed to the active page with id 1, the same shape that MiniAppTest.call
        // builds.
        NativeCallContext call = new NativeCallContext.Builder().name("openLocation").params(params)
                .node(app.getActivePage()).id("1").build();
        // The callback ignores the bridge answer, because the outcome this test checks is the
        // started activity.
        app.getEngineProxy().getBridge().sendToNative(call, new SendToNativeCallback() {
            @Override
            public void onCallback(JSONObject result, boolean keepCallback) {
            }
        }, true);
        // The map screen starts only after the position is known, which can take several looper
        // turns. The loop idles the main looper up to 50 times and stops at the first started
        // activity.
        Intent started = null;
        for (int i = 0; i < 50 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(application).getNextStartedActivity();
        }
        assertEquals(AlibabaOpenLocationActivity.class.getName(), started.getComponent().getClassName());
        // 30.27 is the simulated fix, not the place's 30.25, which shows that the user's own
        // position went into the extras.
        assertEquals("30.27", started.getStringExtra("currentLatitude"));

        // The screen is built from the exact intent that openLocation started, so it reads the
        // same extras; the idle lets posted work finish before its views are read.
        AlibabaOpenLocationActivity screen = Robolectric.buildActivity(AlibabaOpenLocationActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView name = screen.findViewById(R.id.open_location_name);
        assertEquals("West Lake", name.getText().toString());
        assertEquals("位置", screen.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void theRouteInTheMapAppLeadsToThePlaceByItsWholeName() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // The chooser lists this installed package; picking item 0 below expects its route, with
        // the amapuri scheme.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(application.getPackageManager()).installPackage(amap);
        // as openLocation starts it once the user's position is known
        Intent intent = new Intent(application, AlibabaOpenLocationActivity.class)
                .putExtra("name", "Books & Tea").putExtra("address", "Hangzhou")
                .putExtra("latitude", "30.25").putExtra("longitude", "120.14")
                .putExtra("currentLatitude", "30.27").putExtra("currentLongitude", "120.15");
        AlibabaOpenLocationActivity screen = Robolectric.buildActivity(AlibabaOpenLocationActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the place's info window on the map offers the installed map apps
        ((View) screen.findViewById(R.id.open_location_name).getParent()).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(chooser).clickOnItem(0);

        // dname keeps the whole name, ampersand included, which shows the name was encoded as one
        // query value and not split at the &.
        Uri route = shadowOf(application).getNextStartedActivity().getData();
        assertEquals("amapuri", route.getScheme());
        assertEquals("Books & Tea", route.getQueryParameter("dname"));
        // dlat is the place's latitude, 30.25, not the user's 30.27, so the route leads to the
        // place.
        assertEquals("30.25", route.getQueryParameter("dlat"));
    }
}
