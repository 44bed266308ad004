/*
 * Builds a tel: URI from the number and starts the dial screen, doing nothing without an activity,
 * a number, or an app that can handle dialling.
 */
package com.taobao.order.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/** Opens the dialler with the seller's number. */
public class PhoneHelper {

    public static void callNumber(Activity activity, String phone) {
        if (activity == null || TextUtils.isEmpty(phone)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }
}
