/*
 * A FrameLayout that takes no part in touch handling: dispatchTouchEvent returns false without
 * calling super. Neither the container nor its children ever receive a touch.
 */
package com.taobao.weex.render.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class EmbedViewContainer extends FrameLayout {

    public EmbedViewContainer(@NonNull Context context) {
        super(context);
    }

    public EmbedViewContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EmbedViewContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EmbedViewContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // Because super is skipped, no child sees the event, and the false result marks the event as
    // not handled.
    return false;
  }
}
