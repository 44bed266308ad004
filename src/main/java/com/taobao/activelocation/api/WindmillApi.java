/*
 * Exposes a JavaScript bridge call that takes a single location fix and returns coordinates and
 * address data to the caller. On the first call it checks, through reflection, that location
 * services are on and that each permission in sRequirePermissions is granted. It requests any
 * missing ones and waits for a local broadcast carrying the result. Once all are granted, a static
 * flag lets later calls go straight to getLocation(JSInvokeContext). That method announces the
 * start with a local broadcast, runs a one-shot AMap client, and hands the fix to
 * dealLocationData, which announces the end and answers the caller.
 */
package com.taobao.activelocation.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.support.annotation.Keep;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.module.base.Status;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Bridge API
 */
@Keep
public class WindmillApi extends JSBridge {

    public static final String KEY_LOCATION_APP_KEY = "locationKey";
    private static final String TAG = "TBLocationWindmillApi";

    private static final int REQUEST_COMMON_LOCATION_PERMISSION_CODE = 19;

    /**
     * Created lazily on the first check on API 28 and above, then shared by every instance because
     * it is static.
     */
    private static LocationManager sLocationManager = null;
    /**
     * Every entry must be granted before locating starts; a single missing one triggers a request
     * for all missing entries.
     */
    protected static String[] sRequirePermissions = {
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE"
    };
    /**
     * Process-wide flag, set to true once all permissions are granted or when runtime permissions
     * do not apply; nothing in this class sets it back to false.
     */
    private static boolean sPermissionChecked = false;

    /**
     * Runs on the UI thread; the permission check is skipped once the static flag is set.
     */
    @JSBridgeMethod(uiThread = true)
    public void getLocation(JSONObject params, JSInvokeContext context) {
        if (sPermissionChecked) {
            getLocation(context);
        } else {
            checkPermission(context);
        }
    }

    /**
     * Builds a high-accuracy, single-shot request that includes the address and does not wait for
     * GPS first, so the listener fires for one fix.
     */
    private static AMapLocationClientOption getOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mOption.setGpsFirst(false);
        mOption.setNeedAddress(true);
        mOption.setOnceLocation(true);
        // This setter is static and is called on the class. getLocation sets HTTPS and then calls
        // getOption, so HTTPS is the protocol in effect when the client starts.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);
        return mOption;
    }

    private void checkPermission(final JSInvokeContext jsContext) {
        try {
            Context context = jsContext.getContext();

            // Runtime permissions apply only when both the device and the app target are API 23 or
            // later; otherwise the grants are already in effect, so the method marks them checked
            // and locates at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.getApplicationInfo().targetSdkVersion >= 23) {

                if (!sPermissionChecked) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        if (sLocationManager == null) {
                            sLocationManager = (LocationManager) jsContext.getContext().getSystemService(Context.LOCATION_SERVICE);
                        }
                        // isLocationEnabled is looked up by reflection on the manager's runtime
                        // class; when it reports false, the caller gets NO_PERMISSION and no
                        // request is made.
                        Method method = sLocationManager.getClass().getDeclaredMethod("isLocationEnabled");
                        boolean locationAble = (boolean) method.invoke(sLocationManager);

                        if (!locationAble) {
                            jsContext.failed(Status.NO_PERMISSION, "请打开定位服务");
                            return;
                        }
                    }

                    //确立每一权限是否授权
                    List<String> needRequestList = new ArrayList<>();
                    for (String perm : sRequirePermissions) {
                        // getMethod finds public methods including inherited ones, so
                        // checkSelfPermission resolves on any Context subclass that exposes it
                        // publicly.
                        Method checkSelfMethod = context.getClass().getMethod("checkSelfPermission", String.class);
                        int granted = (int) checkSelfMethod.invoke(context, perm);
                        if (granted != PackageManager.PERMISSION_GRANTED) {
                            needRequestList.add(perm);
                        }
                    }
                    //如果存在尚未授权的权限则触发权限申请
                    if (needRequestList.size() > 0) {
                        String[] array = needRequestList.toArray(new String[needRequestList.size()]);
                        Method method = context.getClass().getMethod("requestPermissions", String[].class, int.class);
                        // Request code 19 is the value LocalPermissionReceiver matches. The
                        // receiver is registered after the request and expects the host to send a
                        // local "actionRequestPermissionsResult" broadcast carrying requestCode
                        // and grantResults.
                        method.invoke(context, array, REQUEST_COMMON_LOCATION_PERMISSION_CODE);
                        //监听本地授权广播接收器
                        LocalBroadcastManager.getInstance(context).registerReceiver(
                                new LocalPermissionReceiver(jsContext),
                                new IntentFilter("actionRequestPermissionsResult")
                        );
                    } else {
                        //所有权限均以授权
                        sPermissionChecked = true;
                        getLocation(jsContext);
                    }
                }

            } else {
                sPermissionChecked = true;
                getLocation(jsContext);
            }
        } catch (Exception e) {
            // Reflection or lookup failures end here and are only logged.
            Log.e(TAG, "checkPermission e:", e);
        }
    }

    /**
     * Handles one request only. It unregisters itself after the first broadcast that carries its
     * request code.
     */
    private static class LocalPermissionReceiver extends BroadcastReceiver {

        /**
         * Caller that is answered once a matching permission result arrives.
         */
        final JSInvokeContext invokeContext;

        LocalPermissionReceiver(JSInvokeContext context) {
            this.invokeContext = context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without this request code, including one with no code, for which 0 is
            // read, returns before the try block, so the receiver stays registered and waits for
            // the next one.
            if (intent.getIntExtra("requestCode", 0) != REQUEST_COMMON_LOCATION_PERMISSION_CODE) {
                return;
            }
            try {
                int code = intent.getIntExtra("requestCode", 0);
                int[] grantResults = intent.getIntArrayExtra("grantResults");

                if (code == REQUEST_COMMON_LOCATION_PERMISSION_CODE) {
                    // Success needs a non-empty array in which every entry is granted; for
                    // example, [0, 0, -1] reaches noPermission through the loop, while [0, 0, 0]
                    // sets the flag and locates.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        for (int result : grantResults) {
                            if (result != PackageManager.PERMISSION_GRANTED) {
                                //没有获取到权限
                                noPermission();
                                return;
                            }
                        }
                        sPermissionChecked = true;
                        getLocation(invokeContext);
                    } else {
                        //没有获取到权限
                        noPermission();
                    }
                }

            } catch (Exception e) {
                Log.e("LocalPermissionReceiver", "onReceive e:", e);

            } finally {
                // Unregistering in finally runs for every matching broadcast, even when reading
                // the extras throws.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            }
        }

        private void noPermission() {
            invokeContext.failed(Status.NO_PERMISSION);
        }
    }

    /**
     * Each call makes its own client; the listener closes over it so the client can be stopped
     * after its one callback.
     */
    private static void getLocation(final JSInvokeContext context) {
        sendStartMsg(context);
        // The protocol is set before the client is built, so the new client starts with HTTPS.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);
        final AMapLocationClient client = new AMapLocationClient(context.getContext());
        client.setLocationOption(getOption());
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                try {
                    dealLocationData(aMapLocation, context);
                } finally {
                    // Stopping and destroying in finally frees the client even if dealLocationData
                    // throws.
                    client.stopLocation();
                    client.onDestroy();
                }
            }
        });
        client.startLocation();
    }

    private static void dealLocationData(AMapLocation location, JSInvokeContext context) {
        JSONObject result = new JSONObject();
        // An AMap error code of 0 means the fix succeeded; any other code, or a null fix, goes to
        // the failure branch.
        if (location != null && location.getErrorCode() == 0) {
            double longitude = Double.valueOf(location.getLongitude());
            double latitude = Double.valueOf(location.getLatitude());
            // Both coordinates inside (-0.000001, 0.000001) count as no real fix. For example,
            // (0.0000005, -0.0000002) fails, while longitude 0.00001 with latitude 0 falls outside
            // the range and succeeds.
            if (longitude > -.000001 && longitude < .000001 && latitude > -.000001 && latitude < .000001) {
                // Each branch sends the end broadcast before answering, so listeners always see
                // the start and end broadcasts as a pair.
                sendEndMsg(context);
                result.put("msg", "getLocation: longitude and latitude is zero.");
                context.failed(Status.EXCEPTION, result);
            } else {
                sendEndMsg(context);
                JSONObject coords = new JSONObject();
                JSONObject address = new JSONObject();
                coords.put("longitude", Double.valueOf(longitude));
                coords.put("latitude", Double.valueOf(latitude));
                coords.put("accuracy", location.getAccuracy());
                result.put("coords", coords);
                address.put("country", location.getCountry());
                address.put("province", location.getProvince());
                address.put("city", location.getCity());
                // The result has the shape {coords:{longitude,latitude,accuracy}, address:{...}};
                // areaCode comes from the ad code and area from the district.
                address.put("cityCode", location.getCityCode());
                address.put("areaCode", location.getAdCode());
                address.put("area", location.getDistrict());
                address.put("addressLine", location.getAddress());
                result.put("address", address);
                context.success(result);
            }
        } else {
            sendEndMsg(context);
            if (location == null) {
                result.put("msg", "location == null");
            } else {
                // The message includes the AMap error code, for example "errCode=[12]".
                result.put("msg", "fail to location, errCode=[" + location.getErrorCode() + "]");
            }
            context.failed(Status.EXCEPTION, result);
        }
    }


    /**
     * Local broadcasts with actions "location_broadcast_start" and "location_broadcast_end"
     * bracket each locating attempt for in-app listeners.
     */
    private static void sendStartMsg(JSInvokeContext context) {
        Intent locationIntent = new Intent();
        locationIntent.setAction("location_broadcast_start");
        LocalBroadcastManager.getInstance(context.getContext()).sendBroadcast(locationIntent);
    }

    private static void sendEndMsg(JSInvokeContext context) {
        Intent locationIntent = new Intent();
        locationIntent.setAction("location_broadcast_end");
        LocalBroadcastManager.getInstance(context.getContext()).sendBroadcast(locationIntent);
    }

}
