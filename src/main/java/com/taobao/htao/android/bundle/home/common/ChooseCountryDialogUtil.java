/*
 * Opens a country picker once the country configuration is loaded. showCountryChoose shows the
 * dialog at once if CountryConfigBusiness already holds data. Otherwise it registers a listener,
 * starts a load and shows the dialog when that load finishes. The TYPE value picks the dialog:
 * HomeChooseCountryDialog for TYPE_HOME, ChooseCountryDialog for TYPE_SETTINGS.
 */
package com.taobao.htao.android.bundle.home.common;

import android.app.Dialog;
import android.content.Context;

import com.alibaba.taffy.net.exception.TRemoteError;
import com.taobao.htao.android.bundle.home.business.CountryConfigBusiness;
import com.taobao.htao.android.bundle.home.model.MtopCountryData;
import com.taobao.htao.android.common.bussiness.ILoadEventListener;

public class ChooseCountryDialogUtil {
    public enum TYPE {
        TYPE_HOME, TYPE_SETTINGS
    }

    /**
     * The listener is set before loadData is called, so a finish event from this load reaches it.
     */
    public static void showCountryChoose(final Context context, final TYPE type) {
        CountryConfigBusiness business = CountryConfigBusiness.getInstance();
        if (business.getData() == null) {
            business.setLoadEventListener(new ILoadEventListener() {
                @Override
                public void onBefore() {

                }

                @Override
                public void onFinished() {
                    showCountryChooseDialog(context, type);
                }

                @Override
                public void onFailure(TRemoteError errorResponse) {

                }
            });
            CountryConfigBusiness.getInstance().loadData(null);
        } else {
            showCountryChooseDialog(context, type);
        }
    }

    /**
     * Data is checked again here because the onFinished path gets here without the earlier check.
     */
    private static void showCountryChooseDialog(Context context, TYPE type) {
        MtopCountryData data = CountryConfigBusiness.getInstance().getData();
        if (data == null || data.getContryInfoList() == null) {
            return;
        }
        Dialog dialog;
        // A null type, or any value other than the two listed, returns without showing anything.
        if (type == TYPE.TYPE_HOME) {
            dialog = new HomeChooseCountryDialog(context);
        } else if (type == TYPE.TYPE_SETTINGS) {
            dialog = new ChooseCountryDialog(context);
        } else {
            return;
        }
        dialog.show();
    }
}
