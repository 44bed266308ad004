package com.taobao.search.mmd.uikit.appbar;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Where a child of the search app bar stands when the bar folds: its own order, or at the bottom. */
@IntDef(flag = true, value = {0, SearchAppBarLayout.POSITION_BOTTOM})
@Retention(RetentionPolicy.SOURCE)
public @interface FoldPosition {
}
