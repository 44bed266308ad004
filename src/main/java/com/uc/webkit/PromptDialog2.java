/*
 * Prompt variant of DialogController; setValue stores text in mValue before confirming, so onDone
 * sees both the text and the result.
 */
package com.uc.webkit;

public final class PromptDialog2 extends DialogController {

    public String mValue;

    public final void setValue(String value) {
        this.mValue = value;
        confirm();
    }

    public PromptDialog2(DialogCallback callback) {
        super(callback);
    }

}
