/*
 * Bridges item favorite requests from a WindVane page to the collect network clients. execute
 * parses the JSON params and picks an action from the api field, and for add and delete it first
 * asks the user to confirm in a PromptDialog. Each confirmed request, and each check request, runs
 * a WopcFavoriteTask. That task calls the matching client off the main thread and reports the
 * CommonResponse back through the caller's WVCallBackContext, either as an error or as a
 * WopcApiResult. One shared instance keeps no per-call state, because every call carries its own
 * params and callback.
 */
package com.taobao.wopc.foundation.wvplugin;

import android.content.Context;
import android.os.AsyncTask;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wopc.foundation.common.PromptDialog;
import com.taobao.wopc.foundation.common.WopcApiResult;
import com.taobao.wopc.foundation.request.AddCollectClient;
import com.taobao.wopc.foundation.request.CheckCollectClient;
import com.taobao.wopc.foundation.request.DelCollectCilent;
import com.taobao.wopc.foundation.utils.WVUtils;
import com.taobao.wopccore.common.WopcError;
import com.taobao.wopccore.network.CommonResponse;
import com.taobao.wopccore.utils.WindvaneUtils;

/**
 * 
 * @Description:
 * 宝贝收藏插件
 */
public class WopcFavoritePlugin {
  /**
   * The JVM initializes WopcItemFavoritePluginHolder only on first access, so the single instance
   * is built lazily, once, by class initialization and without explicit locking.
   */
  public static WopcFavoritePlugin getInstance(){
    return WopcItemFavoritePluginHolder.instance;
  }

  private WopcFavoritePlugin(){
  };

  /**
   * 
   * @param context
   * @param params
   * {
   *   api:'addFavorites',//addFavorites checkFavorites delFavorites
   *   param:{
   *     type:'item',
   *     itemId:'2384624503',
   *     needPrompt:'true'
   *   }
   * }
   * @param wvcontext
   */
  @SuppressWarnings("deprecation")
  public void execute(Context context, String params, final WVCallBackContext wvcontext) {
    // With no context there is nowhere to show the dialog, and with no callback there is nobody to
    // report to, so the call is dropped without any response.
    if (null == context || null == wvcontext) {
      return;
    }
    if (TextUtils.isEmpty(params)) {
      WindvaneUtils.callError(wvcontext, WopcError.ErrorType.PARAM_ERROR);
      return;
    }
    final WopcFavoriteParam wopcFavoriteParam;
    // Malformed JSON, or a request without a param object, makes the constructor throw, and that
    // becomes PARAM_ERROR instead of reaching the bridge.
    try {
      wopcFavoriteParam = new WopcFavoriteParam(params);
    } catch (Exception e) {
      WindvaneUtils.callError(wvcontext, WopcError.ErrorType.PARAM_ERROR);
      return;
    }
    // Add and delete change the user's favorites, so the task starts only from the dialog's
    // onSuccess; if the dialog reports onError, the page receives USER_CANCEL.
    if ("addFavorites".equals(wopcFavoriteParam.api)) {
      String desc = "确定收藏该宝贝？";
      PromptDialog.getInstance().showDialog(context, "", desc, new PromptDialog.WopcDialogCallback() {

        @Override
        public void onSuccess() {
          new WopcFavoriteTask(wopcFavoriteParam, wvcontext).execute();
        }

        @Override
        public void onError() {
          WindvaneUtils.callError(wvcontext, WopcError.ErrorType.USER_CANCEL);
        }
      });
    } else if ("delFavorites".equals(wopcFavoriteParam.api)) {
      String desc = "确定取消收藏该宝贝？";
      PromptDialog.getInstance().showDialog(context, "", desc, new PromptDialog.WopcDialogCallback() {

        @Override
        public void onSuccess() {
          new WopcFavoriteTask(wopcFavoriteParam, wvcontext).execute();
        }

        @Override
        public void onError() {
          WindvaneUtils.callError(wvcontext, WopcError.ErrorType.USER_CANCEL);
        }
      });
    } else if ("checkFavorites".equals(wopcFavoriteParam.api)) {
      // checkFavorites only reads state, so it runs at once without a confirmation dialog.
      new WopcFavoriteTask(wopcFavoriteParam, wvcontext).execute();
    } else {
      // Any other api value is rejected here, including null when the api key is absent.
      WindvaneUtils.callError(wvcontext, WopcError.ErrorType.PARAM_ERROR);
    }
  }

  /**
   * Only api and the nested param.itemId are read, so other keys such as type or needPrompt have
   * no effect.
   */
  private class WopcFavoriteParam {
    public String api = "";
    public String itemid = "";

    public WopcFavoriteParam(String param) {
      JSONObject jo = JSONObject.parseObject(param);
      this.api = jo.getString("api");
      this.itemid = jo.getJSONObject("param").getString("itemId");
    }
  }

  /**
   * doInBackground performs the blocking client call, and onPostExecute, which AsyncTask runs on
   * the main thread, reports the result to the page.
   */
  private class WopcFavoriteTask extends AsyncTask<Void, Void, CommonResponse<String>> {
    private WopcFavoriteParam wopcParam;

    private WVCallBackContext wvcontext;

    public WopcFavoriteTask(WopcFavoriteParam wopcFavoriteParam, WVCallBackContext wvcontext) {
      this.wopcParam = wopcFavoriteParam;
      this.wvcontext = wvcontext;
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected CommonResponse<String> doInBackground(Void... params) {
      // Stays null when api matches none of the three names, and onPostExecute turns a null result
      // into COMMON_ERROR.
      CommonResponse<String> response = null;
      // 加收藏
      if (wopcParam.api.equals("addFavorites")) {
        AddCollectClient.AddCollectParams addCollectParams = new AddCollectClient.AddCollectParams(wopcParam.itemid);
        AddCollectClient addCollectClient = new AddCollectClient(addCollectParams);
        response = addCollectClient.execute();
      } else if (wopcParam.api.equals("delFavorites")) {
        DelCollectCilent.DelCollectParams delCollectParams = new DelCollectCilent.DelCollectParams(wopcParam.itemid);
        DelCollectCilent delCollectCilent = new DelCollectCilent(delCollectParams);
        response = delCollectCilent.execute();
      } else if (wopcParam.api.equals("checkFavorites")) {
        CheckCollectClient.CheckCollectParams checkCollectParams = new CheckCollectClient.CheckCollectParams(
            wopcParam.itemid);
        CheckCollectClient checkCollectClient = new CheckCollectClient(checkCollectParams);
        response = checkCollectClient.execute();
      }
      return response;
    }

    @Override
    protected void onPostExecute(CommonResponse<String> wopcResponse) {

      //错误回调
      if (null == wopcResponse) {
        // A null response becomes a generic error, while a failed response forwards the server's
        // errorCode and errorMsg unchanged.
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
      // The response's data string is set on a WopcApiResult with no further processing here
      // before the success callback fires.
      WopcApiResult wopcApiResult = new WopcApiResult();
      wopcApiResult.setData(successMsg);
      WVUtils.callWVOnSuccess(wvcontext, wopcApiResult);
    }

  }

  private static class WopcItemFavoritePluginHolder {
    public static WopcFavoritePlugin instance = new WopcFavoritePlugin();
  }

}
