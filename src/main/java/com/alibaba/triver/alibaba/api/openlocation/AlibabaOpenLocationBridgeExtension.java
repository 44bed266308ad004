/*
 * Handles the openLocation bridge call by storing the requested destination in an Intent for
 * AlibabaOpenLocationActivity. It then obtains one location result, adds it as the current
 * position and starts the activity. The first call goes through checkLocationPermission, which may
 * request permissions and wait for a local result broadcast. Once the static permissionGranted is
 * set, later calls go straight to requestLocation. The position comes from a client shared through
 * LocationClientProvider, released after each result and destroyed in onFinalized; the activity is
 * started only from the location callback.
 */
package com.alibaba.triver.alibaba.api.openlocation;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;

import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.basic.api.LocationClientProvider;
import com.alibaba.triver.kit.api.utils.ToastUtils;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import tb.ComponentRegistry;
import tb.ConfigUtils;

public class AlibabaOpenLocationBridgeExtension implements BridgeExtension {

    static {
        ComponentRegistry.register(730021901);
        ComponentRegistry.register(1806634212);
        ComponentRegistry.register(1221567474);
    }

    private Context context;
    /**
     * Built by openLocation and completed by startMapActivity. Because it is a field, a second
     * openLocation before the result arrives replaces the extras that the earlier callback will
     * launch.
     */
    private Intent pendingIntent;

    /**
     * Static, so once any call confirms permission, every instance in the process skips the check.
     * Nothing here resets it to false.
     */
    private static boolean permissionGranted = false;

    /**
     * Cached on first use in checkLocationPermission.
     */
    private static LocationManager locationManager = null;


    /**
     * Each is checked separately; only the missing ones are requested.
     */
    protected static String[] sRequirePermissions = new String[]{
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION"
    };

    private static final String logTag = AlibabaOpenLocationBridgeExtension.class.getSimpleName();

    /**
     * One-shot listener for the permission result broadcast. It unregisters itself after the first
     * broadcast that carries its request code.
     */
    private class LocalPermissionReceiver extends BroadcastReceiver {
        final Context context;
        private LocationCallback callback;
        LocalPermissionReceiver(Context context, LocationCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with other request codes are ignored and leave the receiver registered
            // for the next one.
            if (intent.getIntExtra("requestCode", 0) != 19) {
                return;
            }
            try {
                int requestCode = intent.getIntExtra("requestCode", 0);
                int[] grantResults = intent.getIntArrayExtra("grantResults");
                // 19 is the request code used when asking for the location permissions
                if (requestCode == 19) {
                    // An empty result array, or a denied first permission, ends here; otherwise
                    // every entry must be granted.
                    if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        notifyLocationDisabled();
                    } else {
                        for (int grantResult : grantResults) {
                            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                                notifyLocationDisabled();
                                return;
                            }
                        }
                        // The shared flag is set before the location request, so later
                        // openLocation calls skip the permission path.
                        permissionGranted = true;
                        requestLocation(this.context, callback);
                    }
                }
            } catch (Exception e) {
                RVLogger.e("LocalPermissionReceiver", "onReceive e:", e);
            } finally {
                // Runs for each matching broadcast whatever the outcome, including an exception.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            }
        }

        private void notifyLocationDisabled() {
            showToast("定位服务未打开");
        }
    }

    @ActionFilter
    @AutoCallback
    public void openLocation(@BindingParam(value = {"name"}) String name,
                             @BindingParam(value = {"longitude"}) String longitude,
                             @BindingParam(value = {"latitude"}) String latitude,
                             @BindingParam(value = {"address"}) String address,
                             @BindingParam(value = {"scale"}) String scale,
                             @BindingNode(App.class) App app) {
        // The app context may be an Activity or the Application; only the Application needs
        // NEW_TASK to start an activity.
        context = app.getAppContext().getContext();
        pendingIntent = new Intent(context, AlibabaOpenLocationActivity.class);
        // Values are stored as received. The activity parses them and keeps its defaults when they
        // are null or non-numeric.
        pendingIntent.putExtra("longitude", longitude);
        pendingIntent.putExtra("latitude", latitude);
        pendingIntent.putExtra("scale", scale);
        pendingIntent.putExtra("name", name);
        pendingIntent.putExtra("address", address);
        if (context instanceof Application) {
            pendingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Both branches end in the same callback; the flag only skips the permission checks.
        if (permissionGranted) {
            requestLocation(context, new LocationCallback() {
                @Override
                public void onLocation(double latitute, double longitute) {
                    startMapActivity(context, latitute, longitute);
                }
            });
        } else {
            checkLocationPermission(context, new LocationCallback() {
                @Override
                public void onLocation(double latitute, double longitute) {
                    startMapActivity(context, latitute, longitute);
                }
            });
        }
    }

    /**
     * The current position is passed as strings, e.g. 30.1 becomes "30.1", matching how the
     * activity reads all its extras. Nothing happens if pendingIntent was never set.
     */
    private void startMapActivity(Context context, double latitude, double longitude) {
        if (pendingIntent != null) {
            pendingIntent.putExtra("currentLatitude", String.valueOf(latitude));
            pendingIntent.putExtra("currentLongitude", String.valueOf(longitude));
            context.startActivity(pendingIntent);
        }
    }


    private void checkLocationPermission(Context context, LocationCallback callback) {
        try {
            // Below Android M, or when the app targets below M, runtime permissions do not apply,
            // so access is treated as granted.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    || context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
                permissionGranted = true;
                requestLocation(context, callback);
            } else {
                if (!permissionGranted) {
                    // From Android P, the location-services switch is read by reflective call to
                    // isLocationEnabled. When it is off, the flow stops with a toast and no
                    // permission request.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        if (locationManager == null) {
                            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                        }
                        Method method = locationManager.getClass().getDeclaredMethod("isLocationEnabled");
                        boolean enabled = (boolean) method.invoke(locationManager);
                        if (!enabled) {
                            showToast("定位服务未打开");
                            return;
                        }
                    }
                    List<String> noPermissions = new ArrayList<>();
                    // checkSelfPermission is looked up on the context's class. If that class lacks
                    // it, the exception reaches the outer catch and is only logged.
                    Method checkPermission = context.getClass().getMethod("checkSelfPermission", String.class);
                    for (String permission : sRequirePermissions) {
                        int checkResult = (int) checkPermission.invoke(context, permission);
                        if (checkResult != PackageManager.PERMISSION_GRANTED) {
                            noPermissions.add(permission);
                        }
                    }

                    // The receiver is registered before the request so the result broadcast cannot
                    // be missed. If the request call itself fails, the receiver is unregistered
                    // and the error is rethrown to the outer catch.
                    if (noPermissions.size() > 0) {
                        LocalPermissionReceiver receiver = new LocalPermissionReceiver(context, callback);
                        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("actionRequestPermissionsResult"));
                        try {
                            String[] permissions = noPermissions.toArray(new String[noPermissions.size()]);
                            Method requestPermissions = context.getClass().getMethod("requestPermissions", String[].class, int.class);
                            requestPermissions.invoke(context, permissions, 19);
                        } catch (Exception e) {
                            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
                            throw e;
                        }
                    } else {
                        permissionGranted = true;
                        requestLocation(context, callback);
                    }

                }
            }
        } catch (Exception e) {
            RVLogger.e(logTag, "checkPermission e:", e);
        }
    }




    private void requestLocation(final Context context, final LocationCallback callback) {
        sendLocationStart(context);
        // The client is shared through LocationClientProvider; its option and listener are
        // replaced on every request.
        final AMapLocationClient client = LocationClientProvider.getInstance().getClient(context);
        client.setLocationOption(createLocationOption());
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                try {
                    // A null location or nonzero error code only unregisters the listener, with no
                    // toast and no callback.
                    if (null != aMapLocation && aMapLocation.getErrorCode() == 0) {
                        double longitude = Double.valueOf(aMapLocation.getLongitude());
                        double latitude = Double.valueOf(aMapLocation.getLatitude());
                        // a position at (0, 0) is treated as a failed fix
                        if (longitude > -0.000001d && longitude < 0.000001d && latitude > -0.000001d && latitude < 0.000001d) {
                            showToast("定位失败");
                            client.unRegisterLocationListener(this);
                        } else {
                            callback.onLocation(latitude, longitude);
                            client.unRegisterLocationListener(this);
                        }
                    } else {
                        client.unRegisterLocationListener(this);
                    }
                    // The end broadcast is skipped only when something above throws; releaseClient
                    // in the finally block always runs.
                    sendLocationEnd(context);
                } finally {
                    LocationClientProvider.getInstance().releaseClient();
                }
            }
        });
        client.startLocation();
    }

    /**
     * Uses the context stored by the latest openLocation call.
     */
    private void showToast(String message) {
        ToastUtils.show(context, message);
    }

    /**
     * Configures a single high-accuracy request with address and GPS not preferred. The cache and
     * HTTP-timeout setters catch NoSuchMethodError, so the option still builds when the location
     * SDK lacks those methods.
     */
    private static AMapLocationClientOption createLocationOption() {
        int httpTimeOut = ConfigUtils.getLocationHttpTimeout();
        AMapLocationClientOption option = new AMapLocationClientOption();
        try {
            option.setLocationCacheEnable(true);
        } catch (NoSuchMethodError e) {

        }
        try {
            option.setHttpTimeOut(httpTimeOut);
        } catch (NoSuchMethodError e) {

        }
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setGpsFirst(false);
        option.setNeedAddress(true);
        option.setOnceLocation(true);
        // Static setter, so HTTPS applies to every location client, not only this option.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);
        return option;
    }

    /**
     * The start and end broadcasts bracket each location request for local listeners.
     */
    private static void sendLocationStart(Context context) {
        Intent it = new Intent();
        it.setAction("location_broadcast_start");
        LocalBroadcastManager.getInstance(context).sendBroadcast(it);
    }

    private static void sendLocationEnd(Context context) {
        Intent it = new Intent();
        it.setAction("location_broadcast_end");
        LocalBroadcastManager.getInstance(context).sendBroadcast(it);
    }


    /**
     * Latitude comes first, the order every caller here uses.
     */
    public interface LocationCallback {
        void onLocation(double latitute, double longitute);
    }


    @Override
    public void onInitialized() {

    }

    @Override
    public Permission permit() {
        return null;
    }

    @Override
    public void onFinalized() {
        // Destroys the shared location client when the extension is finalized.
        LocationClientProvider.getInstance().destroyClient();
    }

}
