// Stand-in for the UI kit's smiley parser (com.taobao.uikit.utils.text.TTextParser): it would put
// the given smiley pictures in place of their codes in a text view's text. The kit's table of
// smiley codes is not part of this app, so no code is known and the text comes back as it is.
// Called members only.
package com.taobao.uikit.utils.text;

import android.content.Context;
import android.widget.TextView;

public class TTextParser {

    public TTextParser(Context context, int[] smileyResIds) {
    }

    public CharSequence addSmileySpans(TextView text) {
        return text.getText();
    }
}
