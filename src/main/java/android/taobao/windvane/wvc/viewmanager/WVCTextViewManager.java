/*
 * Manages text views for nodes named "Text". It maps text properties onto the views through
 * WVCProperty setters, and after data binding it measures the text and stores the measured size in
 * the node for CSS layout. The "iconfont" setter only stores its value as the view's tag. A later
 * "value" then loads the text through Jekyll with that tag as the url instead of setting it
 * directly, so which of the two arrives first decides the path. bindData casts the node to
 * WVCTextViewNode, so it must be called with that node type.
 */
package android.taobao.windvane.wvc.viewmanager;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.wvc.WVCRenderEngine;
import android.taobao.windvane.wvc.WVThreadUtil;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.parse.node.WVCTextViewNode;
import android.taobao.windvane.wvc.view.WVCTextView;
import android.taobao.windvane.wvc.viewmanager.prop.WVCColorSetter;
import android.taobao.windvane.wvc.viewmanager.prop.WVCMetricsSetter;
import android.taobao.windvane.wvc.viewmanager.prop.WVCProperty;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.jekyll.core.Jekyll;

class WVCTextViewManager extends WVCViewManager<WVCTextView> {
    /**
     * This equals 1 << 29, which fits in a MeasureSpec's size bits. It is used as an AT_MOST
     * height bound so large that the view picks its own height.
     */
    private static final int MAX_SIZE = 536870912;
    /**
     * This field is replaced on every start call, and the posted runnable reads it when it runs.
     */
    private Jekyll jekyll;

    @Override
    public WVCTextView createViewInstance(Context context, WVCCSSNode node, WVCRenderEngine wvcRenderEngine) {
        WVCTextView textView = new WVCTextView(context, wvcRenderEngine);

        textView.setFocusable(false);
        textView.setFocusableInTouchMode(false);

        return textView;
    }

    @Override
    public String getName() {
        return "Text";
    }

    //Font Family
    private static final String SANS_SERIF = "sans-serif";
    private static final String SERIF = "serif";
    private static final String MONOSPACE = "monospace";

    @Override
    public void bindData(WVCTextView view, WVCCSSNode node) {
        // super.bindData runs first, so the measurement below sees whatever it applies to the
        // view.
        super.bindData(view, node);

        //Text View padding
        view.setIncludeFontPadding(false);
        Paint paint = view.getPaint();

        CharSequence text = view.getText();
        // Null or empty text is replaced with "" so measureText gets a string.
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        // This is the width of the text on a single unwrapped line, in pixels, using the view's
        // current paint.
        float width = paint.measureText(text.toString());


        int measureSpecH;
        // The width is rounded up and forced exactly, so a measured width of 57.2 gives 58, while
        // the height may grow up to MAX_SIZE.
        int measureSpecW = View.MeasureSpec.makeMeasureSpec((int) Math.ceil(width), View.MeasureSpec.EXACTLY);

        measureSpecH = View.MeasureSpec.makeMeasureSpec(MAX_SIZE, View.MeasureSpec.AT_MOST);

        view.measure(measureSpecW, measureSpecH);
        ((WVCTextViewNode) node).setTextViewLayout(view.getMeasuredWidth(), view.getMeasuredHeight());

    }

    @WVCProperty(name = "value")
    public void setText(final WVCTextView view, final String text) {
        // A non-null tag means "iconfont" was set earlier. The tag must be a String or the cast
        // fails.
        if (view.getTag() != null) {
            start(view, (String) view.getTag(), text);
        } else {
            view.setText(text);
        }
    }

    /**
     * The background thread only posts back to the UI thread, so both Jekyll's load and into run
     * on the UI thread.
     */
    private void start(final TextView tv, final String url, final String text) {
        Jekyll.Builder builder = new Jekyll.Builder(tv.getContext());
        jekyll = builder.build();
        new Thread(new Runnable() {

            @Override
            public void run() {
                WVThreadUtil.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        jekyll.load(url, text).into(tv);
                    }
                });
            }
        }).start();

    }

    @WVCProperty(name = "iconfont")
    public void seticonfont(WVCTextView textView, CharSequence src) {//Unicode Icon
        // Nothing visible changes here. The tag only switches the next "value" call onto the
        // Jekyll path.
        textView.setTag(src);
    }

    @WVCProperty(name = "fontSize", type = WVCMetricsSetter.class)
    public void setTextSize(WVCTextView textView, float textSize) {
        // Android's setTextSize(float) treats the value as scaled pixels.
        textView.setTextSize(textSize);
    }

    @WVCProperty(name = "lineHeight", type = WVCMetricsSetter.class)
    public void setLineHeight(WVCTextView textView, float lineHeight) {
        // The value is converted from dip to pixels and passed as extra spacing added to each
        // line, not as the total line height. The current multiplier is kept, so 4 dip at density
        // 3 adds 12 px.
        textView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, lineHeight,
                textView.getResources().getDisplayMetrics()), textView.getLineSpacingMultiplier());
    }

    @WVCProperty(name = "color", type = WVCColorSetter.class)
    public void setFontColor(WVCTextView textView, int color) {
        // The color arrives as an int already converted by WVCColorSetter.
        textView.setTextColor(color);
    }

    @WVCProperty(name = "fontWeight")
    public void setfontWeight(WVCTextView textView, String bold) {
        // Any value containing "bold", such as "bolder", makes the current typeface bold. Anything
        // else resets to DEFAULT, which drops any family or italic set earlier, so property order
        // matters.
        if (bold.contains("bold")) {
            TaoLog.d("setfontWeight", bold);
            textView.setTypeface(Typeface.create(textView.getTypeface(), Typeface.BOLD));
        } else {
            textView.setTypeface(Typeface.DEFAULT);
        }
    }

    @WVCProperty(name = "fontFamily")
    public void setfontFamily(WVCTextView textView, String fontFamily) {
        // The current style is kept so a family change preserves bold or italic.
        int style = textView.getTypeface() != null ? textView.getTypeface().getStyle() : Typeface.NORMAL;
        // "sans-serif" must be tested before "serif", because "sans-serif" contains "serif" and
        // would otherwise map to serif. An unmatched family leaves the typeface unchanged.
        if (fontFamily.contains(SANS_SERIF)) {
            textView.setTypeface(Typeface.create(Typeface.SANS_SERIF, style));
        } else if (fontFamily.contains(SERIF)) {
            textView.setTypeface(Typeface.create(Typeface.SERIF, style));
        } else if (fontFamily.contains(MONOSPACE)) {
            textView.setTypeface(Typeface.create(Typeface.MONOSPACE, style));
        }
    }

    @WVCProperty(name = "fontStyle")
    public void setfontStyle(WVCTextView textView, String fontStyle) {
        // Italic is applied on DEFAULT, replacing any family or bold. A value without "italic"
        // changes nothing, so italic is never cleared here.
        if (fontStyle.contains("italic")) {
            textView.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
        }
    }

    @WVCProperty(name = "textDecorationLine")
    public void setTextDecoration(WVCTextView textView, String textDecoration) {
        TaoLog.d("setTextDecoration", textDecoration);

        // The flags are OR'ed in, so "underline line-through" sets both, and neither flag is ever
        // cleared by this setter.
        if (textDecoration.contains("underline")) {
            int flag = textView.getPaint().getFlags();
            textView.getPaint().setFlags(flag | Paint.UNDERLINE_TEXT_FLAG);
        }

        if (textDecoration.contains("line-through")) {
            int flag = textView.getPaint().getFlags();
            textView.getPaint().setFlags(flag | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }
}
