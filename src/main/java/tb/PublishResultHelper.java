package tb;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

/**
 * Hands an image publish's outcome on: the picked images go out as the publish result broadcast
 * (its listeners are in this process), a cancel is logged, messages show as a toast.
 */
public class PublishResultHelper {

    public static final String ACTION_IMAGE_RESULT = "com.taobao.interact.publish.action.IMAGE_RESULT";

    public static void notifyResult(Context context, Intent data) {
        Intent intent = new Intent(data);
        intent.setAction(ACTION_IMAGE_RESULT);
        sendBroadcast(context, intent);
    }

    public static void sendBroadcast(Context context, Intent intent) {
        if (context != null && intent != null) {
            LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
        }
    }

    public static void notifyCancelled() {
        PublishLogger.log("publish cancelled");
    }

    /** The back key on the picker: the publish is being left. */
    public static void handleBack() {
        PublishLogger.log("publish left with back");
    }

    public static void showMessage(Context context, String message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The screen's width and height in pixels. */
    public static int[] getScreenSize(Context context) {
        android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[] {metrics.widthPixels, metrics.heightPixels};
    }
}
