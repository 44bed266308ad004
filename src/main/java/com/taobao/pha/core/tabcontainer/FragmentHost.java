package com.taobao.pha.core.tabcontainer;

import android.support.v4.app.FragmentManager;

/** Where the tab container puts its fragments. */
public interface FragmentHost {

    FragmentManager getFragmentManager();
}
