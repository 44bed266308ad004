/*
 * Builds the filter screen in code: the image with a sticker layer over it, a row of filter
 * buttons, the sticker panel when the publish config asks for stickers, and Cancel and OK. A
 * filter button only tints the on-screen view through a colour matrix. The bitmap itself is
 * filtered once, on OK, then the stickers are drawn onto it and the result is saved to the cache
 * directory. setBitmap must come before the view is created, as the image view is filled only
 * then.
 */
package com.taobao.interact.publish.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taobao.htao.android.R;
import com.taobao.interact.controller.StickerController;
import com.taobao.interact.publish.bean.ImageSnapshot;
import com.taobao.interact.publish.service.PublishConfig;

import java.util.ArrayList;
import java.util.List;

import tb.BitmapSaveTask;
import tb.CacheFileHelper;
import tb.PublishEnvironment;

/**
 * The filter step of an image publish: the image with a row of colour filters to pick from;
 * "OK" saves the image with the picked filter and returns it to the activity as its result
 * (KEY_IMAGESNAPSHOT, a one-image list), "Cancel" returns nothing.
 */
public class EffectFragment extends Fragment {

    /** The filters by name: none, black and white, old photo. */
    static final int[] FILTER_NAMES = {R.string.interact_filter_original, R.string.interact_filter_mono,
            R.string.interact_filter_sepia};

    /**
     * Never drawn on here; OK works on a filtered or copied bitmap.
     */
    private Bitmap bitmap;
    /**
     * Index into FILTER_NAMES and the case number for filterMatrix: 0 none, 1 mono, 2 sepia.
     */
    private int filter;
    private ImageView imageView;
    /** The sticker step, when the publish asks for stickers. */
    private StickerController stickerController;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    static ColorMatrix filterMatrix(int filter) {
        ColorMatrix matrix = new ColorMatrix();
        // Any filter number other than 1 or 2 gives the identity matrix. Saturation 0 turns each
        // pixel grey.
        if (filter == 1) {
            matrix.setSaturation(0);
        } else if (filter == 2) {
            matrix.setSaturation(0);
            ColorMatrix tone = new ColorMatrix();
            // Then scales red, green and blue by 1, 0.85 and 0.65 to tint the grey brown: a mid
            // grey of 128 becomes about 128, 109, 83.
            tone.setScale(1f, 0.85f, 0.65f, 1f);
            matrix.postConcat(tone);
        }
        return matrix;
    }

    /** The bitmap drawn through a filter's colour matrix. */
    static Bitmap applyFilter(Bitmap source, int filter) {
        // Filter 0 returns the source itself, not a copy, so callers must not draw on the result;
        // withStickers copies before drawing.
        if (filter == 0) {
            return source;
        }
        // The output is ARGB_8888 whatever the source's config.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(filterMatrix(filter)));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // bitmap is null here if setBitmap was not called; OK then ends with a cancel.
        imageView.setImageBitmap(bitmap);
        // the stickers lie over the image, in a layer of its size
        FrameLayout picture = new FrameLayout(context);
        picture.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout stickers = new FrameLayout(context);
        stickers.setId(R.id.stickerContainer);
        picture.addView(stickers, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Zero height with weight 1 lets the picture take all the space the other rows leave.
        root.addView(picture, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout filters = new LinearLayout(context);
        for (int i = 0; i < FILTER_NAMES.length; i++) {
            final int which = i;
            Button button = new Button(context);
            button.setText(FILTER_NAMES[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filter = which;
                    // Only the view is tinted here; the same matrix is applied to the pixels on
                    // OK.
                    imageView.setColorFilter(new ColorMatrixColorFilter(filterMatrix(which)));
                }
            });
            filters.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(filters, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        PublishConfig config = PublishEnvironment.getInstance().getConfig();
        if (config != null && config.isRequestSticker() && getActivity() != null) {
            // Inflated into root after the filter row and before the button bar, so the panel sits
            // between them; the controller gets root at the end of this method.
            inflater.inflate(R.layout.interact_publish_sticker_panel, root, true);
            stickerController = new StickerController();
            stickerController.onAttach(getActivity());
            stickerController.onCreate(savedInstanceState);
        }

        LinearLayout bar = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setId(R.id.interact_crop_cancel);
        cancel.setText(R.string.interact_crop_cancel);
        Button ok = new Button(context);
        ok.setId(R.id.interact_crop_ok);
        ok.setText(R.string.interact_crop_ok);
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
                // Filter first, then stickers, so the stickers keep their own colours. A missing
                // bitmap or a null snapshot ends with RESULT_CANCELED.
                ImageSnapshot snapshot = bitmap == null ? null
                        : BitmapSaveTask.save(withStickers(applyFilter(bitmap, filter)), CacheFileHelper.getCacheDir(v.getContext()));
                if (snapshot == null) {
                    finishWith(Activity.RESULT_CANCELED, null);
                    return;
                }
                ArrayList<ImageSnapshot> list = new ArrayList<ImageSnapshot>();
                list.add(snapshot);
                finishWith(Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("KEY_IMAGESNAPSHOT", list));
            }
        });
        if (stickerController != null) {
            // Called once the whole layout is built, so the controller can find the sticker
            // container and panel in root.
            stickerController.onCreateView(root, inflater);
        }
        return root;
    }

    /** The image with the placed stickers drawn where they lie over it on the screen. */
    private Bitmap withStickers(Bitmap image) {
        if (stickerController == null) {
            return image;
        }
        List<StickerController.StickerEntity> entities = stickerController.getStickerEntities();
        if (entities.isEmpty()) {
            return image;
        }
        // Stickers are drawn on a mutable ARGB_8888 copy, since the filtered image may be the
        // original bitmap itself.
        Bitmap result = image.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Matrix screenToImage = new Matrix();
        // The image matrix maps bitmap pixels to the view, and its inverse maps the stickers'
        // on-screen matrices back to bitmap pixels. If FIT_CENTER shows a 2000 px wide bitmap at
        // scale 0.5, a sticker 100 px wide on screen becomes 200 px wide in the saved image.
        imageView.getImageMatrix().invert(screenToImage);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        for (StickerController.StickerEntity entity : entities) {
            Matrix matrix = new Matrix(entity.matrix);
            matrix.postConcat(screenToImage);
            canvas.drawBitmap(entity.bitmap, matrix, paint);
        }
        return result;
    }

    @Override
    public void onDestroyView() {
        if (stickerController != null) {
            // The controller is destroyed with the view and dropped, so a recreated view builds a
            // fresh one.
            stickerController.onDestory();
            stickerController = null;
        }
        super.onDestroyView();
    }

    private void finishWith(int resultCode, Intent data) {
        Activity activity = getActivity();
        // Without an activity, as after the fragment is detached, the result is dropped.
        if (activity != null) {
            activity.setResult(resultCode, data);
            activity.finish();
        }
    }
}
