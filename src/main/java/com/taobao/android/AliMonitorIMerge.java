/*
 * Generic interface with no members; AliMonitorMeasureValue implements it with itself as the type
 * argument.
 */
package com.taobao.android;

interface AliMonitorIMerge<T> {
}
