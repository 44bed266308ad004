/*
 * App node that always reports itself as a tiny app. It hands out a cached TriverAppContext built
 * from the Android context of the base AppContext supplied by AppNode.
 */
package com.alibaba.triver.app;

import android.os.Parcel;

import androidx.annotation.Keep;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.AppManager;

import tb.ComponentRegistry;

@Keep
public class TriverAppNode extends AppNode {
    static {
        ComponentRegistry.register(-128083737);
    }

    /**
     * The base context that mTriverAppContext was built from, kept to detect when super returns a
     * different instance.
     */
    private AppContext mBaseAppContext;

    private TriverAppContext mTriverAppContext;

    public TriverAppNode(AppManager appManager) {
        super(appManager);
    }

    public TriverAppNode(Parcel in) {
        super(in);
    }

    @Override
    public boolean isTinyApp() {
        return true;
    }

    /** The kit's context of the app: its screen and the data that it keeps. */
    @Override
    public AppContext getAppContext() {
        AppContext base = super.getAppContext();
        // Rebuilds the wrapper when none exists or the base context changed by reference, so
        // repeated calls return the same object until then.
        if (mTriverAppContext == null || mBaseAppContext != base) {
            mTriverAppContext = new TriverAppContext(this, base.getContext());
            mBaseAppContext = base;
        }
        return mTriverAppContext;
    }

}
