/*
 * Builds the fixed country list for the picker and finds the selected entry in a list. Which entry
 * is selected comes from the country code stored in PositionStore, read through the application
 * context.
 */
package com.taobao.htao.android.mytaobao.setting.litelocation;

import android.content.Context;

import android.support.annotation.Nullable;

import com.taobao.android.editionswitcher.PositionInfo;
import com.taobao.android.editionswitcher.PositionStore;
import com.taobao.tao.Globals;

import java.util.ArrayList;
import java.util.List;

import tb.ClassLoadMarker;

public class LocationHelper {
    static {
        ClassLoadMarker.mark(-665850467);
    }

    /**
     * Display order of the picker; each code is also looked up as a string resource name.
     */
    private static final String[] COUNTRY_SET = {"HK", "MO", "TW", "SG", "MY", "US", "CA", "AU", "NZ", "JP", "KR", "GLOBAL"};
    private LocationHelper()  {}


    /**
     * 获取用户可选的地址列表
     */
    public static List<Location> loadLocations(Context context) {
        List<Location> list = new ArrayList<Location>();
        PositionInfo defaultPos = PositionStore.getPositionInfo(Globals.getApplication());
        String code = defaultPos.countryCode;
        for (String item : COUNTRY_SET) {
            int id = context.getResources().getIdentifier(item, "string", context.getPackageName());
            Location location = null;
            // getIdentifier returns 0 when no string resource has that name, so the entry gets a
            // placeholder name.
            if (id == 0) {
                location = new Location(item, "unknow country");
            } else {
                location = new Location(item, context.getResources().getString(id));
            }

            // Only the entry matching the stored code is flagged; if none matches, nothing is
            // selected.
            if (code.equals(item)) {
                location.mIsSelected = true;
            }

            list.add(location);
        }

        return list;
    }

    /**
     * 获取选中的国家地址
     * @param list 地址列表. 如果为null，将自动从{@link PositionInfo}获取
     */
    @Nullable
    public static Location getSelectedLocation(@Nullable List<Location> list, Context context) {
        // A null list is replaced by a freshly built one, so the answer then reflects only the
        // stored code.
        if(list == null){
            list = loadLocations(context);
        }
        if(list == null){
            return null;
        }

        for(Location l:list){
            if(l.mIsSelected){
                return l;
            }
        }

        return null;
    }
}
