package com.taobao.nativefence.mtop;

/**
 * The native fence gateway's answer as the fence service keeps it: SaveFenceCacheTask writes it
 * whole, as JSON, into the fence cache file of its tag.
 */
public class NativeFenceServiceResponseResult {
}
