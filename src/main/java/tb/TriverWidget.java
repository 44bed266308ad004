package tb;

import android.view.View;

/**
 * A view that the kit puts above or around a mini app page (its title bar, or the app's loading bar): the page it
 * serves, its view and height, its actions, title and logo.
 */
public interface TriverWidget extends TitleBarActions {
    void attachPage(TriverPage page);

    View getContentView();

    void onShow();

    void onHide();

    void onDestroy();

    int getBarHeight();

    <T> T getAction(Class<T> actionClazz);

    boolean setTitle(String title, String textColor, String titleIconType, String titleIconUrl);

    boolean setLogo(String iconUrl);
}
