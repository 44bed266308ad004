/*
 * Copies the text of nine edit fields into static McartConstants fields when a dialog button is
 * clicked, so cart requests made afterwards read the new API names, versions and merge setting.
 * Every EditText field and the activity must be set before the dialog fires, because onClick reads
 * each one without a null check.
 */
package com.taobao.android.trade.cart.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.taobao.wireless.trade.mcart.sdk.utils.McartConstants;

final class ApiChangeClickListener implements DialogInterface.OnClickListener {

    Activity activity;
    EditText etQueryBagApiName, etQueryBagApiVersion;
    EditText etUpdateBagApiName, etUpdateBagApiVersion;
    EditText etAddBagApiName, etAddBagApiVersion;
    EditText etAddFavorApiName, etAddFavorApiVersion;
    EditText etMergeCombo;

    @Override
    public void onClick(DialogInterface dialog, int which) {

        Toast.makeText(activity, "api change success", Toast.LENGTH_SHORT).show();

        // Values are stored exactly as typed, so an empty field overwrites the previous constant
        // with an empty string.
        McartConstants.QUERYBAG_API_NAME = etQueryBagApiName.getText().toString();
        McartConstants.QUERYBAG_API_VERSION = etQueryBagApiVersion.getText().toString();

        McartConstants.UPDATEBAG_API_NAME = etUpdateBagApiName.getText().toString();
        McartConstants.UPDATEBAG_API_VERSION = etUpdateBagApiVersion.getText().toString();

        McartConstants.ADDBAG_API_NAME = etAddBagApiName.getText().toString();
        McartConstants.ADDBAG_API_VERSION = etAddBagApiVersion.getText().toString();

        McartConstants.ADDFAVOR_API_NAME = etAddFavorApiName.getText().toString();
        McartConstants.ADDFAVOR_API_VERSION = etAddFavorApiVersion.getText().toString();

        McartConstants.MERGE_COMBO = etMergeCombo.getText().toString();
    }
}
