/*
 * Static process overloads that all lead to the four-argument version. That version applies an
 * optional TextViewStyle and then sets content on a TextView. The Text and RichText versions
 * unwrap their content first and do nothing at all when given null. The style-only version passes
 * true so existing text is kept. A view that is not a TextView only produces an error log.
 */
package com.taobao.tao.recommend2.view.widget;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.taobao.tao.recommend2.model.widget.RichText;
import com.taobao.tao.recommend2.model.widget.Text;
import com.taobao.tao.recommend2.util.RLog;

/**
 * Applies text content and style to text views.
 *
 */
public class TextViewProcessor {

    /**
     * 简单处理Text对象
     * <p>
     * content + viewStyle
     */
    public static void process(View view, Text text) {
        // Delegates with a null style, so only the content is set.
        process(view, text, null);
    }

    public static void process(View view, @Nullable RichText richText, TextViewStyle viewStyle) {
        if (richText != null) {
            // RichText content is reached through getContext(), not directly.
            CharSequence content = richText.getContext().content;
            process(view, content, viewStyle);
        }
    }

    public static void process(View view, RichText richText) {
        process(view, richText, null);
    }


    public static void process(View view, @Nullable Text text, TextViewStyle viewStyle) {
        if (text != null) {
            CharSequence content = text.content;
            process(view, content, viewStyle);
        }
    }

    /**
     * 简单处理文字
     * <p>
     * content + viewStyle
     */
    public static void process(View view, @Nullable CharSequence content, @Nullable TextViewStyle viewStyle) {
        // False means the content is always written, so null content clears the text.
        process(view, content, viewStyle, false);
    }

    public static void process(View view, @Nullable CharSequence content) {
        process(view, content, null);
    }

    /**
     * 简单处理文字
     */
    public static void process(View view, @Nullable CharSequence content, @Nullable TextViewStyle viewStyle, boolean useDefaultViewStyle) {
        // Style is applied before text, so any text set while applying the style is then replaced.
        if (view instanceof TextView) {
            // apply style
            if (viewStyle != null) {
                viewStyle.applyStyle((TextView) view);
            }
            if (!useDefaultViewStyle) {
                // set content
                ((TextView) view).setText(content);
                // This view draws getText itself in onDraw, so a redraw is requested explicitly.
                if (view instanceof MultipleLineIconTextView) {
                    view.invalidate();
                }
            }
        } else if (view != null) {
            RLog.e(view.toString() + " is not a TextView.");
        } else {
            RLog.e("TextProcessor is processing view which isn't a TextView.");
        }
    }

    /**
     * 简单处理风格
     */
    public static void process(View view, TextViewStyle viewStyle) {
        // True skips setting text, so the content argument of null is never applied.
        process(view, null, viewStyle, true);
    }

}
