/*
 * A Marker subtype that adds no fields, only its own registration.
 */
package com.alibaba.ariver.commonability.map.app.data;

import tb.ComponentRegistry;

public class LocationMarker extends Marker {
    static {
        ComponentRegistry.register(-1336235008);
    }
}
