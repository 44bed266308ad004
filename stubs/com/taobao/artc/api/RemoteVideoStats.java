/*
 * Stand-in for the ARTC call engine's remote video statistics (com.taobao.artc.api.RemoteVideoStats).
 */
package com.taobao.artc.api;

public class RemoteVideoStats {
}
