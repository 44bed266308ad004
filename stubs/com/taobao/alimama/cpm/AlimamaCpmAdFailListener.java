/*
 * Stand-in for the Alimama ad SDK (com.taobao.alimama.cpm), an ad service that is not rebuilt:
 * the old listener of a place's ad failures (no calls of it are made here).
 */
package com.taobao.alimama.cpm;

public interface AlimamaCpmAdFailListener {
}
