package com.alibaba.triver.ebiz.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.triver.ebiz.model.DeliverAddrInfo;
import com.alibaba.triver.ebiz.model.WlcPoiNearbyInfo;
import com.alibaba.triver.kit.api.utils.ToastUtils;

/**
 * Helpers of the address screens: the address that a pick hands back, each mini app's search history,
 * the settings screens and tips for location, and the located point on the map's datum.
 */
public class AddressUtils {
    private static final String HISTORY_PREFS = "triver_address_search_history";

    /** A delivery address of the user, as chosen. */
    public static DeliverAddrProvider.ArriveAddressInfo convertDeliverAddr(DeliverAddrInfo addr) {
        DeliverAddrProvider.ArriveAddressInfo info = new DeliverAddrProvider.ArriveAddressInfo();
        info.id = addr.getId();
        info.addressid = addr.getId();
        info.name = addr.getName();
        info.tel = addr.getMobile();
        info.province = addr.getProv();
        info.city = addr.getCity();
        info.cityCode = addr.getCityCode();
        info.area = addr.getArea();
        info.street = addr.getStreet();
        info.address = addr.getAddress();
        info.lon = addr.getY();
        info.lat = addr.getX();
        info.type = DeliverAddrProvider.ArriveAddressInfo.TYPE_DELIVERY;
        return info;
    }

    /** A located or searched place, as chosen; its location reads "longitude,latitude". */
    public static DeliverAddrProvider.ArriveAddressInfo convertPoi(WlcPoiNearbyInfo poi) {
        DeliverAddrProvider.ArriveAddressInfo info = new DeliverAddrProvider.ArriveAddressInfo();
        info.id = poi.getId();
        info.name = poi.getName();
        info.address = poi.getAddress();
        info.city = poi.getCityname();
        info.area = poi.getAdname();
        info.areaCode = poi.getAdcode();
        String location = poi.getLocation();
        if (location != null && location.contains(",")) {
            info.lon = location.substring(0, location.indexOf(',')).trim();
            info.lat = location.substring(location.indexOf(',') + 1).trim();
        }
        info.type = DeliverAddrProvider.ArriveAddressInfo.TYPE_LOCATION;
        return info;
    }

    /** The searched terms of the node's mini app, joined by "&"; null when none were kept. */
    public static String getSearchHistory(Context context, Node node) {
        return context.getSharedPreferences(HISTORY_PREFS, Context.MODE_PRIVATE).getString(historyKey(node), null);
    }

    public static void saveSearchHistory(String history, Context context, Node node) {
        context.getSharedPreferences(HISTORY_PREFS, Context.MODE_PRIVATE).edit().putString(historyKey(node), history).apply();
    }

    private static String historyKey(Node node) {
        return "history_" + (node instanceof App ? ((App) node).getAppId() : "");
    }

    /** The app's settings screen, where location may be allowed. */
    public static Intent getSettingsIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return intent;
    }

    public static void showToast(Context context, String text) {
        ToastUtils.showToast(context, text);
    }

    public static void showTipsDialog(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("确定", null).create().show();
    }

    /** The tips of a switched-off location, with a button to the system's location settings. */
    public static void showLocationTips(final Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                dialog.dismiss();
            }
        }).create().show();
    }

    private static final double AXIS = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    /**
     * A device fix (WGS-84) on the datum of the map's places (GCJ-02), as {latitude, longitude}; a point
     * outside China stays as it is.
     */
    public static double[] convertCoordinate(double latitude, double longitude) {
        if (longitude < 72.004 || longitude > 137.8347 || latitude < 0.8293 || latitude > 55.8271) {
            return new double[]{latitude, longitude};
        }
        double dLat = transformLat(longitude - 105.0, latitude - 35.0);
        double dLon = transformLon(longitude - 105.0, latitude - 35.0);
        double radLat = latitude / 180.0 * Math.PI;
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((AXIS * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (AXIS / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{latitude + dLat, longitude + dLon};
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
