// Stand-in for the mini app engine's app context (com.alibaba.ariver.app.api.AppContext): the Android context an app runs in;
// called members only.
package com.alibaba.ariver.app.api;

import android.content.Context;

public interface AppContext {
    Context getContext();
}
