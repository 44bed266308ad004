package tb;

import android.app.Activity;

import com.cyrarex.feimagesearch.cip.capture.CaptureModel;

/** The image search pages' message dialog: a note with one button that closes the page. */
public class DialogUtil {

    public static void showMessage(Activity activity, String message) {
        CaptureModel.showDialog(activity, message);
    }
}
