// Stand-in for the mini app engine's page context (com.alibaba.ariver.app.api.PageContext): the screen a page is shown
// on and its start extras; called members only.
package com.alibaba.ariver.app.api;

import android.app.Activity;
import android.os.Bundle;

public interface PageContext {
    Activity getActivity();

    Bundle getExtras();
}
