/*
 * Wraps one DinamicX engine for the live home feed, set up for the "live" scene with custom
 * widgets, event handlers and a download listener. Callers get the shared instance and call
 * inflateView. That method renders right away from a template the engine already has and, unless
 * that template equals the requested one, queues the request by template name and starts a
 * download. bindData renders feed data into an inflated root view, and both steps report success
 * or failure to AppMonitor. destroy clears the queue and drops the instance, so the next
 * getInstance builds a fresh engine.
 */
package com.taobao.taolivehome.dinamicx.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.DXError;
import com.taobao.android.dinamicx.DXResult;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.notification.IDXNotificationListener;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;
import com.taobao.taolive.dinamicext.dinamicx.DXTBLFavorViewWidgetNode;
import com.taobao.taolive.dinamicext.dinamicx.DXTBLImageViewWidgetNode;
import com.taobao.taolive.dinamicext.dinamicx.DXTBLMaskViewWidgetNode;
import com.taobao.taolive.dinamicext.dinamicx.DXTBLTextViewWidgetNode;
import com.taobao.taolive.dinamicext.dinamicx.DXUbeeTapEventHandler;
import com.taobao.taolive.uikit.utils.StringUtil;
import com.taobao.taolivehome.dinamic.model.DinamicTemplateDataObject;
import com.taobao.taolivehome.dinamic.sdk.ITemplateInflateListener;
import com.taobao.taolivehome.dinamicx.DXTblScrollExposeEventHandler;
import com.taobao.taolivehome.dinamicx.TBLDinamicXCommonClickHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DinamicXSDKManager {

  private static final String TAG = DinamicXSDKManager.class.getSimpleName();
  /**
   * Created in the constructor and set to null by onDestroy; every rendering and download method
   * goes through it.
   */
  private DinamicXEngine mDinamicXEngine;
  private static DinamicXSDKManager s_instance = null;
  /**
   * Set once preDownloadTemplate has started a download; only onDestroy clears it.
   */
  private boolean mPreDownloaded = false;
  private TBLiveTemplateDownloadCallback mDownloadCallback;

  /**
   * Creates the shared instance lazily on first call; after destroy it returns a new instance with
   * a new engine.
   */
  public static DinamicXSDKManager getInstance() {
    if (s_instance == null) {
      s_instance = new DinamicXSDKManager();
    }
    return s_instance;
  }

  /**
   * Releases the pending requests and the engine of the current instance, then forgets the
   * instance.
   */
  public static void destroy() {
    if (s_instance != null) {
      s_instance.onDestroy();
    }
    s_instance = null;
  }

  /**
   * Registration runs once per instance, before any view is created, and the download callback is
   * kept in a field so inflateView can queue requests on it.
   */
  private DinamicXSDKManager() {
    // engine scene identifier for the live business
    DXEngineConfig config = new DXEngineConfig("live");
    mDinamicXEngine = new DinamicXEngine(config);

    mDinamicXEngine.registerWidget(-7110052843691275924L, new DXTBLImageViewWidgetNode.Builder());
    mDinamicXEngine.registerWidget(-8385406434993395833L, new DXTBLFavorViewWidgetNode.Builder());
    mDinamicXEngine.registerWidget(-1112551920354485228L, new DXTBLMaskViewWidgetNode.Builder());
    mDinamicXEngine.registerWidget(-751409426283369939L, new DXTBLTextViewWidgetNode.Builder());

    mDinamicXEngine.registerEventHandler(10220236261038765L, new TBLDinamicXCommonClickHandler());
    mDinamicXEngine.registerEventHandler(-6205022973436000204L, new DXTblScrollExposeEventHandler());
    mDinamicXEngine.registerEventHandler(DXUbeeTapEventHandler.DX_EVENT_UBEETAP, new DXUbeeTapEventHandler());

    mDownloadCallback = new TBLiveTemplateDownloadCallback();
    mDinamicXEngine.registerNotificationListener(mDownloadCallback);
  }

  private void onDestroy() {
    mPreDownloaded = false;
    if (mDownloadCallback != null) {
      mDownloadCallback.onDestroy();
    }
    mDownloadCallback = null;
    mDinamicXEngine = null;
  }

  /**
   * Does nothing when the template, the listener or the template name is missing. The item built
   * from the Android URL, the name and the version (parsed to a long) is the key for both the
   * cache lookup and the download.
   */
  public void inflateView(DinamicTemplateDataObject template, Object data, Context context, ViewGroup parent, ITemplateInflateListener listener) {
    if (template == null || listener == null || TextUtils.isEmpty(template.name)) {
      return;
    }
    DXTemplateItem dxTemplateItem = new DXTemplateItem();
    dxTemplateItem.templateUrl = template.url4Android;
    dxTemplateItem.name = template.name;
    dxTemplateItem.version = StringUtil.parseLong(template.version4Android);

    // fetchTemplate gives a template the engine already holds, which may differ from the requested
    // one; null means none, so the code goes straight to queuing and downloading.
    DXTemplateItem cachedItem = mDinamicXEngine.fetchTemplate(dxTemplateItem);
    if (cachedItem != null) {
      DXResult<DXRootView> result = mDinamicXEngine.createView(context, cachedItem);

      // On failure the listener is told and two alarms are recorded with the template name; on
      // success the data is bound before the listener receives the view, so it gets a filled view.
      if (result.hasError()) {
        listener.onInflateFail();
        DXError dxError = result.getDxError();
        String args = "templateName=" + dxTemplateItem.name;
        AppMonitor.Alarm.commitFail("taoliveDinamicX", "createView", args, "createViewError", dxError.toString());
        AppMonitor.Alarm.commitFail("taoliveFeedList", "dynamic_createviewV3", args, "",
            dxError.toString());
      } else {
        AppMonitor.Alarm.commitSuccess("taoliveFeedList", "dynamic_createviewV3");
        bindData(result.result, data);
        listener.onInflateSuccess(result.result);
      }

      // Only an exact match ends here; a different cached item still leads to queuing and a
      // download, so the same listener is also queued.
      if (cachedItem.equals(dxTemplateItem)) {
        //这个不需要更新版本
        return;
      }
    }

    // The request is queued under the template name before the download starts, and several
    // requests for one name share a list.
    if (mDownloadCallback != null) {
      mDownloadCallback.addCallback(dxTemplateItem.name, new CallbackItem(template, data, context, parent, listener));
    }

    downloadTemplate(dxTemplateItem);
  }

  /**
   * The engine's download call takes a list, so the single item is wrapped in one.
   */
  private void downloadTemplate(DXTemplateItem templateItem) {
    List<DXTemplateItem> templateList = new ArrayList<>();
    templateList.add(templateItem);
    mDinamicXEngine.downLoadTemplates(templateList);
  }

  /**
   * Runs at most once per instance. A null or empty list returns without setting the flag, so a
   * later call with templates still downloads.
   */
  public void preDownloadTemplate(List<DXTemplateItem> templateList) {
    if (mPreDownloaded || templateList == null || templateList.isEmpty()) {
      return;
    }

    mDinamicXEngine.downLoadTemplates(templateList);
    mPreDownloaded = true;

  }

  public boolean isAlreadyPreDownload() {
    return mPreDownloaded;
  }

  /**
   * Only a HashMap is handled; its "data" entry must be a JSONObject and rootView a DXRootView,
   * since both are cast. Any other data type is ignored, with no rendering and no report.
   */
  public void bindData(View rootView, Object data) {
    if (data instanceof HashMap) {
      HashMap<String, Object> itemMap = (HashMap<String, Object>) data;
      DXResult<DXRootView> renderResult = mDinamicXEngine.renderTemplate((DXRootView) rootView, (JSONObject) itemMap.get("data"));
      if (renderResult.hasError()) {
        DXError dxError = renderResult.getDxError();
        AppMonitor.Alarm.commitFail("taoliveDinamicX", "bindData", "null", "bindDataError", dxError.toString());
        AppMonitor.Alarm.commitFail("taoliveFeedList", "dynamic_binddataV3", "",
            dxError.toString());
      } else {
        AppMonitor.Alarm.commitSuccess("taoliveFeedList", "dynamic_binddataV3");
      }

    }
  }

  /**
   * True only for a non-empty string ending in ".zip": "card.zip" gives true, while "card.json" or
   * an empty string gives false.
   */
  public static boolean isDinamicX(String templateString) {
    return TextUtils.isEmpty(templateString) ? false : templateString.endsWith(".zip");
  }

  /**
   * Holds inflate requests waiting on template downloads, and is registered with the engine as its
   * notification listener.
   */
  class TBLiveTemplateDownloadCallback implements IDXNotificationListener {

    // pending inflate requests, keyed by template name
    ConcurrentHashMap<String, ArrayList<CallbackItem>> mCallbacks = new ConcurrentHashMap<>();

    /**
     * Empties the map and then drops it; called from the manager's onDestroy.
     */
    void onDestroy() {
      if (mCallbacks != null) {
        mCallbacks.clear();
      }
      mCallbacks = null;
    }

    /**
     * Ignores an empty name or a null item. It creates the list for a name on first use and
     * appends, so duplicate requests are all kept, in order.
     */
    void addCallback(String templateName, CallbackItem callbackItem) {
      if (TextUtils.isEmpty(templateName) || callbackItem == null) {
        return;
      }
      ArrayList<CallbackItem> callbackItemList = mCallbacks.get(templateName);
      if (callbackItemList == null) {
        callbackItemList = new ArrayList<>();
        mCallbacks.put(templateName, callbackItemList);
      }
      callbackItemList.add(callbackItem);

    }

  }

  /**
   * Captures the arguments of one inflateView call, stored per template name while a download is
   * pending.
   */
  class CallbackItem {
    DinamicTemplateDataObject template;
    Object data;
    Context context;
    ViewGroup parent;
    ITemplateInflateListener listener;

    CallbackItem(DinamicTemplateDataObject template, Object data, Context context, ViewGroup parent, ITemplateInflateListener listener) {
      this.template = template;
      this.data = data;
      this.context = context;
      this.parent = parent;
      this.listener = listener;
    }
  }
}
