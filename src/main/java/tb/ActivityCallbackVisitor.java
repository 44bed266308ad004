package tb;

import android.app.Activity;

/**
 * What the logistics detail page does with each of its {@link ActivityCallback}s at one step of
 * its life.
 */
public interface ActivityCallbackVisitor {

    void visit(Activity activity, ActivityCallback callback);
}
