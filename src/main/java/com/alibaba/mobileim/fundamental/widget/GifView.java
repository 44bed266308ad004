/*
 * Plays a gif smiley by stepping through frames given to setFrames. startPlay shows the current
 * frame and, when there are several, posts mNextFrame after that frame's delay. mNextFrame
 * advances the index and shows the next frame, which posts the next step, until stopPlay clears
 * mPlaying and removes the pending callback. Effects 0 and 1 clip the drawing to a rounded
 * rectangle.
 */
package com.alibaba.mobileim.fundamental.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.alibaba.mobileim.fundamental.graphic.GifFrame;

import java.util.List;

/**
 * 聊天里播放 gif 表情的控件：按帧的时长轮流显示 setFrames 给的帧。
 * setSelfOtherOrNoEffect 选择气泡效果：1 自己（右）、0 对方（左），其它无效果。
 */
public class GifView extends WXNetworkImageView {

    private static final float BUBBLE_RADIUS_DP = 6;

    private List<GifFrame> mFrames;
    /**
     * Index into mFrames; it wraps to 0 after the last frame.
     */
    private int mCurrentFrame;
    private boolean mPlaying;
    private String mGifUrl;
    /**
     * -1 means no clip until setSelfOtherOrNoEffect is called.
     */
    private int mEffect = -1;
    private final Path mClipPath = new Path();

    private final Runnable mNextFrame = new Runnable() {
        @Override
        public void run() {
            // Checking again covers a callback that runs after stopPlay or reset.
            if (!mPlaying || mFrames == null || mFrames.isEmpty()) {
                return;
            }
            // With 3 frames, index 2 goes to (2 + 1) % 3 = 0, so playback loops.
            mCurrentFrame = (mCurrentFrame + 1) % mFrames.size();
            showFrame();
        }
    };

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 记下当前 gif 的地址（帧缓存的 key）
     */
    public void setImageUrl(String url) {
        // Only records the address; nothing is loaded here.
        mGifUrl = url;
    }

    public String getGifUrl() {
        return mGifUrl;
    }

    public void setFrames(List<GifFrame> frames) {
        // Stopping first keeps the old frame chain from running against the new list; playback
        // does not restart until startPlay.
        stopPlay();
        mFrames = frames;
        mCurrentFrame = 0;
    }

    public void startPlay() {
        // The mPlaying guard stops a second chain from being posted; two chains would skip frames.
        if (mPlaying || mFrames == null || mFrames.isEmpty()) {
            return;
        }
        mPlaying = true;
        showFrame();
    }

    public void stopPlay() {
        mPlaying = false;
        removeCallbacks(mNextFrame);
    }

    /**
     * 停止播放并清掉帧，控件被复用前调用
     */
    public void reset() {
        stopPlay();
        mFrames = null;
        mCurrentFrame = 0;
        mGifUrl = null;
    }

    public void setSelfOtherOrNoEffect(int effect) {
        mEffect = effect;
        invalidate();
    }

    private void showFrame() {
        // A recycled or null bitmap is skipped, but timing still continues to the next frame.
        GifFrame frame = mFrames.get(mCurrentFrame);
        if (frame.image != null && !frame.image.isRecycled()) {
            setImageBitmap(frame.image);
        }
        if (mFrames.size() > 1) {
            // A single frame is shown once and nothing is posted.
            postDelayed(mNextFrame, frame.delay > 0 ? frame.delay : 100);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping on detach leaves no callback posted on a view that is off screen.
        stopPlay();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both bubble effects use the same clip here; any other value draws unclipped.
        if (mEffect == 0 || mEffect == 1) {
            // 气泡效果：圆角裁剪
            float radius = BUBBLE_RADIUS_DP * getResources().getDisplayMetrics().density;
            mClipPath.reset();
            // On a screen with density 3, the radius is 6 × 3 = 18 px on all four corners.
            mClipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(mClipPath);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
