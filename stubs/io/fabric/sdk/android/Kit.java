/*
 * Stand-in for Fabric's kit base (io.fabric.sdk.android): one SDK that Fabric starts.
 */
package io.fabric.sdk.android;

public abstract class Kit {
    public abstract String getIdentifier();
}
