package tb;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;

/**
 * Puts a Weex page's view into its container (a shop tab's frame); a page that fails to render
 * leaves the container with the shop's error view.
 */
public class WeexRenderListener implements IWXRenderListener {

    private final ViewGroup container;

    public WeexRenderListener(ViewGroup container) {
        this.container = container;
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        container.removeAllViews();
        container.addView(view);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        if (container.getContext() instanceof Activity) {
            container.removeAllViews();
            ErrorPageManager errorPage = new ErrorPageManager((Activity) container.getContext(), container);
            errorPage.init();
            errorPage.show();
        }
    }
}
