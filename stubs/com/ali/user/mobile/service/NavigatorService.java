/*
 * Stand-in for the login SDK's page navigator (Ali user SDK, service.NavigatorService): opens the
 * login SDK's pages, here the register screen with its parameters.
 */
package com.ali.user.mobile.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ali.user.mobile.register.param.RegistParam;

public class NavigatorService {

    public void openRegisterPage(Context context, RegistParam registParam) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.ali.user.mobile.register.ui.AliUserRegisterActivity");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (registParam != null) {
            intent.putExtra("registParam", registParam);
        }
        context.startActivity(intent);
    }
}
