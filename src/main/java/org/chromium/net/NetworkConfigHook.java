/*
 * Declares an empty interface, so implementing it adds no obligations.
 */
package org.chromium.net;

public interface NetworkConfigHook {
}
