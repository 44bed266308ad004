package tb;

import android.content.Context;
import android.view.View;

/** One action of a mini app's title or loading bar, as the app load proxy takes it from the bar and hands it back. */
public interface WidgetAction {
    View getView(Context context);
}
