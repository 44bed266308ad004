/*
 * Decides from a page URL whether the owning DetailActivity's support action bar should be hidden,
 * then shows or hides it. A hideToolBar query parameter reading true wins. Otherwise the whole URL
 * is matched against a JSON array of regular expressions read from Orange config under
 * hide_toolbar. DetailActivity calls this at creation and again at each page start.
 */
package com.taobao.htao.android.detail;

import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;

import com.taobao.orange.OrangeConfig;

import org.json.JSONArray;

/**
 * Actionbar隐藏/显示帮助类
 */
public class ActionbarHelper {
    private static final String HIDE_TOOL_BAR = "hideToolBar";
    private static final String ORANGE_KEY_HIDE_TOOLBAR= "hide_toolbar";
    private DetailActivity mActivity;

    public ActionbarHelper(DetailActivity activity) {
        mActivity = activity;
    }

    public void operateActionBarVisibility(String url){
        if(isHideToolBar(url)){
            setActionBarVisibility(View.INVISIBLE);
        }else{
            setActionBarVisibility(View.VISIBLE);
        }

    }

    /**
     * INVISIBLE or any value other than VISIBLE hides the bar; nothing happens while the activity
     * has no support action bar.
     */
    private void setActionBarVisibility(int visibility){
        ActionBar actionBar = mActivity.getSupportActionBar();
        if (actionBar != null) {
            if(visibility == View.VISIBLE) {
                actionBar.show();
            }else{
                actionBar.hide();
            }
        }
    }

    /**
     * 如果url的hideToolBar参数为true，则隐藏ToolBar
     * 否则根据Orange中配置的URL规则进行正则匹配，如果命中，则隐藏ToolBar
     */
    private boolean isHideToolBar(String url){
        boolean ret = false;
        if(TextUtils.isEmpty(url)) return false;
        String visibility = getParamFromUrl(url,HIDE_TOOL_BAR);
        // A missing parameter gives null, which parses as false; "TRUE" in any letter case counts
        // as true.
        ret = Boolean.parseBoolean(visibility);
        if(ret){
            return ret;
        }

        String orangeStr = OrangeConfig.getInstance().getConfig(DetailConstants.ORANGE_NAMESPACE, ORANGE_KEY_HIDE_TOOLBAR, null);
        if(!TextUtils.isEmpty(orangeStr)){
            // When the config text holds a backslash but no run of three, every backslash is
            // tripled before the text is parsed as JSON; text that already holds a run of three is
            // left as it is.
            if(orangeStr.contains("\\") && !orangeStr.contains("\\\\\\")){
                orangeStr = orangeStr.replace("\\", "\\\\\\");
            }
            try {
                JSONArray array = new JSONArray(orangeStr);
                int size = array.length();
                for(int i =0 ;i < size; i++){
                    String tmp = array.getString(i);
                    // matches needs the entire URL to fit the pattern, and the first hit ends the
                    // loop. A parse or pattern error is only logged, and ret stays false because
                    // ret is true only at the break.
                    ret = url.matches(tmp);
                    if(ret){
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    public static String getParamFromUrl(String url, String paramName) {
        Uri uri = Uri.parse(url);
        // Non-hierarchical URIs, such as mailto: links, yield null rather than being parsed for a
        // query.
        return uri.isHierarchical() ? uri.getQueryParameter(paramName) : null;
    }

}
