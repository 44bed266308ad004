package tb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.taobao.htao.android.R;

/**
 * Asks whether to call a number of the logistics pages (a station, a courier, a company); "call"
 * opens the phone's dialer with the number.
 */
public class PhoneCallDialog {
    private final Context context;
    private final String phoneNo;

    public PhoneCallDialog(Context context, String phoneNo) {
        this.context = context;
        this.phoneNo = phoneNo;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setMessage(phoneNo)
                .setPositiveButton(R.string.logistic_detail_phone_call, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNo));
                        dial.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(dial);
                    }
                })
                .setNegativeButton(R.string.logistic_detail_phone_cancel, null)
                .show();
    }
}
