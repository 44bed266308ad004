package tb;

import android.app.Application;

/**
 * Hands the interactive SDK the host app's application.
 */
public interface ApplicationProvider {
    Application getApplication();
}
