/*
 * Helpers that fill a view only when there is content and otherwise hide it, plus a background
 * setter that picks the call by API level. Text and image URLs count as empty when null or of
 * length zero, following TextUtils.isEmpty.
 */
package com.taobao.htao.android.common.util;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class ViewSetter {
    /**
     * Shows targetView and sets the text when there is some; otherwise hides targetView with
     * hiddenModel, typically View.GONE or View.INVISIBLE, and leaves the old text in textView.
     */
    public static void showIfNotNull(@NonNull TextView textView, @Nullable String text, @NonNull View targetView, int hiddenModel) {
        if (!TextUtils.isEmpty(text)) {
            targetView.setVisibility(View.VISIBLE);
            textView.setText(text);
        } else {
            targetView.setVisibility(hiddenModel);
        }
    }

    public static void showIfNotNull(@NonNull TextView textView, @Nullable String text, @NonNull View targetView) {
        showIfNotNull(textView, text, targetView, View.GONE);
    }

    /**
     * Same rule, but the TextView itself is shown or set to GONE.
     */
    public static void showIfNotNull(@NonNull TextView textView, @Nullable String text) {
        if (!TextUtils.isEmpty(text)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * An empty URL hides the image without clearing what it displayed before.
     */
    public static void showIfNotNull(@NonNull TUrlImageView imageView, @Nullable String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageUrl(imageUrl);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Never changes visibility; an empty URL shows the local defaultResId image instead.
     */
    public static void setGivenImageOrUseDefault(@NonNull TUrlImageView imageView, @Nullable String imageUrl, @DrawableRes int defaultResId) {
        if (!TextUtils.isEmpty(imageUrl)) {
            imageView.setImageUrl(imageUrl);
        } else {
            imageView.setImageResource(defaultResId);
        }
    }

    /**
     * setBackground exists from API 16 on; here it is used only above API 16, and the older
     * setBackgroundDrawable is used otherwise.
     */
    public static void setBackgroud(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }
}
