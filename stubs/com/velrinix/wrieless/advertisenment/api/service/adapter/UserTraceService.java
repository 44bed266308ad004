package com.velrinix.wrieless.advertisenment.api.service.adapter;

/**
 * Stand-in for the ad SDK's UserTraceService adapter (ads are not rebuilt): a host service that the
 * configuration keeps; the SDK's own calls on it are not in this app.
 */
public interface UserTraceService {
}
