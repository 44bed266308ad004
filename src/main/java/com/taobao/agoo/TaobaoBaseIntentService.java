/*
 * Base of the service that handles the push channel's intents on the IntentService worker thread:
 * onHandleIntent matches each intent's action and calls the subclass's callback for a user
 * command, a message, a registration error, an unregistration or a registration.
 */
package com.taobao.agoo;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.android.agoo.intent.IntentUtil;

/**
 * Receives the intents that the push channel hands to the app and passes each one to the callback
 * that its action names.
 */
public abstract class TaobaoBaseIntentService extends IntentService {

    public TaobaoBaseIntentService() {
        // The name handed to IntentService names its worker thread.
        super("TaobaoBaseIntentService");
    }

    protected abstract void onError(Context context, String errorId);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    /**
     * Empty by default, so a subclass overrides it only if it takes user commands.
     */
    protected void onUserCommand(Context context, Intent intent) {
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Context context = getApplicationContext();
        String action = intent.getAction();
        // The command action is checked first; an action that matches none of the three is dropped
        // without a callback.
        if (TextUtils.equals(action, IntentUtil.getAgooCommand(context))) {
            onUserCommand(context, intent);
        } else if (TextUtils.equals(action, IntentUtil.ACTION_RECEIVE)) {
            onMessage(context, intent);
        } else if (TextUtils.equals(action, IntentUtil.ACTION_REGISTRATION)) {
            // A non-empty error wins over the other extras; unregistration is tested by the
            // extra's presence, so an empty value still counts, and only otherwise is it a
            // registration.
            String error = intent.getStringExtra("error");
            if (!TextUtils.isEmpty(error)) {
                onError(context, error);
            } else if (intent.hasExtra("unregistered")) {
                onUnregistered(context, intent.getStringExtra("unregistered"));
            } else {
                onRegistered(context, intent.getStringExtra("registration_id"));
            }
        }
    }
}
