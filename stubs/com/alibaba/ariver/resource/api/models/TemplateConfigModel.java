// Stand-in for the mini app engine's template config (com.alibaba.ariver.resource.api.models.TemplateConfigModel):
// the template a mini app is made from; called members only.
package com.alibaba.ariver.resource.api.models;

import java.io.Serializable;

public class TemplateConfigModel implements Serializable {
    private String templateId;

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }
}
