package com.taobao.android.alivfsdb;

/**
 * Upgrade AliVfsDB
 */
public interface IUpgradeCallback {
}
