/*
 * Stand-in for the scan code SDK's encode client (com.taobao.taobao.scancode.encode.aidlservice.Encode):
 * binds the scan bundle's encode service (Services, action IEncodeService) off the main thread and
 * hands the answer to the caller's callback; with no such service (none in this app) the callback
 * gets an error.
 */
package com.taobao.taobao.scancode.encode.aidlservice;

import android.content.Context;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.util.Log;

import com.taobao.android.service.Services;

public class Encode {
    private static final String TAG = "Encode";
    private static Encode sInstance;
    private final Context mContext;

    private Encode(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized Encode instance(Context context) {
        if (sInstance == null) {
            sInstance = new Encode(context);
        }
        return sInstance;
    }

    public void encode(final String backgroundUrl, final String text, final int level, final MaSizeType size,
                       final boolean withLogo, final EncodeCallback callback) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    IEncodeService service = Services.get(mContext, IEncodeService.class);
                    if (service == null) {
                        callback.onError(new EncodeError("no encode service"));
                        return;
                    }
                    service.encode(backgroundUrl, text, level, size, withLogo, new EncodeCallback.Stub() {
                        @Override
                        public void onSuccess(BitmapHolder holder) throws RemoteException {
                            callback.onSuccess(holder);
                        }

                        @Override
                        public void onError(EncodeError error) throws RemoteException {
                            callback.onError(error);
                        }
                    });
                } catch (RemoteException e) {
                    Log.w(TAG, "encode failed", e);
                    try {
                        callback.onError(new EncodeError(e.toString()));
                    } catch (RemoteException ignored) {
                    }
                }
            }
        });
    }
}
