package com.alibaba.coin.module;

/**
 * The speaker's network link that the page starts: the Wi-Fi and account that the sound broadcast
 * hands to the speaker, kept while the link runs.
 */
final class SoundLinkManager {

    private static final SoundLinkManager INSTANCE = new SoundLinkManager();

    private String ssid;
    private String userId;

    private SoundLinkManager() {
    }

    static SoundLinkManager getInstance() {
        return INSTANCE;
    }

    synchronized void startLink(String ssid, String password, String userId, String token) {
        this.ssid = ssid;
        this.userId = userId;
    }

    synchronized void stopLink() {
        ssid = null;
        userId = null;
    }
}
