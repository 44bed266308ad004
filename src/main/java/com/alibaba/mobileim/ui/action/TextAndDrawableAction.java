/*
 * Title-bar action that shows either an image button or a text button inside one RelativeLayout,
 * chosen by a status value. buildContentView inflates and configures the container once. getView,
 * setEnabled, setVisible and setActionListener all act on that container and do nothing while it
 * is null, so the content must be built before they matter. switchStatus flips which of the two
 * children is visible.
 */
package com.alibaba.mobileim.ui.action;

import android.content.Context;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.qui.component.titlebar.TitleBarAction;

import tb.ScreenUtils;

/**
 * Title actionItem with image button and text
 */
public class TextAndDrawableAction extends TitleBarAction {

    /**
     * STATUS_BACK shows the image and hides the text; STATUS_CANCEL does the reverse.
     */
    public static final int STATUS_BACK = 0;
    public static final int STATUS_CANCEL = 1;

    private RelativeLayout container = null;
    private ImageView imageBtn;
    private TextView textBtn;
    private View.OnClickListener onClickListener;
    /**
     * -1 marks an unset image; initImageBtn applies the image only when the id is positive.
     */
    private int imageResId = -1;
    private int textResId = -1;
    private static final int DEFAULT_VER_PADDING = 8;
    /**
     * TEXT_SIZE is a compile-time constant, so this field starts at 16 even though the constant is
     * declared below it.
     */
    private float titleSize = TEXT_SIZE;
    private static final float TEXT_SIZE = 16;
    private static final int DEFAULT_HEIGHT = 40;
    private static final int DEFAULT_HEIGHT_PAD = 48;
    /**
     * Starts as STATUS_BACK, but no visibility is changed until switchStatus is called.
     */
    private int status = 0;

    public TextAndDrawableAction(int resId, int imageBackId) {
        textResId = resId;
        imageResId = imageBackId;
    }

    @Override
    public View getView() {
        return container;
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (container == null) {
            return;
        }
        container.setEnabled(enabled);
    }

    @Override
    protected View buildContentView(Context context) {
        // Inflates only on the first call; later calls return the same container and ignore the
        // new context.
        if (container == null) {
            // With a null root, the layout_ attributes on the XML root are not applied, so sizing
            // comes from whoever adds this view.
            container = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.aliwx_text_and_drawable_action_layout, null);
            imageBtn = (ImageView) container.findViewById(R.id.image_btn);
            textBtn = (TextView) container.findViewById(R.id.text_btn);
            initImageBtn(context);
            initTextBtn(context);
        }
        return container;
    }

    private void initImageBtn(final Context context) {
        int padding_left = ScreenUtils.dpToPx(context, leftPadding(context));
        int padding_right = ScreenUtils.dpToPx(context, rightPadding(context));
        int padding_vertical = ScreenUtils.dpToPx(context, DEFAULT_VER_PADDING);
        imageBtn.setPadding(padding_left, padding_vertical,
                padding_right, padding_vertical);
        // The image row is 48 dp tall on a pad and 40 dp otherwise, and the image is centred
        // inside it without being scaled up.
        int height = ScreenUtils.dpToPx(context, ScreenUtils.isPad(context) ? DEFAULT_HEIGHT_PAD : DEFAULT_HEIGHT);
        if (imageResId > 0) {
            imageBtn.setImageResource(imageResId);
        }
        RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        imageBtn.setLayoutParams(par);
        imageBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    private void initTextBtn(final Context context) {
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The text gets a left margin as well as left padding, both equal to leftPadding, so it
        // sits further from the edge than the image does.
        param.setMargins(ScreenUtils.dpToPx(context, TitleBarAction.leftPadding(context)), 0, 0, 0);
        textBtn.setLayoutParams(param);
        int paddingLeft = ScreenUtils.dpToPx(context, leftPadding(context));
        int paddingRight = ScreenUtils.dpToPx(context, rightPadding(context));
        textBtn.setPadding(paddingLeft, 0, paddingRight, 0);
        textBtn.setTextSize(titleSize);
        textBtn.setTextColor(ContextCompat.getColor(context, R.color.white));
        textBtn.setGravity(Gravity.CENTER);
        textBtn.setSingleLine();
        // Keeps the label on one line; a label that is too long is cut in the middle with an
        // ellipsis.
        textBtn.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        textBtn.setText(textResId);
    }

    @Override
    protected void setVisible(boolean visible) {
        if (container == null) {
            return;
        }
        container.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setActionListener(View.OnClickListener listener) {
        // A listener passed before the container exists is dropped, not stored for later.
        if (container == null) {
            return;
        }
        onClickListener = listener;
        container.setOnClickListener(onClickListener);
    }

    /**
     * Always records the status. Only 0 and 1 change visibility, and only once both buttons exist;
     * other values, or calls made before building, just update the stored value.
     */
    @UiThread
    public void switchStatus(int status) {
        this.status = status;
        if (status == STATUS_BACK && imageBtn != null && textBtn != null) {
            imageBtn.setVisibility(View.VISIBLE);
            textBtn.setVisibility(View.GONE);
        } else if (status == STATUS_CANCEL && imageBtn != null && textBtn != null) {
            imageBtn.setVisibility(View.GONE);
            textBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the last value passed to switchStatus, even if it was neither 0 nor 1.
     */
    public int getStatus() {
        return status;
    }
}
