/*
 * Stand-in for the maker's share SDK (com.ut.share.business.ShareBusiness), whose panel shares to
 * the maker's channels. Here the system share sheet opens, titled with the panel's title, with the
 * content's title, description and link as text.
 */
package com.ut.share.business;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

public class ShareBusiness {

    /** A share with the panel's default title: the system share sheet's own. */
    public static void share(Activity activity, ShareContent content, ShareBusinessListener listener) {
        share(activity, null, content, listener);
    }

    public static void share(Activity activity, String panelTitle, ShareContent content, ShareBusinessListener listener) {
        if (activity == null || content == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (String part : new String[] {content.title, content.description, content.url}) {
            if (!TextUtils.isEmpty(part)) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(part);
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, content.title);
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        activity.startActivity(Intent.createChooser(send, panelTitle));
    }
}
