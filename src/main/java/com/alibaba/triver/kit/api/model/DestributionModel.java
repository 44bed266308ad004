/*
 * Adds distribution scene and order ids, content and mini-business fields to the shared business
 * model, plus two boolean flags that start false on construction.
 */
package com.alibaba.triver.kit.api.model;

import tb.ComponentRegistry;

public class DestributionModel extends BasicBusinessModel {
    public Long distributionSceneId;
    public Long distributionOrderId;
    public String businessScenceId;
    public String contentId;
    public String miniBusinessId;
    public String miniBusinessInfo;
    public boolean hasChecked = false;
    public boolean hasGetUTParams = false;

    static {
        ComponentRegistry.register(-199497281);
    }
}
