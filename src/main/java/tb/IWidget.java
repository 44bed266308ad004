package tb;

import android.view.View;

/** A view of the kit's with actions (the app's loading bar, as the pub kit's app load proxy finds it again): its view and its actions by type. */
public interface IWidget {
    View getContentView();

    <T> T getAction(Class<T> clazz);
}
