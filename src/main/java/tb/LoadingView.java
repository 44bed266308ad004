package tb;

import android.view.View;

/** The loading view that the page load proxy gives a mini app page while it loads: its view, text and clickability. */
public interface LoadingView {
    void setText(String text);

    View getView();

    void setClickable(boolean clickable);
}
