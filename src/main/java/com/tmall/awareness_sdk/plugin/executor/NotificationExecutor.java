/*
 * Posts a system notification built from the "title", "content" and "url" fields of its data.
 * Tapping it fires an ACTION_VIEW intent for the url, restricted to the app's own package. The
 * NotificationManager is fetched on the first call and reused afterwards. execute returns false
 * for null params or data, and also after posting.
 */
package com.tmall.awareness_sdk.plugin.executor;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.annotation.Keep;
import android.support.v4.app.NotificationCompat;

import com.tmall.awareness_sdk.rule.AbsExecutor;

import java.util.Random;

import tb.ExecutorParams;

/**
 * 发通知Executor
 *
 */
@Keep
public class NotificationExecutor extends AbsExecutor {

    private static final String TAG = "NotificationExecutor";
    private static final String KEY_TITLE = "title";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_URL = "url";

    private NotificationManager mNotificationManager;
    /**
     * A random request code is drawn for each notification so that its PendingIntent stays
     * separate from earlier ones.
     */
    protected Random notificationRandom = new Random();
    protected final int RANDOM_MAX = 1000000;

    @Override
    public boolean execute( ExecutorParams params ) {
        if ( params == null || params.data == null ) return false;
        String title = params.data.optString(KEY_TITLE);
        String content = params.data.optString(KEY_CONTENT);
        String url = params.data.optString(KEY_URL);

        if (null == mNotificationManager) {
            mNotificationManager = (NotificationManager)mContext.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        }

        showNotification(title, content, url);

        return false;
    }

    private void showNotification(String title, String content, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        ApplicationInfo info = mContext.getApplicationContext().getApplicationInfo();
        intent.setPackage(info.packageName);
        intent.setData(Uri.parse(url));

        // nextInt(1000000) gives 0 to 999999, so notifyId falls between 999900 and 1999899; a
        // distinct request code gives each notification its own PendingIntent even when two urls
        // are equal.
        int notifyId = notificationRandom.nextInt(RANDOM_MAX) + 999900;
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext.getApplicationContext(), notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
        mBuilder.setContentTitle(title).setContentText(content).setTicker(content)
                .setWhen(System.currentTimeMillis())
                .setOngoing(false)
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_ALL);

        mBuilder.setSmallIcon(android.R.drawable.sym_def_app_icon);
        try {
            // If the lookup or the BitmapDrawable cast fails, the stack trace is printed and the
            // notification still goes out with only the small icon.
            BitmapDrawable bitmap = (BitmapDrawable) mContext.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
            mBuilder.setLargeIcon(bitmap.getBitmap());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The id is the hash of content, not notifyId, so a later notification with identical
        // content replaces the earlier one instead of stacking.
        mNotificationManager.notify(content.hashCode(), mBuilder.build());
    }

}
