/*
 * Turns the normal top-bar button into a toggle. Each tap flips the selection recomputed from the
 * datasource, so the inherited click handling either writes or removes the button's parameters
 * before searching.
 */
package com.taobao.search.mmd.topbar.component;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.taobao.search.mmd.datasource.SearchDatasource;
import com.taobao.search.rx.component.IRxComponent;
import com.taobao.search.rx.lifecycle.IRxLifecycleProvider;

public class SwitchButtonComponent extends NormalButtonComponent {

    public SwitchButtonComponent(@NonNull Activity activity,
                                 IRxLifecycleProvider rxLifecycleProvider,
                                 IRxComponent parentComponent,
                                 ViewGroup parentContainer,
                                 SearchDatasource dataSource,
                                 int topbarStatus) {
        super(activity, rxLifecycleProvider, parentComponent, parentContainer, dataSource, topbarStatus);
    }

    @Override
    protected boolean changeSelectAfterClick() {
        // The current state is read from the datasource, not from the cached flag. A selected
        // button becomes unselected, and handleClick removes its params and reports the trace with
        // "Remove" added.
        return !isButtonSelected(mCurrentButtonBean);
    }

}
