package com.taobao.search.mmd.util;

import android.content.Intent;
import android.support.annotation.NonNull;

import java.util.Map;

/** The parameters that a search page was opened with (its link's query, its string extras). */
public class ParamParseUtil {

    @NonNull
    public static Map<String, String> parseParamsFromIntent(Intent intent) {
        return IntentParamUtil.getParams(intent);
    }
}
