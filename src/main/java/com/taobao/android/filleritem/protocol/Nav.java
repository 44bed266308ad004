package com.taobao.android.filleritem.protocol;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

/**
 * How the filler module opens a link; the host navigates.
 */
public interface Nav {
    Intent to(Context context, String url, Map<String, String> params);
}
