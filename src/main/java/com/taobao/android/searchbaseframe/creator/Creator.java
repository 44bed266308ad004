package com.taobao.android.searchbaseframe.creator;

/**
 * Makes one part (a widget, presenter, view or cell) from its parameters; the frame's factories
 * hold one for each part so that an app can put its own in place.
 */
public interface Creator<PARAM, RESULT> {
    RESULT create(PARAM param);
}
