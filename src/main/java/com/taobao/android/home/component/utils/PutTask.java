/*
 * Writes value under key to store on a background thread, ignoring put's success flag.
 */
package com.taobao.android.home.component.utils;

import android.os.AsyncTask;

class PutTask extends AsyncTask<Void, Void, Void> {
    FastFileStore store;
    String key;
    Object value;

    @Override
    protected Void doInBackground(Void... voids) {
        store.put(key, value);
        return null;
    }
}
