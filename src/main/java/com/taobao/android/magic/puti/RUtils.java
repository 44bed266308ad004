package com.taobao.android.magic.puti;

import android.content.Context;

public class RUtils {

    /**
     * Parses "#type/name" tags into resource ids in the app's own package. For "#drawable/icon"
     * the slash is at index 9, so the type is "drawable" and the name is "icon".
     */
    public static final int getResource(Context context, String tag) {
        int resource = 0;
        try {
            char ident = tag.charAt(0);
            if (ident == '#') {
                int slashIndex = tag.indexOf('/');
                // A missing slash or an empty name gives 0. An empty or null tag also ends in 0,
                // through the catch.
                if(slashIndex < 1 || slashIndex == tag.length() - 1) {
                    return 0;
                }
                String type = tag.substring(1, slashIndex);
                String name = tag.substring(slashIndex+1);
                resource = context.getResources().getIdentifier(name, type, context.getPackageName());
            }
        } catch (Exception e) {
            PLog.e("Puti RUtils getResource error", e);
        }
        return resource;
    }
}
