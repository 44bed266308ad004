/*
 * Bridges follow-related requests from a WindVane page to SocialClient. When the JSON params name
 * an api, follow and unFollow wait for confirmation in a PromptDialog, while any other api name
 * runs at once. In both cases a WopcSocialTask calls SocialClient off the main thread and reports
 * back through the WVCallBackContext. When no api is given, the raw params string is instead
 * forwarded to the webview's own socialPlugin object as its social action. One lazily created
 * instance holds no per-call state.
 */
package com.taobao.wopc.foundation.wvplugin;

import android.content.Context;
import android.os.AsyncTask;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wopc.foundation.common.PromptDialog;
import com.taobao.wopc.foundation.common.WopcApiResult;
import com.taobao.wopc.foundation.request.SocialClient;
import com.taobao.wopc.foundation.utils.WVUtils;
import com.taobao.wopccore.common.WopcError;
import com.taobao.wopccore.network.CommonResponse;
import com.taobao.wopccore.utils.WindvaneUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 微淘加关注
 */
public class WopcSocialPlugin {
  /**
   * This is the JS object name looked up on the webview for requests that carry no api.
   */
  public static final String PLUGIN_NAME_SOCIAL = "socialPlugin";

  /**
   * Backed by the holder class, so the instance is created on first call through class
   * initialization.
   */
  public static WopcSocialPlugin getInstance() {
    return WopcItemFavoritePluginHolder.instance;
  }

  private WopcSocialPlugin() {};

  public void execute(Context context, String params, final WVCallBackContext wvcontext) {
    if (null == context || null == wvcontext) {
      return;
    }
    if (TextUtils.isEmpty(params)) {
      WindvaneUtils.callError(wvcontext, WopcError.ErrorType.PARAM_ERROR);
      return;
    }
    // Parses the whole request up front, and entries of the nested param object become the string
    // map later handed to SocialClient.
    final WopcSocialParam wopcSocialParam = new WopcSocialParam(params);
    if (!TextUtils.isEmpty(wopcSocialParam.api)) {
      // follow and unFollow change relationships, so the task starts only from the dialog's
      // onSuccess, and onError is reported as USER_CANCEL.
      if ("follow".equals(wopcSocialParam.api)) {
        String desc = "确定添加关注？";
        PromptDialog.getInstance().showDialog(context, "", desc, new PromptDialog.WopcDialogCallback() {

          @Override
          public void onSuccess() {
            new WopcSocialTask(wopcSocialParam, wvcontext).execute();
          }

          @Override
          public void onError() {
            WindvaneUtils.callError(wvcontext, WopcError.ErrorType.USER_CANCEL);
          }
        });
      } else if ("unFollow".equals(wopcSocialParam.api)) {
        String desc = "确定取消关注？";
        PromptDialog.getInstance().showDialog(context, "", desc, new PromptDialog.WopcDialogCallback() {

          @Override
          public void onSuccess() {
            new WopcSocialTask(wopcSocialParam, wvcontext).execute();
          }

          @Override
          public void onError() {
            WindvaneUtils.callError(wvcontext, WopcError.ErrorType.USER_CANCEL);
          }
        });
      } else {
        // Every other non-empty api name is passed straight to SocialClient with no confirmation
        // and no local check of the name.
        new WopcSocialTask(wopcSocialParam, wvcontext).execute();
      }
    } else {
      // executeRes stays false unless the plugin is a WVApiPlugin whose execute returns true. A
      // plugin of another type, a thrown error or a false return therefore all end in
      // EXCUTE_ERROR.
      boolean executeRes = false;
      //执行没有api的兼容方法
      Object wvPlugin = wvcontext.getWebview().getJsObject(PLUGIN_NAME_SOCIAL);
      if (null == wvPlugin) {
        WindvaneUtils.callError(wvcontext, WopcError.ErrorType.UNSUPPORTED_API);
        return;
      }
      // Any Throwable from the plugin is caught and only printed, so the failure surfaces to the
      // page through executeRes.
      try {
        if (wvPlugin instanceof WVApiPlugin) {
          executeRes = ((WVApiPlugin) wvPlugin).execute("social", params, wvcontext);
        }
      } catch (Throwable e) {
        e.printStackTrace();
      }
      if (!executeRes) {
        WindvaneUtils.callError(wvcontext, WopcError.ErrorType.EXCUTE_ERROR);
      }
    }
  }

  /**
   * Holds the parsed request; appKey and api are null when their keys are absent.
   */
  class WopcSocialParam {
    /**
     * 需要调用的Api名字
     */
    public String api = "";
    public String appKey;

    /**
     * api内部参数
     */
    public Map<String, String> methodParam = null;

    public WopcSocialParam(String param) {
      JSONObject jo = JSONObject.parseObject(param);
      this.api = jo.getString("api");
      this.appKey = jo.getString("appKey");
      JSONObject methodP = jo.getJSONObject("param");
      // methodParam stays null when param is missing or empty. Otherwise each value is converted
      // with getString, so {"id":123} yields the entry id → "123".
      if (methodP != null && !methodP.isEmpty()) {
        methodParam = new HashMap<String, String>();
        for (String key : methodP.keySet()) {
          methodParam.put(key, methodP.getString(key));
        }
      }
    }
  }

  /**
   * doInBackground issues the blocking SocialClient call, and onPostExecute delivers the result to
   * the page on the main thread.
   */
  class WopcSocialTask extends AsyncTask<Void, Void, CommonResponse<String>> {
    private WopcSocialParam wopcParam;

    private WVCallBackContext wvcontext;

    public WopcSocialTask(WopcSocialParam wopcFavoriteParam, WVCallBackContext wvcontext) {
      this.wopcParam = wopcFavoriteParam;
      this.wvcontext = wvcontext;
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override
    protected CommonResponse<String> doInBackground(Void... params) {
      // api, appKey and methodParam are handed over exactly as parsed, so appKey or methodParam
      // may be null.
      SocialClient.SocialParam socialParam = new SocialClient.SocialParam(wopcParam.api, wopcParam.appKey,
          wopcParam.methodParam);
      SocialClient socialClient = new SocialClient(socialParam);
      return socialClient.execute();

    }

    /**
     * A null response becomes COMMON_ERROR, a failed one forwards the server's errorCode and
     * errorMsg, and otherwise data goes to onSuccess.
     */
    @Override
    protected void onPostExecute(CommonResponse<String> wopcResponse) {
      //错误回调
      if (null == wopcResponse) {
        WindvaneUtils.callError(wvcontext, WopcError.ErrorType.COMMON_ERROR);
      } else if (!wopcResponse.success) {
        WindvaneUtils.callError(wvcontext, wopcResponse.errorCode, wopcResponse.errorMsg);
      } else {
        onSuccess(wopcResponse.data);
      }
    }

    /**
     * 成功
     */

    @SuppressWarnings("deprecation")
    public void onSuccess(String successMsg) {
      // Wraps the response's data string in a WopcApiResult for the success callback, with no
      // further processing here.
      WopcApiResult wopcApiResult = new WopcApiResult();
      wopcApiResult.setData(successMsg);
      WVUtils.callWVOnSuccess(wvcontext, wopcApiResult);
    }

  }

  /**
   * Separate from the favorite plugin's holder of the same name, this one lazily builds the
   * WopcSocialPlugin instance.
   */
  private static class WopcItemFavoritePluginHolder {
    public static WopcSocialPlugin instance = new WopcSocialPlugin();
  }

}
