package tb;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame that a live home card's template view fills; it remembers whether the card's show
 * tracking is still due.
 */
public class CardViewContainer extends FrameLayout {

    private boolean mShowUtPending = true;

    public CardViewContainer(Context context) {
        super(context);
    }

    public CardViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isShowUtPending() {
        return mShowUtPending;
    }

    public void setShowUtPending(boolean pending) {
        mShowUtPending = pending;
    }
}
