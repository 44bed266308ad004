package com.taobao.interact.publish.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taobao.htao.android.R;
import com.taobao.interact.publish.bean.ImageSnapshot;

import java.util.ArrayList;

import tb.BitmapSaveTask;
import tb.CacheFileHelper;

/**
 * The filter step of an image publish: the image with a row of colour filters to pick from;
 * "OK" saves the image with the picked filter and returns it to the activity as its result
 * (KEY_IMAGESNAPSHOT, a one-image list), "Cancel" returns nothing.
 */
public class EffectFragment extends Fragment {

    /** The filters by name: none, black and white, old photo. */
    static final int[] FILTER_NAMES = {R.string.interact_filter_original, R.string.interact_filter_mono,
            R.string.interact_filter_sepia};

    private Bitmap bitmap;
    private int filter;
    private ImageView imageView;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    static ColorMatrix filterMatrix(int filter) {
        ColorMatrix matrix = new ColorMatrix();
        if (filter == 1) {
            matrix.setSaturation(0);
        } else if (filter == 2) {
            matrix.setSaturation(0);
            ColorMatrix tone = new ColorMatrix();
            tone.setScale(1f, 0.85f, 0.65f, 1f);
            matrix.postConcat(tone);
        }
        return matrix;
    }

    /** The bitmap drawn through a filter's colour matrix. */
    static Bitmap applyFilter(Bitmap source, int filter) {
        if (filter == 0) {
            return source;
        }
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
        imageView.setImageBitmap(bitmap);
        root.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout filters = new LinearLayout(context);
        for (int i = 0; i < FILTER_NAMES.length; i++) {
            final int which = i;
            Button button = new Button(context);
            button.setText(FILTER_NAMES[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filter = which;
                    imageView.setColorFilter(new ColorMatrixColorFilter(filterMatrix(which)));
                }
            });
            filters.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(filters, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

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
                ImageSnapshot snapshot = bitmap == null ? null
                        : BitmapSaveTask.save(applyFilter(bitmap, filter), CacheFileHelper.getCacheDir(v.getContext()));
                if (snapshot == null) {
                    finishWith(Activity.RESULT_CANCELED, null);
                    return;
                }
                ArrayList<ImageSnapshot> list = new ArrayList<ImageSnapshot>();
                list.add(snapshot);
                finishWith(Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("KEY_IMAGESNAPSHOT", list));
            }
        });
        return root;
    }

    private void finishWith(int resultCode, Intent data) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(resultCode, data);
            activity.finish();
        }
    }
}
