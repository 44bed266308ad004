/*
 * Builds one full-size white error panel inside a parent view group and shows it in three forms: a
 * failed request with a retry button, a generic load failure, and a shop that was not found. init
 * must run first, because every show method and dismiss use the views it creates. Each show method
 * sets the text and the retry button's visibility, then brings the panel to the front. dismiss
 * only hides the panel.
 */
package tb;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.htao.android.R;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * The error view of the shop pages: covers the page (or a tab) with the error and, for a failed
 * request, a retry button.
 */
public class ErrorPageManager {

    private final Activity activity;
    private final ViewGroup parent;
    private LinearLayout errorView;
    private TextView tvMessage;
    private Button btnRetry;

    public ErrorPageManager(Activity activity, ViewGroup parent) {
        this.activity = activity;
        this.parent = parent;
    }

    public void init() {
        errorView = new LinearLayout(activity);
        errorView.setOrientation(LinearLayout.VERTICAL);
        errorView.setGravity(Gravity.CENTER);
        errorView.setBackgroundColor(0xFFFFFFFF);
        // Making the panel clickable stops taps on it from reaching the page underneath.
        errorView.setClickable(true);
        tvMessage = new TextView(activity);
        tvMessage.setGravity(Gravity.CENTER);
        tvMessage.setTextColor(0xFF333333);
        errorView.addView(tvMessage);
        btnRetry = new Button(activity);
        btnRetry.setText(R.string.shop_error_retry);
        errorView.addView(btnRetry);
        // The panel stays hidden until one of the show methods runs.
        errorView.setVisibility(View.GONE);
        parent.addView(errorView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** the request failed: its message (or the error code) and a retry button */
    public void showErrorView(MtopResponse response, String errCode, String errMsg, View.OnClickListener retry) {
        // For example, an empty errMsg with code "FAIL_SYS" shows the default load-failure text
        // followed by " (FAIL_SYS)".
        String message = !TextUtils.isEmpty(errMsg) ? errMsg : activity.getString(R.string.shop_error_load);
        if (!TextUtils.isEmpty(errCode)) {
            message = message + " (" + errCode + ")";
        }
        tvMessage.setText(message);
        btnRetry.setVisibility(View.VISIBLE);
        btnRetry.setOnClickListener(retry);
        errorView.setVisibility(View.VISIBLE);
        // bringToFront keeps the panel above any views the parent added after init.
        errorView.bringToFront();
    }

    /** the page could not be loaded, with no retry */
    public void show() {
        tvMessage.setText(R.string.shop_error_load);
        // The retry button left from an earlier failed request is hidden so it cannot be tapped
        // here.
        btnRetry.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        errorView.bringToFront();
    }

    public void showShopNotFoundView() {
        tvMessage.setText(R.string.shop_error_not_found);
        btnRetry.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        errorView.bringToFront();
    }

    public void dismiss() {
        errorView.setVisibility(View.GONE);
    }
}
