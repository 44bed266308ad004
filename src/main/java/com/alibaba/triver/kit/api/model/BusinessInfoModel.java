/*
 * Adds a charge type and an owner id, both strings, to the shared business model.
 */
package com.alibaba.triver.kit.api.model;

import tb.ComponentRegistry;

public class BusinessInfoModel extends BasicBusinessModel {
    public String chargeType;
    public String ownerId;

    static {
        ComponentRegistry.register(514633073);
    }
}
