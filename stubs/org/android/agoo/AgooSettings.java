/*
 * Stand-in for the agoo push SDK's settings (org.android.agoo.AgooSettings): the device counts as
 * registered once agoo holds its device token (TaobaoRegister's registration id); with none, its
 * registration is to be done again.
 */
package org.android.agoo;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.agoo.TaobaoRegister;

public class AgooSettings {

    public static boolean isRegistered(Context context) {
        return !TextUtils.isEmpty(TaobaoRegister.getRegistrationId(context));
    }

    public static boolean hasRegisterTimeout(Context context) {
        return !isRegistered(context);
    }
}
