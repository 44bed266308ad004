package com.taobao.search.mmd.uikit.appbar;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** The level of a child of the search app bar: the order in which it slides off the screen. */
@IntDef({SearchAppBarLayout.LEVEL_FOLD, SearchAppBarLayout.LEVEL_OFF_SCREEN, SearchAppBarLayout.LEVEL_PIN,
        SearchAppBarLayout.LEVEL_BANNER, SearchAppBarLayout.LEVEL_ERROR_TIP})
@Retention(RetentionPolicy.SOURCE)
public @interface SlideLevel {
}
