package com.alibaba.ariver.commonability.map.sdk.impl.amap3d;

import com.alibaba.ariver.commonability.map.sdk.api.AMapOptions2;
import com.alibaba.ariver.commonability.map.sdk.api.SupportMapFragment;

/**
 * The AMap 3D SDK's map fragment with the options of its map view, if any.
 */
public class SupportMapFragmentImpl implements SupportMapFragment {
    protected final AMapOptions2 options;

    public SupportMapFragmentImpl() {
        this(null);
    }

    public SupportMapFragmentImpl(AMapOptions2 options) {
        this.options = options;
    }
}
