/*
 * Hardware resource interactor for OPPO devices that talks to the oiface OifaceManager singleton.
 * Construction records whether an oiface version is reported, and submit forwards each content
 * string to it as game info.
 */
package com.taobao.android.hresource.interactors;

import android.text.TextUtils;

import com.oppo.oiface.OifaceManager;

import java.io.UnsupportedEncodingException;

class OppoResourceInteractor implements ResourceInteractor{

    OppoResourceInteractor(){
        String version = this.getVersion();
        // The property becomes "true" for a non-empty version and "false" for a null or empty one,
        // and each new instance overwrites it.
        System.setProperty("oppoCPUResource", "" + !TextUtils.isEmpty(version));
    }

    public String getVersion() {
        return OifaceManager.getInstance().getOifaceversion();
    }

    @Override
    public void submit(String content) {
        String con = null;
        // Round-trips the text through UTF-8 bytes; if the charset name were rejected, the
        // original string is sent unchanged.
        try {
            byte[] data = content.getBytes("UTF8");
            con = new String(data, "UTF8");
        } catch (UnsupportedEncodingException e) {
            con = content;
        }
        OifaceManager.getInstance().updateGameInfo(con);
    }
}
