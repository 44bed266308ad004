/*
 * Stand-in for the browser engine's loaded UI resource (org.chromium.ui.resources.ResourceResult),
 * which its resource loaders hand to their callback; without the engine nothing is loaded into it.
 */
package org.chromium.ui.resources;

public class ResourceResult {
}
