package com.uc.media;

/**
 * The media settings that a player factory is loaded with: a typed value by key, or the given
 * default where the key is not set.
 */
public interface Settings {
    boolean get(String key, boolean defaultValue);

    int get(String key, int defaultValue);

    float get(String key, float defaultValue);

    String get(String key, String defaultValue);
}
