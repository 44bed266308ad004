/*
 * Binds in the background to the IContactsShare service in a fixed package and reports to
 * IMContactsGuide's static connection. IMContactsGuide.sContext must be non-null before execute.
 */
package com.taobao.tao.msgcenter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.taobao.tao.msgcenter.aidl.IContactsShare;

final class BindContactsServiceTask extends AsyncTask<Void, Void, Void> {
    @Override
    protected Void doInBackground(Void... args) {
        IMContactsGuide.sContext.bindService(new Intent(IContactsShare.class.getName())
                        .setPackage("com.taobao.taobao"), IMContactsGuide.sConnection,
                Context.BIND_AUTO_CREATE);

        return null;
    }
}
