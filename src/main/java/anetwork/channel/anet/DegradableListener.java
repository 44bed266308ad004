/*
 * A NetworkListener that also answers, as a boolean, whether to degrade.
 */
package anetwork.channel.anet;

import anetwork.channel.NetworkListener;

public interface DegradableListener extends NetworkListener{
    public abstract boolean onDegrade();
}
