/*
 * Shows a small rating prompt with no title bar over an Activity, with three buttons: close, rate
 * in the store and send feedback. Each click first dismisses the dialog, then sends a UT
 * control-hit event under the TaoLite_Home page tagged with its own spm value. For rate or
 * feedback it then leaves the app, through a market intent or through the Nav router.
 */
package com.taobao.htao.android.homepage.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.taobao.android.nav.Nav;
import com.taobao.htao.android.R;
import com.taobao.tao.util.DensityUtil;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.HashMap;
import java.util.Map;

public class RatingDialog extends AppCompatDialog implements View.OnClickListener {
    /**
     * The activity, not just a Context, is kept because it sizes the window in dp, supplies the
     * package name for the store link and starts the store or feedback page.
     */
    private Activity mActivity = null;

    public RatingDialog(Activity context) {
        super(context);
        mActivity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the window rejects the feature
        // request; the transparent background lets the layout draw its own frame.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_rating);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Width is 260 dp converted to pixels, e.g. 780 px on a screen with density 3.0; only the
        // width is changed here.
        lp.width = DensityUtil.dip2px(mActivity, 260);
        getWindow().setAttributes(lp);

        findViewById(R.id.rate_close).setOnClickListener(this);
        findViewById(R.id.rate_google_play).setOnClickListener(this);
        findViewById(R.id.rate_feedback).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every branch dismisses before anything else, so the dialog is already gone if the later
        // analytics or navigation step throws.
        if (v.getId() == R.id.rate_close) {
            dismiss();

            {
                Map<String, String> properties = new HashMap<String, String>();
                properties.put("spm", "a21wu.rating.close.1");
                UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder("TaoLite_Home", "_close");
                builder.setProperties(properties);
                UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
            }
        }
        else if (v.getId() == R.id.rate_google_play) {
            dismiss();

            {
                Map<String, String> properties = new HashMap<String, String>();
                properties.put("spm", "a21wu.rating.rate.1");
                UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder("TaoLite_Home", "_rate");
                builder.setProperties(properties);
                UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // A market: details URI built from this app's own package name, so the store opens
            // this app's listing.
            intent.setData(Uri.parse("market://details?id=" + mActivity.getPackageName()));
            try {
                mActivity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No app on this device can open market links; the dialog is already dismissed.
            }
        }
        else if (v.getId() == R.id.rate_feedback) {
            dismiss();

            {
                Map<String, String> properties = new HashMap<String, String>();
                properties.put("spm", "a21wu.rating.feedback.1");
                UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder("TaoLite_Home", "_feedback");
                builder.setProperties(properties);
                UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
            }

            // Feedback opens an H5 page through the Nav router rather than through an explicit
            // intent.
            Nav.from(mActivity).toUri("//h5.m.taobao.com/feedback/detail.html");
        }

    }
}
