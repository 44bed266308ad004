/*
 * Holds one process-wide set of PHA services, created eagerly with the class and handed out by
 * getters, so every caller shares the same switch config, logger, statistics reporter, tracker,
 * action bar handler and tabs. None of these fields can be replaced after construction.
 */
package com.taobao.pha.core;

import com.taobao.pha.core.phacontainer.ActionBarHandler;
import com.taobao.pha.core.phacontainer.PageUserTrack;
import com.taobao.pha.core.tabcontainer.FeatureSwitchConfig;
import com.taobao.pha.core.tabcontainer.TabController;
import com.taobao.pha.core.tabcontainer.TabPageProvider;

/** The PHA containers' shared services: switches, logging, statistics, tracking, title bar, tabs. */
public class PHAEnvironment {

    private static final PHAEnvironment INSTANCE = new PHAEnvironment();

    private final FeatureSwitchConfig featureSwitchConfig = new FeatureSwitchConfig();
    private final PHALogger logger = new PHALogger();
    private final StatisticsReporter statistics = new StatisticsReporter();
    private final PageUserTrack userTrack = new PageUserTrack();
    private final ActionBarHandler actionBarHandler = new ActionBarHandler();
    private final Tabs tabs = new Tabs();

    public static PHAEnvironment getInstance() {
        return INSTANCE;
    }

    public FeatureSwitchConfig getFeatureSwitch() {
        return featureSwitchConfig;
    }

    /**
     * Returns the same object as getFeatureSwitch; both names reach the one config.
     */
    public FeatureSwitchConfig getFeatureSwitchConfig() {
        return featureSwitchConfig;
    }

    public PHALogger getLogger() {
        return logger;
    }

    public StatisticsReporter getStatistics() {
        return statistics;
    }

    public PageUserTrack getUserTrack() {
        return userTrack;
    }

    public ActionBarHandler getActionBarHandler() {
        return actionBarHandler;
    }

    /** Whether grey (canary) requests are marked, remote config "pha" "enable_grey". */
    public boolean isGreyEnabled() {
        // Only the exact string "true" enables it; a missing key falls back to "false", and any
        // other value also reads as off.
        return "true".equals(featureSwitchConfig.getConfig("enable_grey", "false"));
    }

    public Tabs getTabs() {
        return tabs;
    }

    public TabController getCurrentTabController() {
        // Shortcut to the single TabController held by the tabs.
        return tabs.getTabController();
    }

    /** The tabs of the tab activity: their controller and the host's page web views. */
    public static class Tabs {

        private final TabController tabController = new TabController();
        /**
         * Null until assigned, so callers of getPageProvider must allow for null.
         */
        private TabPageProvider pageProvider;

        public TabController getTabController() {
            return tabController;
        }

        public TabPageProvider getPageProvider() {
            return pageProvider;
        }
    }
}
