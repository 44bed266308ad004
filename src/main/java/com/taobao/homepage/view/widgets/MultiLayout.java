/*
 * Shows one media tile with rounded top corners, holding a video, a GIF or a still image.
 * setContentData picks the content in that order: video first, then GIF, then image. Each call
 * removes the previous children, and the layout is hidden when all three sources are empty. The
 * last video or GIF view is kept in a field so that clearGIFOrVideo can stop or blank it later.
 * Every draw clips the canvas before the children are drawn, so whichever child is shown takes the
 * rounded outline.
 */
package com.taobao.homepage.view.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.android.home.component.view.HGifView;
import com.taobao.android.home.component.view.HImageView;
import com.taobao.android.home.component.view.HVideoView;

public class MultiLayout extends FrameLayout {
    /**
     * Kept so that clearGIFOrVideo can reach the playing view. It is set to null when a GIF is
     * chosen instead.
     */
    private HVideoView hVideoView;
    private HGifView hGifView;

    public MultiLayout(@NonNull Context context) {
        super(context);
    }

    public MultiLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(18)
    @Override
    protected void dispatchDraw(Canvas canvas) {
        clipCorner(this, canvas);
        super.dispatchDraw(canvas);
    }

    public void setContentData(String videoUrl, String gif, String bigImage,
                               int height) {
        this.removeAllViews();
        if (TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(gif) && TextUtils.isEmpty(bigImage)) {
            this.setVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);
        }

        // The tile is twice as wide as it is tall. For example, a height of 300 gives a 600 by 300
        // child.
        int videoWidth = height << 1;

        LayoutParams fl = new LayoutParams(videoWidth, height);
        if (!TextUtils.isEmpty(videoUrl)) {
            hVideoView = new HVideoView(getContext());
            hVideoView.setVideoViewForeGroundBGColor(android.R.color.transparent);
            hVideoView.setIvVideoVideoFakeBGColor(android.R.color.transparent);
            hVideoView.setScaleType(1);
            hVideoView.setCoverScaleType(ImageView.ScaleType.CENTER_CROP);
            hVideoView.setVideoUrl(videoUrl);
            hVideoView.playVideo();
            // The big image serves as the video's cover here, and in the GIF branch as the GIF's
            // bottom image.
            hVideoView.setCoverImage(bigImage);
            addView(hVideoView, fl);
        } else if (!TextUtils.isEmpty(gif)) {
            hVideoView = null;
            hGifView = new HGifView(getContext());
            hGifView.setGifUrl(gif);
            hGifView.setBottomImage(bigImage);
            hGifView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(hGifView, fl);
        } else if (!TextUtils.isEmpty(bigImage)) {
            HImageView imageView = new HImageView(getContext());
            imageView.setImageUrl(bigImage);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(imageView, fl);
        }
    }

    /**
     * Video takes precedence. When a video view is held, the GIF view is not touched, and when
     * neither is held, nothing happens.
     */
    public void clearGIFOrVideo(){
        if (hVideoView != null){
            hVideoView.showCoverImageView();
            hVideoView.pauseVideo();
            hVideoView.release();
            hVideoView.setVideoUrl("");
        }else if(hGifView != null){
            hGifView.setGifUrl("");
        }
    }

    private void clipCorner(View view, Canvas canvas) {
        if (canvas == null || canvas.getWidth() <= 0) {
            return;
        }
        int newWidth = canvas.getWidth();
        int newHeight = canvas.getHeight();
        // Half the canvas width is the radius for the two top corners only. The four trailing
        // zeros in the radii array keep the bottom corners square.
        int radius = newWidth/2;
        // Path clipping on a hardware-accelerated canvas is not supported before API 18, so on
        // older devices this view is switched to a software layer.
        if (canvas.isHardwareAccelerated() && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Below API 16 no clip is applied, and the tile is drawn with square corners.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            Path path = new Path();
            path.addRoundRect(new RectF(0.0F, 0.0F, newWidth, newHeight),
                    new float[]{radius, radius, radius, radius, 0, 0, 0, 0},
                    Path.Direction.CW);
            canvas.clipPath(path);
        }
    }
}
