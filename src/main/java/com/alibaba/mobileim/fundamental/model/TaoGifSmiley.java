/*
 * A gif smiley group of type 2 that has no shortcut texts, so its whole grid is icons.
 */
package com.alibaba.mobileim.fundamental.model;

/**
 * 淘宝 gif 表情组（type 2）：没有快捷文字，整页都是表情
 */
public class TaoGifSmiley extends YWIMSmiley {

    public TaoGifSmiley(int[] smileyResArray, int horizontalCount, int verticalCount, int indicatorIconResId) {
        // A null shortcut array means no text is inserted for these icons.
        super(2, smileyResArray, null, horizontalCount, verticalCount, indicatorIconResId);
    }
}
