/*
 * Holds a back icon's drawable or resource id, its listener and its visibility, and applies them
 * to an ImageView built on the first buildContentView. Setters called before that only store the
 * value for the build; called after, they also update the view. getView returns null until the
 * build.
 */
package com.taobao.qui.component.titlebar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taobao.qui.QUI;

/**
 * The back arrow of a CoTitleBar, an icon that finishes the page unless given another listener.
 */
public class BackAction extends TitleBarAction {
    private int drawableResId;
    private Drawable drawable;
    private ImageView imageView;
    private View.OnClickListener onClickListener;

    public BackAction(int drawableResId) {
        this.drawableResId = drawableResId;
    }

    public BackAction(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        if (imageView != null) {
            imageView.setImageDrawable(drawable);
        }
    }

    @Override
    public View getView() {
        return imageView;
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (imageView != null) {
            imageView.setEnabled(enabled);
        }
    }

    @Override
    protected View buildContentView(Context context) {
        // Builds only on the first call; later calls return the same view, so its settings are not
        // applied again.
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // The same leftPadding value, 12 dp converted to pixels, pads both sides.
            int padding = QUI.dp2px(context, leftPadding(context));
            imageView.setPadding(padding, 0, padding, 0);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            // A drawable wins over a resource id, and an id of zero or less sets no image.
            if (drawable != null) {
                imageView.setImageDrawable(drawable);
            } else if (drawableResId > 0) {
                imageView.setImageResource(drawableResId);
            }
            imageView.setOnClickListener(onClickListener);
            imageView.setVisibility(visible ? View.VISIBLE : View.GONE);
            // Applies an id given earlier through setResId, now that getView is no longer null.
            setResourceId(context);
        }
        return imageView;
    }

    @Override
    protected void setVisible(boolean visible) {
        this.visible = visible;
        if (imageView != null) {
            imageView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setActionListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        if (imageView != null) {
            imageView.setOnClickListener(onClickListener);
        }
    }
}
