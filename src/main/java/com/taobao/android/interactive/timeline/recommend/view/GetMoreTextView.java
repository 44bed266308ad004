/*
 * TextView that shows text cut to a line limit, ends it with "..." when the last visible line is
 * ellipsized, and then reveals a separate view passed in by the caller. hideGetMore brings back
 * the full text with no line limit.
 */
package com.taobao.android.interactive.timeline.recommend.view;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import tb.ModuleInitializer;

public class GetMoreTextView extends TextView {
    String orignText;

    static {
        ModuleInitializer.register(703074804);
    }

    public GetMoreTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void showGetMore(String orignText, int maxLines, View view) {
        this.orignText = orignText;
        setMaxLines(maxLines);
        setText(orignText);
        // Deferred with post so the check runs after the new text is laid out; before that,
        // getLayout can be null, and the next check then does nothing.
        post(new Runnable() {
            @Override
            public void run() {
                Layout layout = getLayout();
                if(layout == null){
                    return;
                }

                int lineCount = layout.getLineCount();

                if(lineCount <= 0){
                    return;
                }

                // Ellipsis count on the last line; getText still holds the full text, so 100 chars
                // with 30 hidden give ellipsisStart 70, and 68 chars plus "..." are shown.
                int ellipsisCount = layout.getEllipsisCount(lineCount - 1);
                if(ellipsisCount > 0){
                    int ellipsisStart = getText().length() - ellipsisCount;
                    // trim two extra characters so the appended "..." fits
                    CharSequence subSequence = getText().subSequence(0, ellipsisStart-2);
                    setText(subSequence + "...");
                    view.setVisibility(VISIBLE);
                }
            }
        });
    }

    /**
     * Relies on showGetMore having stored orignText; it leaves the view made visible there
     * unchanged.
     */
    public void hideGetMore() {
        setMaxLines(Integer.MAX_VALUE);
        setText(orignText);
    }
}
