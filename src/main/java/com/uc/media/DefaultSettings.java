package com.uc.media;

/**
 * The media settings where no factory gives its own: each key has its default value.
 */
final class DefaultSettings implements Settings {

    @Override
    public boolean get(String key, boolean defaultValue) {
        return defaultValue;
    }

    @Override
    public int get(String key, int defaultValue) {
        return defaultValue;
    }

    @Override
    public float get(String key, float defaultValue) {
        return defaultValue;
    }

    @Override
    public String get(String key, String defaultValue) {
        return defaultValue;
    }
}
