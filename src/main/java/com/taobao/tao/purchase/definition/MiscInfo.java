/*
 * Declares a Definition contract that supplies the user id and, for a given context, the utdid.
 */
package com.taobao.tao.purchase.definition;

import android.content.Context;

import com.taobao.tao.purchase.inject.Definition;

public interface MiscInfo extends Definition {
    public String getUserId();

    public String getUtdid(final Context context);
}
