/*
 * Extracts an order identifier and an archive flag from an Intent, checking string extras first
 * and falling back to the data URI's query parameters only when the extras give nothing.
 */
package com.taobao.order.detail.ui.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class ParseParam {

    public static String getOrderId(Intent intent){
        String mPayOrderId = null;

        if(intent != null){
            // Extras are tried as bizOrderId, payOrderId, then orderId; an exception while reading
            // leaves whatever value was found so far.
            try {
                mPayOrderId = intent.getStringExtra("bizOrderId");
                if(TextUtils.isEmpty(mPayOrderId)){
                    mPayOrderId = intent.getStringExtra("payOrderId");
                    if(TextUtils.isEmpty(mPayOrderId)){
                        mPayOrderId = intent.getStringExtra("orderId");
                    }
                }

            }catch (Exception e){
            }

            Uri uri = intent.getData();
            if(uri != null && TextUtils.isEmpty(mPayOrderId)){
                // The URI fallback checks payOrderId before bizOrderId, the reverse of the order
                // used for extras.
                mPayOrderId = uri.getQueryParameter("payOrderId");
                if(TextUtils.isEmpty(mPayOrderId)){
                    mPayOrderId = uri.getQueryParameter("bizOrderId");
                }
                if(TextUtils.isEmpty(mPayOrderId)){
                    mPayOrderId = uri.getQueryParameter("orderId");
                }
            }
        }
        return mPayOrderId;
    }


    public static String getIsArchive(Intent intent){
        // Empty is returned only for a null intent; otherwise a missing key gives null, since
        // getStringExtra and getQueryParameter return null when the key is absent.
        String mArchive = "";
        if(intent !=null) {
            try {
                mArchive = intent.getStringExtra("archive");
                if (TextUtils.isEmpty(mArchive)) {
                    mArchive = intent.getStringExtra("isArchivedOrder");
                }
            } catch (Exception e) {

            }

            Uri uri = intent.getData();
            if (uri != null && TextUtils.isEmpty(mArchive)) {
                mArchive = intent.getData().getQueryParameter("archive");
                if (TextUtils.isEmpty(mArchive)) {
                    mArchive = intent.getData().getQueryParameter("isArchivedOrder");
                }
            }
        }
        return mArchive;
    }
}
