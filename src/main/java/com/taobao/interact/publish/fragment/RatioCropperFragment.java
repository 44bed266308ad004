/*
 * Builds the crop screen in code: a zoom image view with a frame view on top, and a bar with
 * cancel and OK buttons below. The frame's shape comes from frameRatio() when the frame view is
 * sized. Its margins live in the static CropMargins fields. placeFrame writes them, and the frame
 * drawing, the free-frame drag and crop() all read them, so the frame shown and the area cut come
 * from the same numbers. On OK, crop() maps the frame back through the inverse of the image matrix
 * into bitmap pixels and cuts that rectangle.
 */
package com.taobao.interact.publish.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taobao.htao.android.R;
import com.taobao.interact.cropper.ratio.CropMargins;
import com.taobao.interact.cropper.ratio.ZoomImageView;
import com.taobao.interact.publish.activity.ImageFilterActivity;
import com.taobao.interact.publish.bean.BitmapCache;
import com.taobao.interact.publish.bean.ImageSnapshot;
import com.taobao.interact.publish.service.AspectRatio;
import com.taobao.interact.publish.service.PublishConfig;
import com.taobao.interact.publish.service.PublishConfigCompat;

import java.util.ArrayList;

import tb.BitmapSaveTask;
import tb.CacheFileHelper;
import tb.PublishEnvironment;

/**
 * Crops the image at the publish's aspect ratio: the image moves and zooms under a fixed frame;
 * "OK" saves the part inside the frame and returns it to the activity as its result
 * (KEY_IMAGESNAPSHOT, a one-image list), or hands it to the filter step when the publish asks
 * for filters or stickers; "Cancel" returns nothing.
 */
public class RatioCropperFragment extends Fragment {

    /**
     * The full picture being cropped. crop() works in this bitmap's own pixel coordinates and
     * returns null while it is null.
     */
    private Bitmap cropBitmap;
    protected ZoomImageView imageView;
    protected FrameView frameView;

    /**
     * Only reaches the image view if called before onCreateView, which is where the bitmap is
     * passed on.
     */
    public void setCropBitmap(Bitmap bitmap) {
        this.cropBitmap = bitmap;
    }

    /** The frame's width to height ratio; 0 for a free frame. */
    protected float frameRatio() {
        // No config, no ratio, or a zero on either side all give 0, the free frame; the Y check
        // also keeps the division below from dividing by zero.
        PublishConfig config = PublishEnvironment.getInstance().getConfig();
        AspectRatio ratio = config == null ? null : config.getAspectRatio();
        if (ratio == null || ratio.getAspectRatioX() == 0 || ratio.getAspectRatioY() == 0) {
            return 0;
        }
        // Float division: 4:3 gives about 1.333 and 1:1 gives 1.
        return (float) ratio.getAspectRatioX() / ratio.getAspectRatioY();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);

        FrameLayout area = new FrameLayout(context);
        imageView = new ZoomImageView(context);
        frameView = new FrameView(context);
        area.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added after the image view, so the frame draws on top and is offered touches first; when
        // it returns false the image view gets them.
        area.addView(frameView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1 lets the crop area take all the height the button bar leaves.
        root.addView(area, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = new Button(context);
        cancel.setId(R.id.interact_crop_cancel);
        cancel.setText(R.string.interact_crop_cancel);
        Button ok = new Button(context);
        ok.setId(R.id.interact_crop_ok);
        ok.setText(R.string.interact_crop_ok);
        // Equal weights split the bar's width evenly between the two buttons.
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(Activity.RESULT_CANCELED, null);
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // crop() may return null: no bitmap, a view not yet laid out, or a frame outside
                // the image. A null result skips the filter step below.
                Bitmap cropped = crop();
                PublishConfigCompat compat = new PublishConfigCompat(PublishEnvironment.getInstance().getConfig());
                Activity activity = getActivity();
                // Needs a cropped image, a live activity and a config asking for filters or
                // stickers. PublishConfigCompat counts a missing config as asking for neither.
                if (cropped != null && activity != null && (compat.isRequestFilter() || compat.isRequestSticker())) {
                    // The filter step takes the cropped image in memory; its result comes back
                    // to the crop activity (request code 4).
                    BitmapCache.put(cropped);
                    activity.startActivityForResult(new Intent(activity, ImageFilterActivity.class), 4);
                    return;
                }
                // Otherwise the crop is saved under the app's cache directory. A null snapshot
                // ends the screen as cancelled rather than with an empty list.
                ImageSnapshot snapshot = BitmapSaveTask.save(cropped, CacheFileHelper.getCacheDir(v.getContext()));
                if (snapshot == null) {
                    finishWith(Activity.RESULT_CANCELED, null);
                    return;
                }
                ArrayList<ImageSnapshot> list = new ArrayList<ImageSnapshot>();
                list.add(snapshot);
                Intent data = new Intent();
                // The same key that MultiPublisherImpl's result receiver reads; here the list
                // always holds exactly one snapshot.
                data.putParcelableArrayListExtra("KEY_IMAGESNAPSHOT", list);
                finishWith(Activity.RESULT_OK, data);
            }
        });

        // cropBitmap is still null here if setCropBitmap was not called first; the view then shows
        // nothing and crop() returns null.
        imageView.setImageBitmap(cropBitmap);
        imageView.setMode(ZoomImageView.Mode.CROP);
        return root;
    }

    /**
     * Does nothing once the fragment is detached and getActivity() returns null, so a late click
     * touches no activity.
     */
    private void finishWith(int resultCode, Intent data) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(resultCode, data);
            activity.finish();
        }
    }

    /** The part of the bitmap that lies inside the frame, or null without an image. */
    protected Bitmap crop() {
        // A width of 0 means the image view has not been laid out yet, so neither its matrix nor
        // the frame has a size to map.
        if (cropBitmap == null || imageView.getWidth() == 0) {
            return null;
        }
        // The frame in view coordinates, inset by the shared margins on each side: the same
        // rectangle FrameView draws.
        RectF frame = new RectF(CropMargins.horizontalMargin, CropMargins.verticalMargin,
                imageView.getWidth() - CropMargins.horizontalMargin, imageView.getHeight() - CropMargins.verticalMargin);
        Matrix inverse = new Matrix();
        // The image matrix maps bitmap pixels to view pixels, and its inverse takes the frame back
        // into bitmap pixels. Example: at scale 2 with no offset, a frame from 100 to 500 in the
        // view covers bitmap pixels 50 to 250.
        imageView.getImageMatrix().invert(inverse);
        inverse.mapRect(frame);
        // Clamped to the bitmap, because the frame can reach past the image when the image is
        // zoomed out or moved aside.
        int left = Math.max(0, Math.round(frame.left));
        int top = Math.max(0, Math.round(frame.top));
        int right = Math.min(cropBitmap.getWidth(), Math.round(frame.right));
        int bottom = Math.min(cropBitmap.getHeight(), Math.round(frame.bottom));
        // No part of the bitmap lies inside the frame.
        if (right <= left || bottom <= top) {
            return null;
        }
        // Width and height are at least 1 here because of the check above.
        return Bitmap.createBitmap(cropBitmap, left, top, right - left, bottom - top);
    }

    /** Sets the frame's margins for the view's size, then refits the image to the frame. */
    protected void placeFrame(int width, int height, float horizontalMargin, float verticalMargin) {
        // The margins are static, so every reader of CropMargins sees them next, including onDraw,
        // the drag and crop().
        CropMargins.horizontalMargin = horizontalMargin;
        CropMargins.verticalMargin = verticalMargin;
        // The margins must be set first so the image view refits to the new frame; the frame view
        // then redraws with them.
        imageView.adjustLayout();
        frameView.invalidate();
    }

    /** The frame over the image: the outside dimmed, a white border; a free frame's edges drag. */
    protected class FrameView extends View {

        /**
         * Alpha 0x99 is about 60 percent black, laid over everything outside the frame.
         */
        private final Paint shade = new Paint();
        private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * 16dp in pixels. It is the gap left around the fitted frame and the smallest margin a
         * free frame can have, and twice it is how far from an edge a drag can start.
         */
        private final float pad;
        /**
         * Set by a down near a frame edge and kept until the gesture ends; moves resize the frame
         * only while it is set.
         */
        private boolean dragging;

        FrameView(Context context) {
            super(context);
            pad = 16 * context.getResources().getDisplayMetrics().density;
            shade.setColor(0x99000000);
            border.setColor(Color.WHITE);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Fits the largest frame of the ratio inside the view less pad on each side. Example:
            // a 1080x1500 view at density 3 (pad 48) leaves 984x1404. For 1:1, 984/1404 is below
            // 1, so the height becomes 984 and the margins come out as 48 and 258.
            float ratio = frameRatio();
            float frameWidth = w - 2 * pad;
            float frameHeight = h - 2 * pad;
            // A free frame (ratio 0) keeps the whole padded area.
            if (ratio > 0) {
                if (frameWidth / frameHeight > ratio) {
                    frameWidth = frameHeight * ratio;
                } else {
                    frameHeight = frameWidth / ratio;
                }
            }
            final float horizontal = (w - frameWidth) / 2;
            final float vertical = (h - frameHeight) / 2;
            // Posted so that placeFrame runs after the current layout pass has ended rather than
            // in the middle of it.
            post(new Runnable() {
                @Override
                public void run() {
                    placeFrame(getWidth(), getHeight(), horizontal, vertical);
                }
            });
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The frame is symmetric, so the right and bottom edges lie the same margin in from
            // the far sides.
            float l = CropMargins.horizontalMargin;
            float t = CropMargins.verticalMargin;
            float r = getWidth() - l;
            float b = getHeight() - t;
            // Four strips shade the outside: top and bottom at full width, left and right only
            // between them, so no area is dimmed twice.
            canvas.drawRect(0, 0, getWidth(), t, shade);
            canvas.drawRect(0, b, getWidth(), getHeight(), shade);
            canvas.drawRect(0, t, l, b, shade);
            canvas.drawRect(r, t, getWidth(), b, shade);
            canvas.drawRect(l, t, r, b, border);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // A fixed-ratio frame never drags. Returning false passes the touch to the image view
            // below for moving and zooming.
            if (frameRatio() > 0) {
                return false;
            }
            float x = event.getX();
            float y = event.getY();
            float l = CropMargins.horizontalMargin;
            float t = CropMargins.verticalMargin;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // The gesture is taken when the down lies within 2*pad of either side edge's x
                    // or of the top or bottom edge's y.
                    dragging = Math.min(Math.abs(x - l), Math.abs(getWidth() - l - x)) < 2 * pad
                            || Math.min(Math.abs(y - t), Math.abs(getHeight() - t - y)) < 2 * pad;
                    return dragging;
                case MotionEvent.ACTION_MOVE:
                    if (dragging) {
                        float half = 2 * pad;
                        // The new margin is the finger's distance to the nearer side, held between
                        // pad and half the size less 2*pad, so the frame stays at least 4*pad
                        // across. Example: width 1080 and pad 48 give a margin of 200 for x 200
                        // and 80 for x 1000.
                        float horizontal = Math.max(pad, Math.min(getWidth() / 2f - half, Math.min(x, getWidth() - x)));
                        float vertical = Math.max(pad, Math.min(getHeight() / 2f - half, Math.min(y, getHeight() - y)));
                        // The edge pair the finger is closer to moves, and a tie moves the sides;
                        // the other margin stays as it was.
                        boolean nearSide = Math.min(Math.abs(x - l), Math.abs(getWidth() - l - x))
                                <= Math.min(Math.abs(y - t), Math.abs(getHeight() - t - y));
                        placeFrame(getWidth(), getHeight(), nearSide ? horizontal : l, nearSide ? t : vertical);
                    }
                    return dragging;
                default:
                    // Up, cancel and any other action end the drag. The event is claimed only if a
                    // drag was under way.
                    boolean was = dragging;
                    dragging = false;
                    return was;
            }
        }
    }
}
