/*
 * Stand-in for the agoo push SDK's message service (org.android.agoo.message.MessageService): the
 * state reports of a push message (read, dismissed) that go to the push server are written to
 * logcat; no server is called.
 */
package org.android.agoo.message;

import android.content.Context;
import android.util.Log;

public class MessageService {
    private static final String TAG = "MessageService";
    private static MessageService instance;

    private MessageService() {
    }

    public static synchronized MessageService getSingleton(Context context) {
        if (instance == null) {
            instance = new MessageService();
        }
        return instance;
    }

    public void notifyMsgReport(String messageId, String taskId, String status) {
        Log.d(TAG, "notifyMsgReport id=" + messageId + ",taskId=" + taskId + ",status=" + status);
    }
}
