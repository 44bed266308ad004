/*
 * Shows a full-screen, two-step guide dialog for the associating-input feature and stores the
 * user's answer in the default shared preferences, with keys built from the user id. The user id
 * is read back from the arguments that newInstance sets, so instances must come from newInstance
 * before onPause or onClick run. On step one, OK writes the "_AssociatingInputSwitch" flag as true
 * and close writes it as false; either one logs a click event and then dismisses or reveals step
 * two. On step two, OK dismisses. Every click and every pause also sets the
 * "_AssociatingInputGuide" flag, so the guide counts as seen.
 */
package com.alibaba.mobileim.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.kit.selfhelpmenu.TBSMenuEvent;
import com.alibaba.mobileim.utility.UserContext;
import com.taobao.htao.android.R;

public class AssociatingInputGuideFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Passed to each click event as the seller argument; it stays null unless setSellerNick is
     * called.
     */
    private String sellerNick;
    /**
     * Raw page name; getPageName turns an empty or null value into "Page_Message".
     */
    private String pageName;

    /**
     * Static and set only by newInstance. The user id is also kept in the arguments, which
     * onPause and onClick read.
     */
    private static UserContext userContext;
    /**
     * View references are filled by initViews; any of them is null when the layout lacks its id,
     * which is why the buttons and guide panels are null-checked before use.
     */
    private RelativeLayout rootLayout;
    private TextView showPrivacyProtection;
    private View guide1;
    private View guide1Ok;
    private View guide1Close;
    private View guide2;
    private View addIcon;
    private View guide2Ok;

    /**
     * The id goes into the arguments as a string because the framework restores arguments when it
     * recreates the fragment. For example, id 12345 becomes "12345", giving preference keys
     * "12345_AssociatingInputGuide" and "12345_AssociatingInputSwitch".
     */
    public static AssociatingInputGuideFragment newInstance(UserContext userContext) {
        AssociatingInputGuideFragment.userContext = userContext;
        AssociatingInputGuideFragment fragment = new AssociatingInputGuideFragment();
        Bundle args = new Bundle();
        args.putString("user_id", String.valueOf(userContext.getLongUserId()));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Requires the arguments from newInstance; without them getArguments() returns null and this
     * call throws.
     */
    private String getUserId() {
        return getArguments().getString("user_id");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is built, or the no-title theme is
        // not applied.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflaterView = inflater.inflate(R.layout.associating_input_guide_layout, container, false);
        if (getDialog() != null && getDialog().getWindow() != null) {
            // ColorDrawable(0) is fully transparent, so only the inflated layout's own background
            // shows around the guide.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        initViews(inflaterView);
        return inflaterView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews(View inflaterView) {
        rootLayout = (RelativeLayout) inflaterView.findViewById(R.id.root_layout);
        showPrivacyProtection = (TextView) inflaterView.findViewById(R.id.show_privacy_protection);
        guide1Ok = inflaterView.findViewById(R.id.guide_ok);
        guide1Close = inflaterView.findViewById(R.id.guide_close);
        guide2Ok = inflaterView.findViewById(R.id.guide_2_ok);
        guide1 = inflaterView.findViewById(R.id.guide_1);
        guide2 = inflaterView.findViewById(R.id.guide_2);
        addIcon = inflaterView.findViewById(R.id.add_icon);
        if (guide1Ok != null) {
            guide1Ok.setOnClickListener(this);
        }

        if (guide1Close != null) {
            guide1Close.setOnClickListener(this);
        }

        if (guide2Ok != null) {
            guide2Ok.setOnClickListener(this);
        }

        // Unlike the buttons, the privacy text view is used without a null check, so the layout
        // must contain it. Both spans cover the whole text, from 0 to its length.
        SpannableString testSpanText = new SpannableString(showPrivacyProtection.getText());
        int end = showPrivacyProtection.getText().length();
        testSpanText.setSpan(new TextAppearanceSpan(getContext(), R.style.blue_text_style), 0, end, Spanned
                .SPAN_INCLUSIVE_EXCLUSIVE);
        testSpanText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), PrivacyProtectionActivity.class);
                getContext().startActivity(intent);
                // Redraws the text so its pressed link state is cleared after the activity starts.
                showPrivacyProtection.invalidate();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Turns off the underline that ClickableSpan draws by default, leaving only the
                // blue text style.
                ds.setUnderlineText(false);
            }
        }, 0, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        showPrivacyProtection.setText(testSpanText);
        // Without LinkMovementMethod the TextView does not send touches to the ClickableSpan, and
        // the link would do nothing.
        showPrivacyProtection.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any pause, including back or leaving the app, marks the guide as seen even if no button
        // was pressed.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String key = getUserId() + "_AssociatingInputGuide";
        pref.edit().putBoolean(key, true).apply();
    }

    public void setSellerNick(String sellerNick) {
        this.sellerNick = sellerNick;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    private String getPageName() {
        return TextUtils.isEmpty(pageName) ? "Page_Message" : pageName;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(guide1Ok)) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
            String key = getUserId() + "_AssociatingInputSwitch";
            pref.edit().putBoolean(key, true).apply();
            // Logs the enable choice under the current page name, together with the seller nick.
            TBSMenuEvent.doCustomClickEvent(getPageName(), "Page_Message_Button-Smartinput-Enabled", sellerNick);
            // When IMChannel.getAppId() returns 3, step two is skipped and the dialog closes right
            // after the choice is saved.
            if (IMChannel.getAppId() == 3) {
                dismiss();
            } else {
                showGuide2();
            }
        } else if (v.equals(guide1Close)) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
            String key = getUserId() + "_AssociatingInputSwitch";
            pref.edit().putBoolean(key, false).apply();
            TBSMenuEvent.doCustomClickEvent(getPageName(), "Page_Message_Button-Smartinput-Disable", sellerNick);
            if (IMChannel.getAppId() == 3) {
                dismiss();
            } else {
                showGuide2();
            }
        } else if (v.equals(guide2Ok)) {
            dismiss();
        }

        // This write sits outside the branches, so it runs for every click this listener receives,
        // whichever view it came from.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String key = getUserId() + "_AssociatingInputGuide";
        pref.edit().putBoolean(key, true).apply();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Any exception from showing the dialog is swallowed, so a failed show just leaves it
        // hidden instead of crashing the caller.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
        }
    }

    /**
     * Moves from step one to step two: it hides the first panel and shows the second panel and the
     * add icon, each only if present in the layout.
     */
    private void showGuide2() {
        if (guide1 != null) {
            guide1.setVisibility(View.GONE);
        }

        if (guide2 != null) {
            guide2.setVisibility(View.VISIBLE);
        }

        if (addIcon != null) {
            addIcon.setVisibility(View.VISIBLE);
        }
    }
}
