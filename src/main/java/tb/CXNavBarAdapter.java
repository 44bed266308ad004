package tb;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Menu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.appfram.navigator.IActivityNavBarSetter;

/**
 * The common interactive container's navigation bar for its Weex page: the page's push opens its
 * url, pop closes the page, and the title and right item (a text) it sets show in the page's bar.
 */
public class CXNavBarAdapter implements IActivityNavBarSetter {
    private Activity mActivity;
    private final WXSDKInstance mInstance;
    private String mRightItemTitle;

    public CXNavBarAdapter(Activity activity, WXSDKInstance instance) {
        mActivity = activity;
        mInstance = instance;
    }

    @Override
    public boolean push(String config) {
        String url = value(config, "url");
        if (mActivity == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Nav.from(mActivity).toUri(url.trim());
        return true;
    }

    @Override
    public boolean pop(String config) {
        if (mActivity == null) {
            return false;
        }
        mActivity.finish();
        return true;
    }

    @Override
    public boolean setNavBarTitle(String config) {
        String title = value(config, "title");
        if (mActivity == null || title == null) {
            return false;
        }
        mActivity.setTitle(title);
        return true;
    }

    @Override
    public boolean setNavBarRightItem(String config) {
        mRightItemTitle = value(config, "title");
        if (mActivity != null) {
            mActivity.invalidateOptionsMenu();
        }
        return mActivity != null;
    }

    @Override
    public boolean clearNavBarRightItem(String config) {
        return setNavBarRightItem(null);
    }

    /** Puts the right item that the given page set into the bar's menu. */
    public void onCreateOptionsMenu(WXSDKInstance instance, Menu menu) {
        if (instance == mInstance && menu != null && !TextUtils.isEmpty(mRightItemTitle)) {
            menu.add(mRightItemTitle);
        }
    }

    public void destroy() {
        mActivity = null;
    }

    private static String value(String config, String key) {
        if (TextUtils.isEmpty(config)) {
            return null;
        }
        try {
            JSONObject json = JSON.parseObject(config);
            return json == null ? null : json.getString(key);
        } catch (Exception e) {
            return null;
        }
    }
}
