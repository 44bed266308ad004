// Stand-in for the maker's video player SDK (DW, com.taobao.avplayer): the builder of a player
// (bf.a) under the short name that the short video frames use; the same builder as DWInstance.a.
package com.taobao.avplayer;

import android.app.Activity;

public class bf {

    public static class a extends DWInstance.a {
        public a(Activity activity) {
            super(activity);
        }
    }
}
