/*
 * Declares the contract for the Google embedded-map service, with the class named in the
 * default-implementation annotation used unless another one is bound. It covers enabling checks,
 * API key lookup and factory methods for route-search and location controllers tied to an
 * H5MapContainer. The enabling and reuse checks return nothing and take AtomicBoolean arguments
 * instead.
 */
package com.alibaba.ariver.commonability.map.google;

import android.content.Context;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.commonability.map.app.core.controller.RouteSearchController;
import com.alibaba.ariver.commonability.map.app.core.controller.LocationController;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.kernel.api.annotation.DefaultImpl;
import com.alibaba.ariver.kernel.common.Proxiable;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The fully qualified class name in this annotation is the implementation used by default, so
 * renaming or moving that class must update this string.
 */
@DefaultImpl("com.alibaba.ariver.commonability.map.google.GoogleEmbedMapService")
public interface IGoogleEmbedMapService extends Proxiable {
    /**
     * Returns void, so the enabled state can only travel through the AtomicBoolean argument;
     * callers should pass one they read afterwards.
     */
    void checkGoogleMapEnabled(Context context, Page page, String mapId, AtomicBoolean isEnabled);

    String getGoogleApiKey(Context context);

    RouteSearchController createRouteSearchController(H5MapContainer container);

    LocationController createLocationController(H5MapContainer container);

    /**
     * Like the enabled check, this passes its answer about reusing the map view on restore through
     * the AtomicBoolean it is given.
     */
    void checkReuseMapViewOnRestore(AtomicBoolean reused);
}
