/*
 * Declares an empty interface with no methods, usable only as a type.
 */
package com.taobao.poplayerplugin.api;

public interface IPoplayerPluginService {
}
