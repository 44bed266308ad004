package com.taobao.activelocation.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.activelocation.common.LocationConstants;
import com.taobao.location.common.TBLocationDTO;

import java.util.List;
import java.util.Locale;

/**
 * Helpers of the active location module: the mock location that debug builds may set (kept in
 * the module's preferences) and the address of a point.
 */
public class Util {

    private static final String MOCK_KEY = LocationConstants.SP_PREFIX_KEY + "_location_mock";

    /** The mock location that is set, or null. */
    public static TBLocationDTO getLocationMockData(Context context) {
        String json = context.getSharedPreferences(LocationConstants.SP_LOCATION_MODULE_KEY, Context.MODE_PRIVATE)
                .getString(MOCK_KEY, null);
        return TextUtils.isEmpty(json) ? null : JSON.parseObject(json, TBLocationDTO.class);
    }

    /** Sets a mock location of the bare coordinates. */
    public static void saveLocatoinMockData(Context context, String lon, String lat) {
        TBLocationDTO dto = new TBLocationDTO();
        dto.setLongitude(lon);
        dto.setLatitude(lat);
        saveLocatoinMockData(context, dto);
    }

    public static void saveLocatoinMockData(Context context, TBLocationDTO dto) {
        context.getSharedPreferences(LocationConstants.SP_LOCATION_MODULE_KEY, Context.MODE_PRIVATE).edit()
                .putString(MOCK_KEY, JSON.toJSONString(dto)).apply();
    }

    public static void cancleLocationMock(Context context) {
        context.getSharedPreferences(LocationConstants.SP_LOCATION_MODULE_KEY, Context.MODE_PRIVATE).edit()
                .remove(MOCK_KEY).apply();
    }

    /**
     * The point with the address the device's geocoder gives for it (none when it knows none).
     * Blocks: call it off the main thread.
     */
    public static TBLocationDTO getLocationByPoint(Context context, double lat, double lon) {
        TBLocationDTO dto = new TBLocationDTO();
        dto.setLatitude(String.valueOf(lat));
        dto.setLongitude(String.valueOf(lon));
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(lat, lon, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address a = addresses.get(0);
                dto.setCountryCode(a.getCountryCode());
                dto.setCountryName(a.getCountryName());
                dto.setProvinceName(a.getAdminArea());
                dto.setCityName(a.getLocality());
                dto.setAreaName(a.getSubLocality());
                dto.setAddress(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null);
            }
        } catch (Exception e) {
            // no geocoder or no network: the bare point
        }
        return dto;
    }

    /** One line a field: coordinates, regions and address. */
    public static String LocationDTO2String(TBLocationDTO dto) {
        return "lon:" + dto.getLongitude() + "|lat:" + dto.getLatitude()
                + "\ncountry:" + dto.getCountryName() + "|province:" + dto.getProvinceName()
                + "|city:" + dto.getCityName() + "|area:" + dto.getAreaName()
                + "\naddress:" + dto.getAddress();
    }
}
