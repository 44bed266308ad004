/*
 * Processor that reports the network speed class given by the network monitor.
 */
package com.taobao.scene.processor.impl;

import anetwork.channel.monitor.Monitor;
import anetwork.channel.monitor.speed.NetworkSpeed;

import com.taobao.scene.components.IContext;
import com.taobao.scene.components.IProcessor;
import com.taobao.scene.components.IQuery;

public class NetworkProcess extends IProcessor<String> {

    public NetworkProcess(String key) {
        super(key);
    }

    @Override
    public String exe(IContext c, IQuery q, Object... os) {

        NetworkSpeed networkSpeed = Monitor.getNetworkSpeed();
        // name() gives the enum constant's identifier, so callers receive exactly those names as
        // strings.
        return networkSpeed.name();

    }

}
