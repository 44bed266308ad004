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
import com.taobao.geofence.util.CoordinateConvertUtils;
import com.taobao.geofence.util.Point;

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

    /**
     * A device fix (WGS-84) on the datum of the map's places (GCJ-02), as {latitude, longitude}; a point
     * outside China stays as it is.
     */
    public static double[] convertCoordinate(double latitude, double longitude) {
        Point point = CoordinateConvertUtils.wgsToChina(new Point(longitude, latitude));
        return new double[]{point.getLatitude(), point.getLongitude()};
    }
}
