package tb;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A guide note of the short video page, shown in the page's guide place for three seconds.
 */
public class RecommendResult {

    static final long SHOW_MILLIS = 3000;

    /** what the note is for: more videos follow, the note is asked for now */
    public static class RecommendResultBuilder {
        public boolean hasMore = true;
        public boolean needShow;
    }

    private final ViewGroup mContainer;
    private final String mText;

    RecommendResult(ViewGroup container, String text) {
        mContainer = container;
        mText = text;
    }

    public void show() {
        final TextView note = new TextView(mContainer.getContext());
        note.setText(mText);
        note.setTextColor(0xFFFFFFFF);
        note.setBackgroundColor(0x99000000);
        int padding = DisplayHelper.dip2px(mContainer.getContext(), 8);
        note.setPadding(padding * 2, padding, padding * 2, padding);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        params.bottomMargin = DisplayHelper.dip2px(mContainer.getContext(), 96);
        mContainer.removeAllViews();
        mContainer.addView(note, params);
        mContainer.setVisibility(android.view.View.VISIBLE);
        note.postDelayed(new Runnable() {
            @Override
            public void run() {
                mContainer.removeView(note);
            }
        }, SHOW_MILLIS);
    }
}
