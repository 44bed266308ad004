package com.garroto.sentry.util;

/**
 * Told of the errors that Sentry reports.
 */
public interface SentryErrorListener {
}
