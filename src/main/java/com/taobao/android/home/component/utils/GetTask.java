/*
 * Reads key as targetClass from store on a background thread; the fields must be set before
 * execute, and onPostExecute discards the result.
 */
package com.taobao.android.home.component.utils;

import android.os.AsyncTask;

class GetTask extends AsyncTask<Void, Void, Object> {
    FastFileStore store;
    String key;
    Class targetClass;

    @Override
    protected Object doInBackground(Void... voids) {

        return store.get(key, targetClass);
    }

    @Override
    protected void onPostExecute(Object o) {
    }
}
