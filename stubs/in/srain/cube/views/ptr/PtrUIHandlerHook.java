/* Stand-in for in.srain.cube.views.ptr.PtrUIHandlerHook of ultra-ptr: runs before a refresh completes; completion goes on when resume() is called. */
package in.srain.cube.views.ptr;

public abstract class PtrUIHandlerHook implements Runnable {

    private Runnable mResumeAction;

    public void takeOver(Runnable resumeAction) {
        mResumeAction = resumeAction;
        run();
    }

    public void resume() {
        Runnable action = mResumeAction;
        mResumeAction = null;
        if (action != null) {
            action.run();
        }
    }
}
