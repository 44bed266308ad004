package com.alibaba.triver.app;

import android.os.Parcel;

import androidx.annotation.Keep;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.api.AppManager;

import tb.ComponentRegistry;

@Keep
public class TriverAppNode extends AppNode {
    static {
        ComponentRegistry.register(-128083737);
    }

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

}
