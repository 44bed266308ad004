/*
 * Restyles a toolbar from settings held in the ConfigUtil singleton. When the atmosphere flag is
 * off, it gets a default drawable background and dark text. When it is on, the background comes
 * from a remote image, a hex color or a fallback drawable, with white text and 16dp side padding.
 * The styling runs during measurement: the first measure always applies it, and later measures
 * apply it again only when configChanged finds the settings differ from its last snapshot. Text
 * recoloring looks children up by id, so it reaches only matching views present when measure runs.
 */
package com.taobao.htao.android.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alibaba.taffy.core.util.lang.ScreenUtil;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.taobao.htao.android.common.R;
import com.taobao.htao.android.common.imageloader.TImageLoader;
import com.taobao.htao.android.common.utils.ConfigUtil;
import com.taobao.htao.android.common.utils.HexColorValidator;

public class HtaoToolbar extends Toolbar {


    private Context context;
    /**
     * False until the first styling pass in onMeasure; it forces that first pass whatever the
     * config snapshot says.
     */
    private boolean atmosphereLoaded;

    /**
     * Snapshot of the three config values read by configChanged; each call compares against these
     * and then overwrites them.
     */
    private boolean lastShow;
    private String lastImgUrl;
    private String lastColor;

    public HtaoToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        atmosphereLoaded = false;
    }

    public HtaoToolbar(Context context) {
        super(context);
        this.context = context;
        atmosphereLoaded = false;
    }

    public HtaoToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        atmosphereLoaded = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Because of short-circuiting, configChanged is skipped on the first measure, so the
        // snapshot keeps its defaults (false, null, null) until the second measure; with show
        // true, that second measure styles the toolbar again.
        if (!atmosphereLoaded || configChanged()) {
            checkAndshowAtmosphere(context);
            atmosphereLoaded = true;
        }
    }

    private void checkAndshowAtmosphere(final Context context) {
        if (!ConfigUtil.getInstance().isShowAtmosphere()) {
            this.setBackgroundResource(R.drawable.common_toolbar_background);
            int textColor = context.getResources().getColor(R.color.gray_color_3e);
            setOverflowButtonColor(textColor);
            setTextColor(R.id.top_bar_back, textColor);
            setTextColor(R.id.top_bar_title, textColor);
            setTextColor(R.id.action_cart, textColor);
            setTextColor(R.id.action_search, textColor);
        } else {
            String atmosphereBackgroundImg = ConfigUtil.getInstance().getAtmosphereBackgroundImgUrl();
            String atmosphereBackgroundColor = ConfigUtil.getInstance().getmAtmosphereBackgroundColor();
            if (StringUtil.isNotBlank(atmosphereBackgroundImg)) {
                // The fallback drawable is set before the asynchronous load so the toolbar has a
                // background while the image downloads; it is replaced on completion and set again
                // on failure.
                this.setBackgroundResource(R.drawable.common_toolbar_1111_background);
                    TImageLoader.loadImage(atmosphereBackgroundImg, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            HtaoToolbar.this.setBackgroundResource(R.drawable.common_toolbar_1111_background);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // View.setBackground exists from API 16 (Jelly Bean); older platforms
                            // need the deprecated setBackgroundDrawable, and both paths wrap the
                            // bitmap the same way.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                HtaoToolbar.this.setBackground(new BitmapDrawable(context.getResources(), loadedImage));
                            } else {
                                HtaoToolbar.this.setBackgroundDrawable(new BitmapDrawable(context.getResources(), loadedImage));
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
            } else if (StringUtil.isNotBlank(atmosphereBackgroundColor) && HexColorValidator.validate(atmosphereBackgroundColor)) {
                // Reached only when no image URL is set and the color string is non-blank and
                // passes HexColorValidator, so Color.parseColor receives checked input; any other
                // case falls to the drawable below.
                this.setBackgroundColor(Color.parseColor(atmosphereBackgroundColor));
            } else {
                this.setBackgroundResource(R.drawable.common_toolbar_1111_background);
            }
            int top = 0;
            // 16dp becomes pixels for this screen and is applied left and right, with top and
            // bottom padding set to zero.
            int sideMargin = ScreenUtil.dp2px(context, 16);
            setPadding(sideMargin, top, sideMargin, 0);

            int textColor = context.getResources().getColor(R.color.white);
            setOverflowButtonColor(textColor);
            setTextColor(R.id.top_bar_back, textColor);
            setTextColor(R.id.top_bar_title, textColor);
            setTextColor(R.id.action_cart, textColor);
            setTextColor(R.id.action_search, textColor);
        }

    }

    /**
     * The overflow icon is wrapped and mutated before tinting so the tint does not change drawable
     * state shared with other users of the same resource.
     */
    private void setOverflowButtonColor(int color) {
        final Drawable overflow = getOverflowIcon();
        if (overflow != null) {
            DrawableCompat.setTint(DrawableCompat.wrap(overflow).mutate(), color);
        }
    }

    /**
     * Ids not found among this toolbar's views are skipped; a view that is found is treated as a
     * TextView.
     */
    private void setTextColor(int viewId, int color) {
        View v = findViewById(viewId);
        if (v != null) {
            ((TextView) v).setTextColor(color);
        }
    }

    /**
     * Returns true when the flag, image URL or color differs from the stored snapshot, then
     * records the current values, so a second call with unchanged config returns false.
     */
    private boolean configChanged() {
        boolean show = ConfigUtil.getInstance().isShowAtmosphere();
        String imgUrl = ConfigUtil.getInstance().getAtmosphereBackgroundImgUrl();
        String color = ConfigUtil.getInstance().getmAtmosphereBackgroundColor();
        boolean configChanged = show != lastShow
                || !StringUtil.equals(imgUrl, lastImgUrl)
                || !StringUtil.equals(color, lastColor);
        lastShow = show;
        lastImgUrl = imgUrl;
        lastColor = color;
        return configChanged;
    }
}
