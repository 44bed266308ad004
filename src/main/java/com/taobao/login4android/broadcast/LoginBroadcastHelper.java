/*
 * Registers and sends the app-internal login broadcasts, whose actions are the LoginAction names.
 * Receivers are registered on the application context, so they outlive the caller's component
 * until unregisterLoginReceiver removes them. Sent intents are limited to the app's own package
 * and carry only the extras copied from an optional Intent. Null arguments make every method
 * return without doing anything.
 */
package com.taobao.login4android.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * 登录广播的注册与发送，每个LoginAction都是一个action
 */
public class LoginBroadcastHelper {

    public static void registerLoginReceiver(Context context, BroadcastReceiver receiver) {
        if (context == null || receiver == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        // One filter covers every LoginAction, so a new enum constant is picked up without
        // changing this method.
        for (LoginAction action : LoginAction.values()) {
            filter.addAction(action.name());
        }
        // 1000 is the value given to setPriority, which orders this receiver among receivers of
        // ordered broadcasts.
        filter.setPriority(1000);
        // From API 33, RECEIVER_NOT_EXPORTED keeps other apps from reaching the receiver. Older
        // versions instead pass a permission name built from the package name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.getApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.getApplicationContext().registerReceiver(receiver, filter,
                    context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    /**
     * Same as the variant above, but the caller chooses which actions to receive.
     */
    public static void registerLoginReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (context == null || receiver == null || filter == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.getApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.getApplicationContext().registerReceiver(receiver, filter,
                    context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    public static void unregisterLoginReceiver(Context context, BroadcastReceiver receiver) {
        if (context == null || receiver == null) {
            return;
        }
        // Unregistering a receiver that was never registered throws IllegalArgumentException,
        // which is ignored here, so a repeated call is harmless.
        try {
            context.getApplicationContext().unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // not registered
        }
    }

    public static void sendLoginBroadcast(Context context, LoginAction action) {
        sendLoginBroadcast(context, action, null);
    }

    public static void sendLoginBroadcast(Context context, LoginAction action, Intent extras) {
        if (context == null || action == null) {
            return;
        }
        Intent intent = new Intent(action.name());
        // Only the extras of the given Intent are copied. Its action, data and flags are dropped.
        if (extras != null && extras.getExtras() != null) {
            intent.putExtras(extras.getExtras());
        }
        // Limiting the intent to the app's own package keeps the broadcast from reaching other
        // apps.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
