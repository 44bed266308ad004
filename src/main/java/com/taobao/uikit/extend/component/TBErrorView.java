/*
 * A FrameLayout that builds, in code, a centred column of title, subtitle, error details and a row
 * of two buttons. The buttons stay hidden until setButton gives them text and a listener. setError
 * turns an Error's code, message and url into the details text and keeps the Error for getError.
 * doReport is static and needs no view: it sends the page, the shown texts and the error's fields
 * as one event to the UT analytics tracker.
 */
package com.taobao.uikit.extend.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.uikit.extend.component.error.Error;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

/** The error page view; doReport records an error that a page showed to the user. */
public class TBErrorView extends FrameLayout {

    /** The two buttons under the texts. */
    public enum ButtonType {
        BUTTON_LEFT,
        BUTTON_RIGHT
    }

    private TextView mTitle;
    private TextView mSubTitle;
    private TextView mErrorInfo;
    private Button mLeftButton;
    private Button mRightButton;
    private Error mError;

    public TBErrorView(Context context) {
        super(context);
        init(context);
    }

    public TBErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors run this. The column is centred within the frame, and its children are
     * centred horizontally.
     */
    private void init(Context context) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        mTitle = new TextView(context);
        mSubTitle = new TextView(context);
        mErrorInfo = new TextView(context);
        content.addView(mTitle);
        content.addView(mSubTitle);
        content.addView(mErrorInfo);
        LinearLayout buttons = new LinearLayout(context);
        mLeftButton = new Button(context);
        mRightButton = new Button(context);
        // The buttons start hidden, so a page shows only the buttons it configures.
        mLeftButton.setVisibility(GONE);
        mRightButton.setVisibility(GONE);
        buttons.addView(mLeftButton);
        buttons.addView(mRightButton);
        content.addView(buttons);
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setSubTitle(String subTitle) {
        mSubTitle.setText(subTitle);
    }

    /** Shows the button with the text; a click runs the listener. */
    public void setButton(ButtonType type, String text, View.OnClickListener listener) {
        // Any type other than BUTTON_LEFT picks the right button. setButtonVisibility follows the
        // same rule.
        Button button = type == ButtonType.BUTTON_LEFT ? mLeftButton : mRightButton;
        button.setText(text);
        button.setOnClickListener(listener);
        // Setting a button always shows it, even if setButtonVisibility hid it earlier.
        button.setVisibility(VISIBLE);
    }

    public void setButtonVisibility(ButtonType type, int visibility) {
        (type == ButtonType.BUTTON_LEFT ? mLeftButton : mRightButton).setVisibility(visibility);
    }

    /** Shows the error's code and message (and the url it happened on) under the texts. */
    public void setError(Error error) {
        mError = error;
        // A null error clears the details, and getError then returns null.
        if (error == null) {
            mErrorInfo.setText(null);
            return;
        }
        StringBuilder info = new StringBuilder();
        if (error.errorCode != null) {
            info.append(error.errorCode);
        }
        // An empty message is skipped, while an empty code adds nothing. A separator is added only
        // when some text comes before it. For example, code "E1", message "failed" and url "u"
        // give "E1 failed" with "u" on the next line.
        if (error.errorMsg != null && error.errorMsg.length() > 0) {
            info.append(info.length() > 0 ? " " : "").append(error.errorMsg);
        }
        if (error.url != null) {
            info.append(info.length() > 0 ? "\n" : "").append(error.url);
        }
        mErrorInfo.setText(info.toString());
    }

    public Error getError() {
        return mError;
    }

    public static void doReport(String title, String subTitle, String page, Error error) {
        // PAGE, EVENTID and ARG1 carry the page, the fixed event id and the "Page_ErrorView"
        // label. The title and subtitle are sent as given.
        Map<String, String> hit = new HashMap<String, String>();
        hit.put("PAGE", page);
        hit.put("EVENTID", "19999");
        hit.put("ARG1", "Page_ErrorView");
        hit.put("title", title);
        hit.put("subTitle", subTitle);
        // Without an error, only the page, the event fields and the texts are sent. responseCode
        // is turned into text, so 200 gives "200".
        if (error != null) {
            hit.put("api", error.apiName);
            hit.put("responseCode", String.valueOf(error.responseCode));
            hit.put("mappingCode", error.mappingCode);
            hit.put("errorCode", error.errorCode);
            hit.put("errorMsg", error.errorMsg);
        }
        // The event goes out through the default tracker of the UT analytics singleton.
        UTAnalytics.getInstance().getDefaultTracker().send(hit);
    }
}
