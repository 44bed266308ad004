package com.taobao.geofence.service;

/**
 * Constants of the fence indexes.
 */
public interface FenceConstants {
    /** The 32 characters of the geohash alphabet, in code order. */
    char[] BASE32_CHARS = "0123456789bcdefghjkmnpqrstuvwxyz".toCharArray();
}
