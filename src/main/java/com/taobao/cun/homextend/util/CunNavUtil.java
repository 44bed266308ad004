/*
 * Handles a click on a data item by reading its targetUrl, HTML-unescaping it, recording the click
 * tracking data and then navigating with Nav. If the first navigation attempt returns false, it
 * retries once with preprocessing skipped and the hybrid UI category. Any exception shows a short
 * toast instead of propagating.
 */
package com.taobao.cun.homextend.util;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.taobao.util.StringEscapeUtil;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamic.log.DinamicLog;
import com.taobao.android.nav.Nav;

@SuppressWarnings("unused")
public class CunNavUtil {

    /**
     * 跳转
     * 
     * @param context
     * @param object
     */
    public static void onItemClick(Context context, JSONObject object) {
        if (object == null) {
            return;
        }

        try {
            String targetUrl = object.getString("targetUrl");
            // Items without a targetUrl are ignored silently, with no tracking and no navigation.
            if (!TextUtils.isEmpty(targetUrl)) {
                String unescapeUrl = StringEscapeUtil.unescapeHtml(targetUrl);
                DinamicLog.d("CunHomeExt", "onCardItemClick unescapeUrl = " + unescapeUrl);
                Uri uri = Uri.parse(unescapeUrl);
                // Tracking runs before navigation and catches its own exceptions, so a tracking
                // failure does not stop the jump.
                CunUtUtil.recordClickUriTrackData(uri, object);
                openUriWithinWebview(context, uri, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "数据解析异常", Toast.LENGTH_SHORT).show();
        }
    }

    private static void openUriWithinWebview(final Context context, Uri uri, Bundle extras) {
        DinamicLog.d("CunHomeExt", " openUriWithinWebview uri = " + uri);

        try {
            // onItemClick passes null extras, so from this file only the second branch runs.
            if (extras != null) {
                // When toUri returns false, a second attempt is made with the same extras.
                if (!Nav.from(context).withExtras(extras).toUri(uri)) {
                    DinamicLog.d("CunHomeExt", " openUriWithinWebview jump failed !");
                    Nav.from(context).withExtras(extras).skipPreprocess().withCategory("com.taobao.intent.category.HYBRID_UI").toUri(uri);
                }
            } else {
                if (!Nav.from(context).toUri(uri)) {
                    DinamicLog.d("CunHomeExt", " openUriWithinWebview jump failed !");
                    Nav.from(context).skipPreprocess().withCategory("com.taobao.intent.category.HYBRID_UI").toUri(uri);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "数据解析异常", Toast.LENGTH_SHORT).show();
        }
    }
}
