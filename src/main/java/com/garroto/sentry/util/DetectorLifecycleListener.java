package com.garroto.sentry.util;

/**
 * Told of the detectors' start and stop; set on {@code Sentry.lifecycleListener}.
 */
public interface DetectorLifecycleListener {
}
