package com.taobao.android.address.core.utils;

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
}
