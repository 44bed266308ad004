package tb;

import android.content.Context;
import android.view.View;

/**
 * One action of a mini app's title bar (back, title, menu, loading page, ...): its view and the panel that it sits
 * in (location: 0 left, 1 right, 2 center, 3 bottom), the page that it serves, and the bar's text style and
 * visibility, which reach it through the title view.
 */
public abstract class TriverAction implements TitleBarAction {
    public int location;
    protected TriverPage mPage;

    public abstract View getView(Context context);

    public void attatchPage(TriverPage page) {
        mPage = page;
    }

    public void setStyle(String style) {
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void onDestroy() {
    }
}
