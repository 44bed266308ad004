package com.alibaba.ariver.commonability.map;

import com.alibaba.ariver.commonability.map.api.sdk.amap3d.IAMap3DSDKFactoryV7;
import com.alibaba.ariver.commonability.map.api.sdk.mapbox.IMapBoxSDKFactory;
import com.alibaba.ariver.kernel.common.RVProxy;

/**
 * The map component's optional SDK factories (AMap 3D's V7 styles, Mapbox's vector maps), each asked of RVProxy
 * when used: none while the app has no such SDK.
 */
public enum MapSDKFactories {
    INSTANCE;

    public final Holder<IAMap3DSDKFactoryV7> v7Holder = new Holder<>(IAMap3DSDKFactoryV7.class);
    public final Holder<IMapBoxSDKFactory> mapBoxHolder = new Holder<>(IMapBoxSDKFactory.class);

    public static class Holder<T> {
        private final Class<T> type;

        Holder(Class<T> type) {
            this.type = type;
        }

        public T get() {
            return RVProxy.get(type);
        }
    }
}
