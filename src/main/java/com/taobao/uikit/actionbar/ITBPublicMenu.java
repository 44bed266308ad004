package com.taobao.uikit.actionbar;

import android.os.Bundle;

/** A screen that has the public menu ("more" button at the top right), and what it tells the menu's pages. */
public interface ITBPublicMenu {
    TBPublicMenu getPublicMenu();

    /** Extras of the screen that the menu's pages (feedback, share) are opened with. */
    Bundle pageUserInfo();
}
