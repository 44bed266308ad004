/*
 * Stand-in for the Alipay mini pay SDK's SMS reader (com.alipay.android.lib.phone.SmsReader):
 * reads the inbox for a message from one of the rule senders received after the given time and
 * takes the code out of it with the template (a regular expression; groupFlag names its group).
 * Without the SMS permission or provider it reads nothing.
 */
package com.alipay.android.lib.phone;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsReader {
    private volatile boolean mStop;

    public boolean isStop() {
        return mStop;
    }

    public void stop() {
        mStop = true;
    }

    public String readSms(Context context, String[] rules, String template, int groupFlag, long since) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"),
                    new String[] {"address", "body"}, "date > ?", new String[] {String.valueOf(since)}, "date desc");
            if (cursor == null) {
                return null;
            }
            Pattern pattern = Pattern.compile(template);
            while (cursor.moveToNext()) {
                String address = cursor.getString(0);
                if (!fromRuleSender(address, rules)) {
                    continue;
                }
                Matcher matcher = pattern.matcher(cursor.getString(1));
                if (matcher.find() && groupFlag <= matcher.groupCount()) {
                    return matcher.group(groupFlag);
                }
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static boolean fromRuleSender(String address, String[] rules) {
        if (address == null) {
            return false;
        }
        for (String rule : rules) {
            if (address.startsWith(rule.trim())) {
                return true;
            }
        }
        return false;
    }
}
