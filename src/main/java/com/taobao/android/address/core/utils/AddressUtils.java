package com.taobao.android.address.core.utils;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.taobao.htao.android.R;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Text helpers of the address pages.
 */
public class AddressUtils {

    /**
     * The address with a coloured prefix in front, e.g. "[Default] ..." in the given colour.
     */
    public static CharSequence getAddressDetail(Context context, String address, int colorRes, int prefixRes) {
        String prefix = context.getResources().getString(prefixRes);
        SpannableStringBuilder text = new SpannableStringBuilder(prefix);
        text.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorRes)), 0, prefix.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (address != null) {
            text.append(address);
        }
        return text;
    }

    /**
     * The message for a failed request: the network one when the network failed, else the
     * gateway's message, else the general one.
     */
    public static String getErrorMsgForSystemError(MtopResponse response, Resources res) {
        if (response == null || response.isNetworkError()) {
            return res.getString(R.string.addr_error_network);
        }
        if (!TextUtils.isEmpty(response.getRetMsg())) {
            return response.getRetMsg();
        }
        return res.getString(R.string.addr_error_system);
    }

    /**
     * A mobile number of 5 to 20 digits (numbers abroad have other lengths than mainland ones).
     */
    public static boolean isValidMobile(String mobile) {
        return mobile != null && mobile.trim().matches("\\d{5,20}");
    }

    /**
     * Closes the alert dialogs that the page still shows when it finishes.
     */
    public static void release(Activity activity) {
        android.app.Fragment dialog = activity.getFragmentManager().findFragmentByTag("");
        if (dialog instanceof DialogFragment) {
            ((DialogFragment) dialog).dismissAllowingStateLoss();
        }
    }
}
