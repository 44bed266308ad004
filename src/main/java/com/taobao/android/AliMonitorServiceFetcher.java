package com.taobao.android;

import java.lang.reflect.Method;

/**
 * Finds the monitor service the way the other fetchers do: AliMonitorInterface's implementation is
 * AliMonitorImp, made by its static getInstance() or else its no-arg constructor; null when there is none.
 */
public class AliMonitorServiceFetcher {
    private static AliMonitorInterface _serviceIMP;

    public static AliMonitorInterface getMonitorService() {
        if (_serviceIMP == null) {
            String impName = AliMonitorInterface.class.getName().replace("Interface", "Imp");
            try {
                Class<?> clz = Class.forName(impName);
                Object imp;
                try {
                    Method m = clz.getDeclaredMethod("getInstance");
                    imp = m.invoke(null);
                } catch (Exception e) {
                    imp = clz.newInstance();
                }
                if (imp instanceof AliMonitorInterface) {
                    _serviceIMP = (AliMonitorInterface) imp;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return _serviceIMP;
    }
}
