/*
 * The whole layout is built in code in the constructor, and the four views are kept as fields. The
 * setters only change those views, so they can be called in any order, before or after show. The
 * picture stays hidden until setImage's load succeeds, and the button dismisses the dialog until a
 * caller replaces its listener.
 */
package com.taobao.cainiao.logistic.ui.view.customer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.cainiao.logistic.util.UiThreadUtil;
import com.taobao.cainiao.service.ImageLoadCallback;
import com.taobao.cainiao.util.DensityUtil2;

import tb.ImageLoader;
import tb.NavigationHelper;

/**
 * The logistics pages' small notice dialog: a picture (shown once it loads), a title, a message
 * and one button. Style 1 centres the message; style 0 keeps it at the start.
 */
public class CustomerServiceDialog extends Dialog {

    private final ImageView mImageView;
    private final TextView mTitleView;
    private final TextView mMessageView;
    private final TextView mPositiveView;

    public CustomerServiceDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16dp converted to pixels; the bottom edge gets half of it, and the button below adds its
        // own half padding.
        int padding = DensityUtil2.dip2px(context, 16.0F);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding / 2);
        mImageView = new ImageView(context);
        mImageView.setAdjustViewBounds(true);
        // Hidden until an image loads, so a dialog without a picture starts with the title.
        mImageView.setVisibility(View.GONE);
        root.addView(mImageView);
        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.parseColor("#333333"));
        mTitleView.setTextSize(16);
        mTitleView.setGravity(Gravity.CENTER);
        root.addView(mTitleView);
        mMessageView = new TextView(context);
        mMessageView.setTextColor(Color.parseColor("#666666"));
        mMessageView.setTextSize(14);
        mMessageView.setPadding(0, padding / 2, 0, padding / 2);
        root.addView(mMessageView);
        mPositiveView = new TextView(context);
        mPositiveView.setTextColor(Color.parseColor("#ff6a00"));
        mPositiveView.setTextSize(15);
        mPositiveView.setGravity(Gravity.CENTER);
        mPositiveView.setPadding(0, padding / 2, 0, padding / 2);
        // The default action only closes the dialog.
        mPositiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(mPositiveView);
        setContentView(root);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setMessage(String message) {
        mMessageView.setText(message);
    }

    public void setStyle(int style) {
        // Any style other than 1 gives start alignment; setGravity sets the same property, so
        // whichever is called last wins.
        mMessageView.setGravity(style == 1 ? Gravity.CENTER : Gravity.START);
    }

    public void setPositiveText(String text) {
        mPositiveView.setText(text);
    }

    public void setPositiveListener(View.OnClickListener listener) {
        // Replaces the dismiss listener, so a listener given here must call dismiss itself if the
        // dialog should close.
        mPositiveView.setOnClickListener(listener);
    }

    public void setGravity(int gravity) {
        mMessageView.setGravity(gravity);
    }

    public void setContentColor(int color) {
        mMessageView.setTextColor(color);
    }

    /** Shows the picture at the url above the title; a tap on it opens the link when one is given. */
    public void setImage(String url, final String link) {
        // A null or empty url hides the picture and sets no tap action.
        if (url == null || url.length() == 0) {
            mImageView.setVisibility(View.GONE);
            return;
        }
        ImageLoader.getInstance().loadImage(url, new ImageLoadCallback() {
            @Override
            public void onLoaded(String loadedUrl, final android.graphics.Bitmap bitmap) {
                // The bitmap is applied through UiThreadUtil so the views change on the UI thread,
                // whatever thread the loader calls back on.
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mImageView.setImageBitmap(bitmap);
                        mImageView.setVisibility(View.VISIBLE);
                    }
                });
            }

            // A failed load leaves the picture hidden.
            @Override
            public void onFailed(Throwable e) {
            }
        });
        // The tap action is set at once, independent of the load; with no link, the picture gets
        // no tap action here.
        if (link != null && link.length() > 0) {
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationHelper.getInstance().openUrl(getContext(), link);
                }
            });
        }
    }
}
