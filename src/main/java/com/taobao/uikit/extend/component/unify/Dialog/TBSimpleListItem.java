package com.taobao.uikit.extend.component.unify.Dialog;

/**
 * One row of a TBMaterialDialog's list: its text.
 */
public class TBSimpleListItem {
    private String mText;

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    @Override
    public String toString() {
        return mText;
    }
}
