// Stand-in for the maker's video player SDK (DW, interactivelifecycle.frontcover.model): the front
// cover a player shows before it plays, as a view.
package com.taobao.avplayer.interactivelifecycle.frontcover.model;

import android.view.View;

public class a {
    private View cover;

    public void a(View cover) {
        this.cover = cover;
    }

    public View a() {
        return cover;
    }
}
