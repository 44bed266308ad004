/*
 * Returns the environment mode name of the Mtop instance with id "INNER", created with the
 * application context from RVEnvironmentService; the lifecycle callbacks do nothing.
 */
package com.alibaba.triver.tools.extension;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;

import mtopsdk.mtop.intf.Mtop;

import tb.ComponentRegistry;

public class MTOPExtension implements IMtopExtension {
    static {
        ComponentRegistry.register(-1719649219);
        ComponentRegistry.register(-705563288);
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public String getEnviroment() {
        return Mtop.instance("INNER", RVProxy.get(RVEnvironmentService.class).getApplicationContext(), "").getMtopConfig().envMode.name();
    }
}
