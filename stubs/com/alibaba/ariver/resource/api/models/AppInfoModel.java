// Stand-in for the mini app engine's app info (com.alibaba.ariver.resource.api.models.AppInfoModel): app id, name, key,
// versions, template and plugins of a mini app; called members only.
package com.alibaba.ariver.resource.api.models;

import java.io.Serializable;
import java.util.List;

public class AppInfoModel implements Serializable {
    private String appId;
    private String name;
    private String appKey;
    private String version;
    private String developerVersion;
    private String logo;
    private TemplateConfigModel templateConfig;
    private List<PluginModel> plugins;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDeveloperVersion() {
        return developerVersion;
    }

    public void setDeveloperVersion(String developerVersion) {
        this.developerVersion = developerVersion;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public TemplateConfigModel getTemplateConfig() {
        return templateConfig;
    }

    public void setTemplateConfig(TemplateConfigModel templateConfig) {
        this.templateConfig = templateConfig;
    }

    public List<PluginModel> getPlugins() {
        return plugins;
    }

    public void setPlugins(List<PluginModel> plugins) {
        this.plugins = plugins;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
