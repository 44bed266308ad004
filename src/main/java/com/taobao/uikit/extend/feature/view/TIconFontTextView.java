package com.taobao.uikit.extend.feature.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view that draws its text with the icon font of the app (uik_iconfont.ttf in assets), so
 * that a glyph string shows as an icon. Without the font file the text keeps the default face.
 */
public class TIconFontTextView extends TextView {

    private static Typeface sIconfont;

    public TIconFontTextView(Context context) {
        super(context);
        init(context);
    }

    public TIconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TIconFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        if (sIconfont == null) {
            try {
                sIconfont = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "uik_iconfont.ttf");
            } catch (Exception e) {
                return;
            }
        }
        setTypeface(sIconfont);
    }
}
