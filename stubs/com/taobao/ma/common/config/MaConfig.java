/*
 * Stand-in for the scan-code (MA) SDK settings (com.taobao.ma.common.config.MaConfig).
 */
package com.taobao.ma.common.config;

public class MaConfig {
    public String appkey;
    public String utdid;
    public boolean isDebug;
}
