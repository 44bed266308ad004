/*
 * Declares an empty interface with no methods of its own.
 */
package com.taobao.search.sf;

public interface ILayeredSrpSwitchProvider {
}
