/*
 * Handles a DinamicX tap event. It reads the bound data from the first argument and reports a
 * button click when the second argument carries a utConfigId and the data carries maidianParams.
 * It then opens nativeFeedDetailUrl through Nav when that URL is present. The tracking and
 * navigation steps are independent, so a tap can navigate without being tracked, or the other way
 * round.
 */
package com.taobao.taolive.dinamicext.dinamicx;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.nav.Nav;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * click event
 */
public class DXUbeeTapEventHandler extends DXAbsEventHandler implements IMTOPDataObject {
    private static final String TAG = "DXUbeeTapEventHandler";
    public static final long DX_EVENT_UBEETAP = 5397771009950453325L;

    @Override
    public void prepareBindEventWithArgs(Object[] objects, DXRuntimeContext dxRuntimeContext) {
        super.prepareBindEventWithArgs(objects, dxRuntimeContext);
    }

    @Override
    public void handleEvent(DXEvent dxEvent, Object[] objects, DXRuntimeContext dxRuntimeContext) {
        // Without arguments or a runtime context there is neither tracking nor navigation, since
        // both steps need the data in objects[0] and Nav needs the context.
        if (objects == null || objects.length <= 0 || dxRuntimeContext == null) {
            return;
        }
        // The first argument is cast straight to JSONObject, so it is expected to be that type or
        // null.
        JSONObject jsonObject = (JSONObject) objects[0];
        Context context = dxRuntimeContext.getContext();
        if (jsonObject == null || context == null) {
            return;
        }
        String argsStr = null;
        // The second argument is optional; when it is absent or not a JSONObject, argsStr stays
        // null and no click is reported.
        if (objects.length >= 2) {
            Object object1 = objects[1];
            if (object1 instanceof JSONObject) {
                JSONObject args = (JSONObject) object1;
                argsStr = args.getString("utConfigId");
            }
        }
        if (!TextUtils.isEmpty(argsStr)) {
            String maidianParams = jsonObject.getString("maidianParams");
            String trackInfo = jsonObject.getString("trackInfo");
            if (!TextUtils.isEmpty(maidianParams)) {
                if (TextUtils.isEmpty(trackInfo)) {
                    clickPointBury("Button-" + argsStr, maidianParams);
                } else {
                    // Example: utConfigId "follow", maidianParams "a=1" and trackInfo "t" report
                    // control "Button-follow" with the argument "a=1,trackInfo=t".
                    clickPointBury("Button-" + argsStr, maidianParams + ",trackInfo=" + trackInfo);
                }
            }
        }
        //Nativie route
        if (jsonObject.get("nativeFeedDetailUrl") != null) {
            String jumpUrl = jsonObject.getString("nativeFeedDetailUrl");
            if (!TextUtils.isEmpty(jumpUrl)) {
                Nav.from(context).toUri(jumpUrl);
            }
        }
    }

    /**
     * handleEvent only calls this with a non-empty arg1, so only the first branch is reached from
     * there; an empty controlName reports nothing.
     */
    private void clickPointBury(String controlName, String arg1) {
        if (!TextUtils.isEmpty(controlName) && !TextUtils.isEmpty(arg1)) {
            TBS.Adv.ctrlClicked(CT.Button, controlName, arg1);
        } else if (!TextUtils.isEmpty(controlName) && TextUtils.isEmpty(arg1)) {
            TBS.Adv.ctrlClicked(CT.Button, controlName);
        }
    }
}
