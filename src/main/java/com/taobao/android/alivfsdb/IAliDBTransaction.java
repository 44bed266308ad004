package com.taobao.android.alivfsdb;

/**
 * Work run inside one transaction; returning true commits it.
 */
public interface IAliDBTransaction {
    boolean onTransaction(AliDB aliDB);
}
