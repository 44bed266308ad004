/*
 * Stand-in for the Ultron SDK's parser helpers: where a component stands on the page, from its
 * "position" ("header", "footer"; anything else is the body).
 */
package com.taobao.android.ultron.datamodel.imp;

import com.taobao.android.ultron.common.model.IDMComponent;

public class ParseModule {

    public static String getComponentPosition(IDMComponent component) {
        String position = component.getData() == null ? null : component.getData().getString("position");
        return position == null ? "body" : position;
    }
}
