package tb;

import android.view.View;

/** A view that the kit puts above or around a mini app page (its title bar): the page it serves, its view and height. */
public interface TriverWidget {
    void attachPage(TriverPage page);

    View getContentView();

    void onShow();

    void onHide();

    void onDestroy();

    int getBarHeight();
}
