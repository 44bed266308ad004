/*
 * Stand-in for the maker's data collection SDK (com.taobao.collection), which reads the device's sensors, Wi-Fi, cells and beacons: the module token (which listener) and extra values of a request.
 */
package com.taobao.collection.common;

import java.util.Map;

public class Code {
    private int moduleToken;
    private Map<String, String> ext;

    public int getModuleToken() {
        return moduleToken;
    }

    public void setModuleToken(int moduleToken) {
        this.moduleToken = moduleToken;
    }

    public Map<String, String> getExt() {
        return ext;
    }

    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }
}
