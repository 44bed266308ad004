/*
 * Marker interface with no methods, held in lists by Subject.
 */
package com.taobao.network.lifecycle;

public interface Observer {
}
