/*
 * A title-bar action that shows one line of text in a TextView created lazily by buildContentView.
 * Each setter stores its value in a field and, once the TextView exists, applies it right away.
 * buildContentView copies every stored field into the new view, so setters may be called before or
 * after the view is built. An optional action style is then applied on top and can replace the
 * background, height, padding and margins.
 */
package com.taobao.qui.component.titlebar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.qui.QUI;

public class TextAction extends TitleBarAction {

    /**
     * Passed to TextView.setTextSize(float), which reads it as sp, so the default is 16sp.
     */
    private float titleSize = 16;
    private View.OnClickListener onClickListener;
    /**
     * A string resource used only when title is null; a value of 0 or less means no resource text.
     */
    private int titleResId;
    private String title;
    /**
     * Null until buildContentView runs; every setter checks it, so calls made before building only
     * update the fields.
     */
    protected TextView textView;
    private int color = CoTitleBar.ACTION_TEXT_COLOR;

    public TextAction(int resId) {
        this.titleResId = resId;
    }

    public TextAction(String title) {
        this.title = title;
    }

    @Override
    public void setTextColor(int color) {
        this.color = color;
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    private boolean highlighted;

    /** 高亮的动作(如"保存")文字加粗显示 */
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        if (textView != null) {
            textView.getPaint().setFakeBoldText(highlighted);
        }
    }

    public void setTextSize(float size) {
        this.titleSize = size;
        if (textView != null) {
            textView.setTextSize(size);
        }
    }

    public void setText(String text) {
        this.title = text;
        if (textView != null) {
            textView.setText(text);
        }
    }

    @Override
    public View getView() {
        return textView;
    }

    private boolean enabled = true;

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (textView != null) {
            textView.setEnabled(enabled);
        }
    }

    @Override
    protected View buildContentView(Context context) {
        // The view is built once and later calls return the same instance, so any change after
        // that must go through the setters.
        if (textView == null) {
            textView = new TextView(context);
            LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            textView.setLayoutParams(textViewParams);
            // leftPadding and rightPadding give dp values, which are converted to pixels here; a
            // style with non-zero paddings can replace them in parseActionSytle.
            int paddingLeft = QUI.dp2px(context, leftPadding(context));
            int paddingRight = QUI.dp2px(context, rightPadding(context));
            textView.setPadding(paddingLeft, 0, paddingRight, 0);
            textView.setTextSize(titleSize);

            textView.setTextColor(color);
            textView.getPaint().setFakeBoldText(highlighted);
            textView.setEnabled(enabled);
            textView.setGravity(Gravity.CENTER);
            // Long labels stay on a single line and are cut in the middle, so the start and end of
            // the text stay visible around an ellipsis.
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            // A non-null title wins over titleResId; with neither, the view has no text.
            if (title != null) {
                textView.setText(title);
            } else if (titleResId > 0) {
                textView.setText(titleResId);
            }
            if (onClickListener != null) {
                textView.setOnClickListener(onClickListener);
            }
            // The style is applied after all defaults so its values override them.
            parseActionSytle(context, textViewParams);
            setResourceId(context);
        }

        return textView;
    }

    /**
     * Reads optional overrides from actionStyle by attribute name and does nothing when no style
     * is set.
     */
    private void parseActionSytle(Context context, LinearLayout.LayoutParams params) {
        if (actionStyle == null) {
            return;
        }
        Drawable bg = (Drawable)actionStyle.getAttributes("NAME_RIGHT_ACTION_BACKGROUND");
        if (bg != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                textView.setBackground(bg);
            } else {
                textView.setBackgroundDrawable(bg);
            }
        }

        if (params != null) {
            Integer height = (Integer) actionStyle.getAttributes("NAME_RIGHT_ACTION_HEIGHT");
            // A height of -1 from the style keeps the MATCH_PARENT height set above.
            if (height != -1) {
                params.height = height;
            }
        }

        Integer paddingLeft = (Integer) actionStyle.getAttributes("NAME_RIGHT_ACTION_PADDING_LEFT");

        Integer paddingRight = (Integer) actionStyle.getAttributes("NAME_RIGHT_ACTION_PADDING_RIGHT");

        // Style padding is used only when both sides are given and non-zero; for example, left 12
        // with right 0 keeps the default padding.
        if (paddingLeft != null && paddingRight != null) {
            if (paddingLeft != 0 && paddingRight != 0) {
                textView.setPadding(paddingLeft, 0, paddingRight, 0);
            }
        }

        Boolean right_action_width = (Boolean)actionStyle.getAttributes("NAME_RIGHT_ACTION_IS_MARGIN_LEFT_RIGHT");
        // When the style asks for it, both side margins are set to the left padding converted from
        // dp.
        if (right_action_width && params != null) {
            int paddingRigth = QUI.dp2px(context, leftPadding(context));
            params.setMargins(paddingRigth, 0, paddingRigth, 0);
        }
    }

    @Override
    protected void setVisible(boolean visible) {
        // Visibility changes are ignored before the view exists; GONE, not INVISIBLE, means a
        // hidden action takes no space in the bar.
        if (textView == null) {
            return;
        }
        this.visible = visible;
        textView.setVisibility(visible ? View.VISIBLE : View.GONE);

    }

    @Override
    public void setActionListener(View.OnClickListener onClickListener) {
        // The listener is stored so that one set before building is attached by buildContentView.
        this.onClickListener = onClickListener;
        if (textView != null) {
            textView.setOnClickListener(this.onClickListener);
        }
    }
}
