/*
 * SettingsStore that turns putString into a UserAgent.setUserAgent call.
 */
package com.uc.webkit.impl;

import com.uc.webkit.SettingsStore;

import org.chromium.base.user_agent.UserAgent;

public final class UserAgentSetter extends SettingsStore {
    private static volatile UserAgentSetter instance = null;
    private UserAgent userAgent = null;

    protected UserAgentSetter() {
        // Takes the UserAgent singleton once, at construction, and keeps it.
        userAgent = UserAgent.getInstance();
    }

    @Override
    public void putString(String s1, String s2) {
        // Both strings are passed on in the same order.
        userAgent.setUserAgent(s1, s2);
    }
}
