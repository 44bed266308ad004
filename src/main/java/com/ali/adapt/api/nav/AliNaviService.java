/*
 * Declares navigation to a Uri with optional Bundle extras, either plain or for a result keyed by
 * request code.
 */
package com.ali.adapt.api.nav;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

public interface AliNaviService {

    boolean toUri(Context context, Uri uri, @Nullable Bundle bundle);

    boolean toUriForResult(Context context, Uri uri, int requestCode, @Nullable Bundle bundle);
}
