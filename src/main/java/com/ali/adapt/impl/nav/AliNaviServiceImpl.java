/*
 * Forwards navigation requests to the Nav library, attaching optional extras and, for the result
 * variant, the request code; each returns Nav's boolean result for the URI.
 */
package com.ali.adapt.impl.nav;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ali.adapt.api.nav.AliNaviService;
import com.taobao.android.nav.Nav;

public class AliNaviServiceImpl implements AliNaviService {
    @Override
    public boolean toUri(Context context, Uri uri, @Nullable Bundle extras) {
        Nav from = Nav.from(context);
        return from.withExtras(extras).toUri(uri);
    }

    @Override
    public boolean toUriForResult(Context context, Uri uri, int requestCode, @Nullable Bundle extras) {
       return  Nav.from(context).withExtras(extras).forResult(requestCode).toUri(uri);
    }
}
