/*
 * Inflates layoutRes, puts the bitmap into its feis_capture_preview_image view and makes the whole
 * content one tap target that calls BasePopWindow's listener and then dismisses. The popup wraps
 * its content in both directions and accepts touches outside itself.
 */
package com.cyrarex.imagesearch.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.htao.android.R;

/**
 * A popup that shows a picture in the given layout over the given background; a tap tells the
 * listener and closes it.
 */
public class PopWindow extends BasePopWindow {

    public PopWindow(Activity activity, int backgroundRes, int layoutRes, Bitmap bitmap, EventListener eventListener) {
        super(activity, eventListener);
        View content = LayoutInflater.from(activity).inflate(layoutRes, null);
        // The layout must contain an ImageView with this id; otherwise the cast or setImageBitmap
        // throws in the constructor.
        ImageView image = (ImageView) content.findViewById(R.id.feis_capture_preview_image);
        image.setImageBitmap(bitmap);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null, and the popup still closes on a tap.
                if (mEventListener != null) {
                    mEventListener.onClick();
                }
                dismiss();
            }
        });
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        // BasePopWindow's int overload loads this drawable through the activity's resources.
        setBackgroundDrawable(backgroundRes);
    }
}
