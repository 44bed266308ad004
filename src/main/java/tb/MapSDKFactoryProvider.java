package tb;

import com.alibaba.ariver.commonability.map.api.sdk.amap2d.IAMap2DSDKFactory;
import com.alibaba.ariver.commonability.map.api.sdk.amap3d.IAMap3DSDKFactory;
import com.alibaba.ariver.commonability.map.api.sdk.google.IGoogleSDKFactory;
import com.alibaba.ariver.commonability.map.api.sdk.web.IWebMapSDKFactory;
import com.alibaba.ariver.commonability.map.sdk.api.MapSDKFactory;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;
import com.alibaba.ariver.kernel.common.RVProxy;

/**
 * Gives the factory of the map SDK that a map view or options run on, as RVProxy hands it out; none when the app
 * has no factory of that SDK.
 */
public enum MapSDKFactoryProvider {
    INSTANCE;

    public MapSDKFactory getFactory(MapSDKContext context) {
        MapSDKContext.MapSDK sdk = context != null ? context.getMapSDK() : null;
        if (sdk == null) {
            return null;
        }
        switch (sdk) {
            case AMap3D:
                return RVProxy.get(IAMap3DSDKFactory.class);
            case AMap2D:
                return RVProxy.get(IAMap2DSDKFactory.class);
            case Google:
                return RVProxy.get(IGoogleSDKFactory.class);
            default:
                return RVProxy.get(IWebMapSDKFactory.class);
        }
    }
}
