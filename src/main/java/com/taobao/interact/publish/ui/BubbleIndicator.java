package com.taobao.interact.publish.ui;

/** The count bubble beside a publish screen's complete button. */
public interface BubbleIndicator {

    void setVisible(int visibility);

    void setText(String text);

    CharSequence getText();
}
