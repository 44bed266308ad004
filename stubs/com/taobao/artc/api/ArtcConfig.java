/*
 * Stand-in for the ARTC call engine's configuration (com.taobao.artc.api.ArtcConfig): the app
 * key, user, service and environment that the engine is initialized with.
 */
package com.taobao.artc.api;

public class ArtcConfig {

    private String appKey;
    private String localUserId;
    private String serviceName;
    private boolean loadBeautyResource;
    private boolean checkAccsConnection = true;
    private int environment;

    public String getAppKey() {
        return appKey;
    }

    public String getLocalUserId() {
        return localUserId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public static class Builder {
        private final ArtcConfig config = new ArtcConfig();

        public Builder setAppKey(String appKey) {
            config.appKey = appKey;
            return this;
        }

        public Builder setLocalUserId(String localUserId) {
            config.localUserId = localUserId;
            return this;
        }

        public Builder setServiceName(String serviceName) {
            config.serviceName = serviceName;
            return this;
        }

        public Builder setLoadBeautyResource(boolean load) {
            config.loadBeautyResource = load;
            return this;
        }

        public Builder setCheckAccsConnection(boolean check) {
            config.checkAccsConnection = check;
            return this;
        }

        public Builder setEnvironment(int environment) {
            config.environment = environment;
            return this;
        }

        public ArtcConfig build() {
            return config;
        }
    }
}
