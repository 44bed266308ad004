/*
 * Upgrade callback for DBHandler that declares no members of its own.
 */
package com.taobao.android.alivfsdb;

class AliDB$1 implements DBHandler.IDBHandlerUpgradeCallback {
}
