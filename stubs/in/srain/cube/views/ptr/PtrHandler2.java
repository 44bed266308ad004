/* Stand-in for in.srain.cube.views.ptr.PtrHandler2 of the ultra-ptr fork with a footer: the pull-up (load more) side. */
package in.srain.cube.views.ptr;

import android.view.View;

public interface PtrHandler2 extends PtrHandler {

    boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer);

    void onLoadMoreBegin(PtrFrameLayout frame);
}
