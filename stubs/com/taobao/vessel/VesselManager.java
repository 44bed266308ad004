/*
 * Stand-in for the Vessel container SDK's settings (com.taobao.vessel.VesselManager): the web view
 * that the next VesselView shows its web pages in, until reset.
 */
package com.taobao.vessel;

import com.uc.webview.export.WebView;

public class VesselManager {

    private static final VesselManager INSTANCE = new VesselManager();

    private VesselConfig config = new VesselConfig.Builder().build();

    public static VesselManager getInstance() {
        return INSTANCE;
    }

    public VesselConfig getConfig() {
        return config;
    }

    public void setConfig(VesselConfig config) {
        this.config = config == null ? new VesselConfig.Builder().build() : config;
    }

    public void reset() {
        config = new VesselConfig.Builder().build();
    }

    public static class VesselConfig {
        private WebView webView;

        public WebView getWebView() {
            return webView;
        }

        public static class Builder {
            private final VesselConfig config = new VesselConfig();

            public Builder setWebView(WebView webView) {
                config.webView = webView;
                return this;
            }

            public VesselConfig build() {
                return config;
            }
        }
    }
}
