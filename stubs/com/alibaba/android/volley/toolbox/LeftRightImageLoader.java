/*
 * Stand-in for the maker's fork of Volley (com.alibaba.android.volley): the image loader of chat
 * bubbles, which can round the corners of the loaded pictures.
 */
package com.alibaba.android.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.alibaba.android.volley.RequestQueue;

public class LeftRightImageLoader extends ImageLoader {

    private boolean mNeedRound;
    private float mRoundPixels;

    public LeftRightImageLoader(RequestQueue queue, ImageCache imageCache) {
        super(queue, imageCache);
    }

    public LeftRightImageLoader setNeedRound(boolean needRound) {
        mNeedRound = needRound;
        return this;
    }

    public LeftRightImageLoader setRoundPixels(float roundPixels) {
        mRoundPixels = roundPixels;
        return this;
    }

    @Override
    protected Bitmap processBitmap(Bitmap bitmap) {
        if (!mNeedRound || mRoundPixels <= 0) {
            return bitmap;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), mRoundPixels, mRoundPixels, paint);
        return output;
    }
}
