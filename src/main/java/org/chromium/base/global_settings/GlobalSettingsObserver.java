/*
 * A base observer whose boolean and int setting-change hooks do nothing until a subclass overrides
 * them.
 */
package org.chromium.base.global_settings;

public class GlobalSettingsObserver {
    public void onSettingsChanged(String key, boolean value) {

    }

    public void onSettingsChanged(String key, int value) {

    }

}
