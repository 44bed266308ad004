package com.ali.adapt.api;

import com.taobao.android.favsdk.favinterface.ITBFavGoodsService;
import com.taobao.android.favsdk.favinterface.TBFavGoodsService;

/**
 * Finds the implementation of a service interface that another bundle provides. This app ships no
 * bundles (the Atlas container installs none): only the favourites SDK's goods service is here (its
 * stand-in); for any other the answer is null.
 */
public class AtlasServiceFinder {
    private static final AtlasServiceFinder INSTANCE = new AtlasServiceFinder();

    public static AtlasServiceFinder getInstance() {
        return INSTANCE;
    }

    public <T> T findServiceImpl(Class<T> service) {
        if (service == ITBFavGoodsService.class) {
            return service.cast(new TBFavGoodsService());
        }
        return null;
    }
}
