// Stand-in for the UI kit's refresh indicator (com.taobao.uikit.feature.features.internal.pullrefresh):
// a round mark in the refresh colour; called members only.
package com.taobao.uikit.feature.features.internal.pullrefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class RefreshHeadView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RefreshHeadView(Context context) {
        super(context);
        mPaint.setColor(Color.GRAY);
    }

    public void setRefreshViewColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, mPaint);
    }
}
