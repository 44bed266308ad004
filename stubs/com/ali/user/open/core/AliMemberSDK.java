/*
 * Stand-in for the member SDK's entry (Ali member SDK, open.core.AliMemberSDK): one service object
 * per service class (none for a service interface, which only the SDK implements); its set-up, which
 * needs the member server, fails as it does when that cannot be reached.
 */
package com.ali.user.open.core;

import android.content.Context;

import com.ali.user.open.core.callback.InitResultCallback;

import java.util.HashMap;
import java.util.Map;

public class AliMemberSDK {
    private static final Map<Class<?>, Object> sServices = new HashMap<Class<?>, Object>();

    public static void init(Context context, String site, InitResultCallback callback) {
        if (callback != null) {
            callback.onFailure(-1, "member server unreachable");
        }
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> clazz) {
        Object service = sServices.get(clazz);
        if (service == null) {
            try {
                service = clazz.newInstance();
                sServices.put(clazz, service);
            } catch (Exception e) {
                return null;
            }
        }
        return (T) service;
    }
}
