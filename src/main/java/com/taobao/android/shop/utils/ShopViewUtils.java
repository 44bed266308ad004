/*
 * Stateless view helpers that measure text, read display size and density through the application
 * context, convert between dp and px, parse color strings and bind image URLs to views. The two
 * URL setters share setImageViewLayout, which attaches a load-success listener. Once the image
 * arrives, that listener resizes the view's width to match the loaded bitmap's aspect ratio.
 */
package com.taobao.android.shop.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.tao.Globals;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.weapp.WeAppConfig;

import java.util.Locale;

public class ShopViewUtils {
    /**
     * Returns the width of the tight glyph bounds measured with the view's paint, which can differ
     * from the advance width used for layout. str must be non-null.
     */
    public static int getTextWidth(String str, TextView tv) {
        Rect bounds = new Rect();
        TextPaint paint = tv.getPaint();
        paint.getTextBounds(str, 0, str.length(), bounds);
        return bounds.width();
    }

    /**
     * Reading the default display through the application context lets this method and getWidth
     * work without an Activity.
     */
    public static int geHeight() {
        WindowManager wm = (WindowManager) Globals.getApplication().getSystemService("window");
        return wm.getDefaultDisplay().getHeight();
    }

    public static int getWidth() {
        WindowManager wm = (WindowManager) Globals.getApplication().getSystemService("window");
        return wm.getDefaultDisplay().getWidth();
    }

    public static int dip2px(float dpValue) {
        float scale = Globals.getApplication().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest integer: 48dp at
        // density 2.0 gives 96.5, which truncates to 96. px2dip applies the same rounding after
        // dividing.
        return (int) (dpValue * scale + 0.5F);
    }

    public static int px2dip(float pxValue) {
        float scale = Globals.getApplication().getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5F);
    }

    public static float getScreenDensity() {
        return Globals.getApplication().getResources().getDisplayMetrics().density;
    }

    public static int pxByWidth(float pxValue) {
        float screenWidth = getWidth();
        // Scales a design-width pixel value to the real screen width. Results strictly between 0
        // and 1 become 1, so a non-zero size never collapses to 0, and other results round up:
        // 10.2 gives 11 and 0 stays 0.
        float finalPx = pxValue * screenWidth / WeAppConfig.BASE_WIDTH;
        return finalPx > 0.0F && finalPx < 1.0F ? 1 : (int) Math.ceil(finalPx);
    }

    public static boolean isTabletDevice(Context context) {
        // The low four bits of screenLayout hold the screen size class, and values of 3 or more
        // are the large and xlarge sizes. A null context yields false.
        return context != null && (context.getResources().getConfiguration().screenLayout & 0xf) >= 3;
    }

    public static void setTextVisible(TextView textView, String str) {
        if (textView != null) {
            if (str == null) {
                str = "";
            }
            textView.setText(str);
            textView.setVisibility(TextView.VISIBLE);
        }
    }

    /**
     * An empty URL hides the view with GONE, so it gives up its layout space. setUrlVisible
     * differs only in using INVISIBLE, which keeps the space.
     */
    public static void setUrlGone(final TUrlImageView imageView, String url, boolean isWidth) {
        if (imageView != null) {
            if (TextUtils.isEmpty(url)) {
                imageView.setVisibility(TextView.GONE);
            } else {
                if(isWidth) {
                  // The resize listener is attached before the URL is set, so it is registered
                  // before loading starts.
                  setImageViewLayout(imageView);
                }
                imageView.setImageUrl(url);
                imageView.setVisibility(TextView.VISIBLE);
            }
        }
    }

    public static void setUrlVisible(final TUrlImageView imageView, String url, boolean isWidth) {
        if (imageView != null) {
            if (TextUtils.isEmpty(url)) {
                imageView.setVisibility(TextView.INVISIBLE);
            } else {
                if(isWidth) {
                   setImageViewLayout(imageView);
                }
                imageView.setImageUrl(url);
                imageView.setVisibility(TextView.VISIBLE);
            }
        }
    }

    public static int parseColor(String colorValue, int defaultColor) {
        // The first character is always skipped, so input is expected to begin with a sign such as
        // #. Of the next eight characters, only hex digits (after lowercasing) are kept.
        if (colorValue != null && colorValue.length() > 0) {
            String value = colorValue.toLowerCase(Locale.SIMPLIFIED_CHINESE);
            StringBuilder sb = new StringBuilder("#");

            for (int i = 1; i < 9; ++i) {
                if (i < value.length()) {
                    char ch = value.charAt(i);
                    if (ch >= 48 && ch <= 57 || ch >= 97 && ch <= 102) {
                        sb.append(ch);
                    }
                }
            }

            String color = sb.toString();
            // Only 6 or 8 kept digits form a parsable color: "#FF8800" gives #ff8800, while "#FFF"
            // yields #fff and falls back to defaultColor.
            if (color.length() == 7 || color.length() == 9) {
                defaultColor = Color.parseColor(color);
            }
        }

        return defaultColor;
    }

    public static void setImageViewLayout(final TUrlImageView imageView){
        imageView.succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent event) {
                BitmapDrawable drawable = event.getDrawable();
                if (drawable != null) {
                    int bitwidth;
                    int bitHeight;
                    double ratio;
                    ViewGroup.LayoutParams lp;
                    int newWidth;
                    bitHeight = drawable.getBitmap().getHeight();
                    bitwidth = drawable.getBitmap().getWidth();
                    lp = imageView.getLayoutParams();
                    // The width follows the bitmap's aspect ratio at the view's current layout
                    // height, so a 200x100 bitmap with a height of 50 gives a width of 100. The
                    // layout height must already be a pixel value.
                    ratio = bitwidth / (double)bitHeight;
                    newWidth = (int) (lp.height * ratio);
                    lp.width = newWidth;
                    imageView.setLayoutParams(lp);
                }
                return true;
            }
        });
    }
}
