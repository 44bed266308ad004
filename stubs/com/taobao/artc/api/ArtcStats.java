/*
 * Stand-in for the ARTC call engine's channel statistics (com.taobao.artc.api.ArtcStats).
 */
package com.taobao.artc.api;

public class ArtcStats {
    public long rxBytes;
    public long txBytes;
}
