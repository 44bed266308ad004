/*
 * Stand-in for the Vessel container SDK (com.taobao.vessel.Vessel): the SDK's singleton; it holds
 * nothing here.
 */
package com.taobao.vessel;

public class Vessel {
    private static final Vessel INSTANCE = new Vessel();

    public static Vessel getInstance() {
        return INSTANCE;
    }

    public void destroy() {
    }
}
