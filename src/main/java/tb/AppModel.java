package tb;

import android.os.Bundle;

/**
 * A running mini app as a page's favour action reads it (the kit's TriverApp): its id, name and logo, start
 * parameters, the frame that the favour requests name (its extra info) and whether its favour is a special one.
 */
public interface AppModel extends AppPage {
    String getAppLogo();

    Bundle getStartParams();

    String getExtraInfo();

    boolean isSpecialFavor();
}
