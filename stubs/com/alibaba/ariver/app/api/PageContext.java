// Stand-in for the mini app engine's page context (com.alibaba.ariver.app.api.PageContext): the screen a page is shown
// on, its start extras and title bar; called members only.
package com.alibaba.ariver.app.api;

import android.app.Activity;
import android.os.Bundle;

public interface PageContext {
    Activity getActivity();

    Bundle getExtras();

    /** The page's title bar (the kit's ContentTitleBar), null before the screen has made one. */
    default Object getTitleBar() {
        return null;
    }
}
