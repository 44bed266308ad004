/* Stand-in for in.srain.cube.views.ptr.PtrHandler of the ultra-ptr fork with a footer (not on Maven Central). */
package in.srain.cube.views.ptr;

import android.view.View;

public interface PtrHandler {

    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
