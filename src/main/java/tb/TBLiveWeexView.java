package tb;

import android.content.Context;
import android.view.View;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.Map;

/**
 * A live home tab's Weex page: it renders a page url in its own Weex instance and tells its
 * listener the page's view or why the page failed.
 */
public class TBLiveWeexView implements IWXRenderListener {

    public interface Listener {

        void renderSuccess(View view);

        void renderError(String errCode, String errMsg);
    }

    private final Context mContext;
    private WXSDKInstance mInstance;
    private Listener mListener;

    public TBLiveWeexView(Context context) {
        mContext = context;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void load(String url, Map<String, Object> options) {
        load(url, options, WXRenderStrategy.APPEND_ASYNC);
    }

    public void load(String url, Map<String, Object> options, WXRenderStrategy strategy) {
        if (mInstance != null) {
            mInstance.destroy();
        }
        mInstance = new WXSDKInstance(mContext);
        mInstance.registerRenderListener(this);
        mInstance.renderByUrl("TaoLiveHomepage", url, options, null, strategy);
    }

    public void destroy() {
        if (mInstance != null) {
            mInstance.destroy();
            mInstance = null;
        }
        mListener = null;
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        if (mListener != null) {
            mListener.renderSuccess(view);
        }
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        if (mListener != null) {
            mListener.renderError(errCode, msg);
        }
    }
}
