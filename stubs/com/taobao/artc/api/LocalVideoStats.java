/*
 * Stand-in for the ARTC call engine's local video statistics (com.taobao.artc.api.LocalVideoStats).
 */
package com.taobao.artc.api;

public class LocalVideoStats {
}
