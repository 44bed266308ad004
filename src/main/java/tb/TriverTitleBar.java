package tb;

import android.view.View;

/** The title bar view of a mini app page: its panels of actions, the title and logo that its actions show. */
public interface TriverTitleBar extends IWidget {
    void addCenterAction(TriverAction action, int alignment);

    void addBottomAction(TriverAction action);

    void removeAction(TriverAction action);

    void setLogo(String logoUri);

    void setTitle(String title);

    View getContentView();

    <T> T getAction(Class<T> clazz);
}
