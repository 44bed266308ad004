/*
 * Stand-in for the ProtoDB native store's iterator over its keys (its native library is not in this
 * app).
 */
package com.ali.protodb.lsdb;

import java.util.Iterator;

public interface LSDBIterator<T> extends Iterator<T> {
}
