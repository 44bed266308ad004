/*
 * Stand-in for the Telescope monitor SDK's entry (com.ali.telescope.api.Telescope), a performance
 * monitor that this app does not have (its plugins, samplers and report uploads are not in the first
 * commit): the config is built as given, and start keeps the config it was started with; nothing is
 * measured or sent.
 */
package com.ali.telescope.api;

import android.app.Application;

import com.ali.telescope.base.plugin.NameConverters;

public class Telescope {

    private static volatile TelescopeConfig sStartedConfig;

    public static void start(TelescopeConfig config) {
        sStartedConfig = config;
    }

    public static class TelescopeConfig {
        public Application application;
        public int logLevel;
        public boolean strictMode;
        public String appKey;
        public String appVersion;
        public String utdid;
        public String packageName;
        public String channel;
        public NameConverters.NameConverter nameConverter;

        public TelescopeConfig application(Application application) {
            this.application = application;
            return this;
        }

        public TelescopeConfig logLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public TelescopeConfig strictMode(boolean strictMode) {
            this.strictMode = strictMode;
            return this;
        }

        public TelescopeConfig appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public TelescopeConfig appVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public TelescopeConfig utdid(String utdid) {
            this.utdid = utdid;
            return this;
        }

        public TelescopeConfig packageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public TelescopeConfig nameConverter(NameConverters.NameConverter nameConverter) {
            this.nameConverter = nameConverter;
            return this;
        }

        public TelescopeConfig channel(String channel) {
            this.channel = channel;
            return this;
        }
    }
}
