/*
 * A volume meter: updateVolumRate clamps the level and redraws, and onDraw paints that many bars
 * from the bottom up.
 */
package com.alibaba.mobileim.kit.chat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 录音浮层里的音量条：自下而上画出音量(0~10)对应格数的横条
 */
public class MicView extends View {

    private static final int MAX_LEVEL = 10;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mLevel;

    public MicView(Context context) {
        this(context, null);
    }

    public MicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
    }

    /**
     * @param volume 录音音量，0~10，超出时按边界处理
     */
    public void updateVolumRate(int volume) {
        mLevel = Math.max(0, Math.min(MAX_LEVEL, volume));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The height splits into 20 bands, with 10 bars alternating with gaps. At height 200 each
        // band is 10 pixels, so level 3 fills 190-200, 170-180 and 150-160 at 10%, 20% and 30% of
        // the width.
        float barHeight = getHeight() / (float) (MAX_LEVEL * 2);
        for (int i = 0; i < mLevel; i++) {
            float bottom = getHeight() - i * barHeight * 2;
            canvas.drawRect(0, bottom - barHeight, getWidth() * (i + 1) / (float) MAX_LEVEL, bottom, mPaint);
        }
    }
}
