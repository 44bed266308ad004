/*
 * Stand-in for the update SDK's entry (com.taobao.tao.update.Updater): getInstance(context) starts
 * the update SDK with the app context, which the update data source then works with.
 */
package com.taobao.tao.update;

import android.content.Context;

import com.taobao.update.datasource.UpdateDataSource;

public class Updater {
    private static Updater instance;

    private Updater(Context context) {
        UpdateDataSource.getInstance().init(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public static synchronized Updater getInstance(Context context) {
        if (instance == null) {
            instance = new Updater(context);
        }
        return instance;
    }
}
