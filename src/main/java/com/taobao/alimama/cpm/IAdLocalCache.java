/*
 * Contract for loading and persisting a CPM ad bundle locally.
 */
package com.taobao.alimama.cpm;

import android.content.Context;

public interface IAdLocalCache {

    CpmAdvertiseBundle load(Context context);

    boolean write(Context context, CpmAdvertiseBundle advertiseBundle, boolean serializeBitmap);
}
