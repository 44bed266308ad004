/*
 * Wraps an EditText with no background so that touch events also reach an attached RenderView.
 * Each touch is handed to the RenderView, if one is set, before the EditText's own handling, and
 * is then always reported as unconsumed. Until setRenderView is called, touches are handled by the
 * EditText alone.
 */
package com.taobao.weex.render.platform.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.taobao.weex.render.frame.RenderView;

public class REditText extends EditText {

    private RenderView mRenderView;

    public REditText(Context context) {
        super(context);
        initView();
    }

    public REditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public REditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public REditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // setBackground exists only from API 16 (JELLY_BEAN), so older releases use
        // setBackgroundDrawable; passing null removes the default background drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(null);
        } else {
            setBackgroundDrawable(null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(this.mRenderView!=null){
            this.mRenderView.onTouchEvent(event);
        }
        super.onTouchEvent(event);
        // The result of super is discarded, so the event is always reported as unconsumed.
        return false;
    }

    public void setRenderView(RenderView mRenderView) {
        this.mRenderView = mRenderView;
    }

}
