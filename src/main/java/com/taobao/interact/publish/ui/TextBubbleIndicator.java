/*
 * Backs the count bubble with a given text view: showing, hiding, setting and reading the bubble's
 * text each go straight to that view.
 */
package com.taobao.interact.publish.ui;

import android.widget.TextView;

/** The count bubble as a text view. */
public class TextBubbleIndicator implements BubbleIndicator {

    private final TextView textView;

    public TextBubbleIndicator(TextView textView) {
        this.textView = textView;
    }

    @Override
    public void setVisible(int visibility) {
        textView.setVisibility(visibility);
    }

    @Override
    public void setText(String text) {
        textView.setText(text);
    }

    @Override
    public CharSequence getText() {
        return textView.getText();
    }
}
