/*
 * Detects the soft keyboard on each measure pass by comparing the window's visible frame with the
 * root view's height, then forwards show and hide events to a BarrageInputFrame. A show is
 * reported only when the shared KeyboardState.pendingShow flag was set beforehand, and reporting
 * it clears that flag. While the keyboard is reported, the layout is measured to an exact height.
 * onCreateView wires in the input frame and onDestory releases it.
 */
package com.taobao.android.interactive.shortvideo.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tb.KeyboardState;
import tb.ModuleInitializer;

public class ShortVideoKeyboardLayout extends FrameLayout {

    private BarrageInputFrame mInputFrame;

    static {
        ModuleInitializer.init(-1530045509);
    }

    public ShortVideoKeyboardLayout(@NonNull Context context) {
        this(context, null);
    }

    public ShortVideoKeyboardLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShortVideoKeyboardLayout(@NonNull Context context, @Nullable AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected boolean mHasKeybord;
    private Rect mRect = new Rect();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        getWindowVisibleDisplayFrame(mRect);

        int displayHeight = getRootView().getHeight();
        // This is the hidden height. Example: with a root height of 2000 and a visible frame from
        // 0 to 1200, 800 is hidden, which exceeds 400, so the keyboard counts as shown.
        // onKeyboardShow then receives 800 and the exact height is 2000.
        int usableHeight = displayHeight - (mRect.bottom - mRect.top);

        if (usableHeight > displayHeight / 5) { // 被遮挡高度超过根视图的 1/5 视为键盘弹出
            if (!mHasKeybord && KeyboardState.pendingShow) {
                mHasKeybord = true;
                KeyboardState.pendingShow = false;
                if (mInputFrame != null) {
                    mInputFrame.onKeyboardShow(usableHeight - mRect.top);
                }
            }

            if (mHasKeybord) {
                super.onMeasure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(displayHeight - mRect.top, MeasureSpec.EXACTLY));
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }

        } else {
            // A hide is reported only once, and only after a show was reported.
            if (mHasKeybord) {
                mHasKeybord = false;
                if (mInputFrame != null) {
                    mInputFrame.onKeyboardHide();
                }
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void onCreateView(BarrageInputFrame inputFrame, ViewStub barrageFrameLayoutStub) {
        this.mInputFrame = inputFrame;
        if (mInputFrame != null) {
            mInputFrame.onCreateView(barrageFrameLayoutStub);
        }
    }

    public void onDestory() {
        if (mInputFrame != null) {
            mInputFrame.onDestroy();
        }
        mInputFrame = null;
    }
}
