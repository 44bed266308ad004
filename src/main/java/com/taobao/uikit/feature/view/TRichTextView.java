/*
 * TextView subclass that adds links through TLinkify and, once smiley resources are set, smiley
 * spans from TTextParser. Every setRichText overload ends in the two-argument form, which sets the
 * text and then applies links and smileys. setSmileyResIds must come before setRichText for
 * smileys to appear.
 */
package com.taobao.uikit.feature.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.taobao.uikit.utils.text.TLinkify;
import com.taobao.uikit.utils.text.TTextParser;

/**
 * <h1>富文本显示控件</h1>
 */
public class TRichTextView extends TTextView {

    /**
     * Stays null until setSmileyResIds is called; while null, only links are applied.
     */
    private TTextParser mTextParser = null;

    public TRichTextView(Context context) {
        // Calls super directly, not the three-argument constructor, so no links are applied at
        // construction.
        super(context, null, 0);
    }

    public TRichTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public TRichTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // mTextParser is still null here, so only links are added to any text set by the
        // attributes.
        applyLinkAndSmiley();
    }

    public void setRichText(CharSequence text) {
        this.setRichText(text, TextView.BufferType.NORMAL);
    }

    public void setRichText(int resid) {
        this.setRichText(this.getContext().getResources().getText(resid), TextView.BufferType.NORMAL);
    }

    public void setRichText(int resid, TextView.BufferType type) {
        this.setRichText(this.getContext().getResources().getText(resid), type);
    }

    public void setRichText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        // Runs after the text is set because linking and smiley parsing work on the view's current
        // text.
        applyLinkAndSmiley();
    }

    private void applyLinkAndSmiley() {
        TLinkify.addLinks(this, 15);
        if (mTextParser != null) {
            this.setText(mTextParser.addSmileySpans(this));
        }
    }

    /**
     * Applies only to the current text; the next setRichText re-applies just the default links, so
     * this must be called again after it.
     */
    public void addLink(String regex, String url) {
        TLinkify.addLinks(this, regex, url);
    }

    /**
     * Takes effect on the next setRichText; text already shown is not reparsed.
     */
    public void setSmileyResIds(int[] resIds) {
        this.mTextParser = new TTextParser(this.getContext(), resIds);
    }
}
