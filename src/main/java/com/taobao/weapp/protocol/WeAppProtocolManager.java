/*
 * Turns a page or protocol, given either as JSON text or as a built object, into the WeAppProtocol
 * that the engine renders. Each parse and setter method stores its input in a field. parse() then
 * resolves the fields in a fixed order: protocol object, page object, page JSON, protocol JSON,
 * and last component JSON. When page JSON lacks its pageView or its view, parse fills them from
 * the engine's page cache and writes complete pages back. The result stays in mProtocolObject, so
 * later parse calls return it unchanged until setProtocol or setProtocolObject replaces it.
 */
package com.taobao.weapp.protocol;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weapp.WeAppConfig;
import com.taobao.weapp.WeAppEngine;
import com.taobao.weapp.data.dataobject.WeAppComponentDO;
import com.taobao.weapp.data.dataobject.WeAppMenuDO;
import com.taobao.weapp.utils.ConfigUtils;
import com.taobao.weapp.utils.WeAppJsonUtils;
import com.taobao.weapp.utils.WeAppLogUtils;

import java.util.List;
import java.util.Map;

/**
 * 新协议的管理器
 *
 */
public class WeAppProtocolManager {

    protected WeAppEngine mEngine;

    /**
     * Raw protocol JSON; parse reads it only when no object is held and no page JSON is set.
     */
    protected String mProtocolJsonStr;
    protected WeAppProtocol mProtocolObject;

    protected String mPageJsonStr;
    /**
     * Page wrapper whose pageView becomes the protocol; parse may fill it from mPageJsonStr.
     */
    protected WeAppPage mPageObject;


    /**
     * Single component JSON, the last fallback in parse, wrapped in a new WeAppProtocol as its
     * view.
     */
    protected String mComponentJsonStr;

    /**
     * 构造方法
     * @param engine
     */
    public WeAppProtocolManager(WeAppEngine engine) {
        mEngine = engine;
    }

    /**
     * 直接解析新协议接口，有字符串
     * @param protocolString 新协议字符串
     */
	public WeAppProtocol parseProtocol(String protocolString) {
		// parse returns any protocol or page object already held, so a new string takes effect
		// only while mProtocolObject and mPageObject are both null.
		mProtocolJsonStr = protocolString;

		return parse();
	}

    public WeAppProtocol parseProtocol(WeAppProtocol protocol) {
		// A non-null protocol comes straight back from parse; null falls through to the other
		// sources.
		mProtocolObject = protocol;

		return parse();

    }

    public WeAppProtocol parsePage(String pageStr) {
        mPageJsonStr = pageStr;
        return parse();
    }

    public WeAppProtocol parsePage(WeAppPage page) {
        mPageObject = page;
        return parse();
    }

    public WeAppProtocol parse(){
        if(mProtocolObject != null){
            return mProtocolObject;
        }
        // A page object hands over its pageView as the protocol; a page whose pageView is null
        // makes parse return null.
        if(mPageObject != null){
            mProtocolObject = mPageObject.pageView;
            return mPageObject.pageView;
        }
        try{
            // The three string sources form an else-if chain, so page JSON shadows protocol JSON,
            // and both shadow component JSON.
            if(!TextUtils.isEmpty(mPageJsonStr)){
                long tpl = 0;
                if (WeAppConfig.timeTraceOpen) {
                    tpl = System.currentTimeMillis();
                }
                mPageObject = WeAppJsonUtils.fromJson(mPageJsonStr, WeAppPage.class);
                if(WeAppConfig.timeTraceOpen && ConfigUtils.isApkDebugable()){
                    WeAppLogUtils.print("WeAppPageCache parse mtop request uset time:" + String.valueOf(System.currentTimeMillis() - tpl));
                }
                // Without an engine the parsed page is stored but not turned into the protocol
                // here. This call then returns null, while a later parse takes its pageView
                // through the mPageObject branch.
                if(mPageObject != null && mEngine != null){
                    // 缓存有效时，把引擎参数中的page和userId写入data的_we_request
                    if(mEngine.isCacheValid()){
                        Map<String, ?> otherParams = mEngine.getOtherParams();
                        Object page = otherParams.get("page");
                        Object userId = otherParams.get("userId");
                        if(page != null && userId != null
                                && mPageObject.pageView != null && mPageObject.pageView.data != null){
                            JSONObject reqVersionObj = new JSONObject();
                            reqVersionObj.put("page", page);
                            reqVersionObj.put("userId", userId);
                            mPageObject.pageView.data.put("_we_request", reqVersionObj);
                        }
                    }
                    // With no pageView at all, the whole pageView comes from the cached page JSON;
                    // this branch writes nothing back to the cache.
                    if (mPageObject.pageView == null) {
                        String cacheData = mEngine.getPageCache();
                        WeAppPage cacheObj = WeAppJsonUtils.fromJson(cacheData, WeAppPage.class);
                        if (cacheObj != null) {
                            mPageObject.pageView = cacheObj.pageView;
                        }
                    } else if (mPageObject.pageView.view == null) {
                        if (WeAppConfig.timeTraceOpen) {
                            tpl = System.currentTimeMillis();
                        }
                        String cacheData = mEngine.getPageCache();
                        if (WeAppConfig.timeTraceOpen && ConfigUtils.isApkDebugable()) {
                            WeAppLogUtils.print("WeAppPageCache get cache from native use time:"
                                    + (System.currentTimeMillis() - tpl));
                        }
                        if (WeAppConfig.timeTraceOpen) {
                            tpl = System.currentTimeMillis();
                        }
                        WeAppPage cacheObj = WeAppJsonUtils.fromJson(cacheData, WeAppPage.class);
                        if (WeAppConfig.timeTraceOpen && ConfigUtils.isApkDebugable()) {
                            WeAppLogUtils.print("WeAppPageCache parse cache:"
                                    + (System.currentTimeMillis() - tpl));
                        }
                        if(cacheObj != null && cacheObj.pageView != null && cacheObj.pageView.view != null){
                            mPageObject.pageView.view = cacheObj.pageView.view;
                            if(mPageObject.pageView.errorView == null){
                                mPageObject.pageView.errorView = cacheObj.pageView.errorView;
                            }
                            if(mPageObject.pageView.menus == null){
                                mPageObject.pageView.menus = cacheObj.pageView.menus;
                            }
                            if(mPageObject.pageView.innerRefs == null){
                                mPageObject.pageView.innerRefs = cacheObj.pageView.innerRefs;
                            }
                            if(mPageObject.pageView.utParam == null){
                                mPageObject.pageView.utParam = cacheObj.pageView.utParam;
                            }
                            if (WeAppConfig.timeTraceOpen) {
                                tpl = System.currentTimeMillis();
                            }
                            // The merged page is written back so the cache holds the combined
                            // object. When the cache has no view, nothing is merged or stored and
                            // the protocol keeps a null view.
                            mEngine.putPageToCache(mPageObject);
                            if (WeAppConfig.timeTraceOpen && ConfigUtils.isApkDebugable()) {
                                WeAppLogUtils.print("WeAppPageCache put cache use time:"
                                        + (System.currentTimeMillis() - tpl));
                            }
                        }
                    } else {
                        // A page that already has its view replaces the cache with the raw JSON
                        // exactly as received.
                        mEngine.putPageToCache(mPageJsonStr);
                    }
                    // If the cache could not supply a missing pageView, this is null and the check
                    // below makes parse return null.
                    mProtocolObject = mPageObject.pageView;
                }
            }else if(!TextUtils.isEmpty(mProtocolJsonStr)) {
                mProtocolObject = WeAppJsonUtils.fromWeAppProtocol(mProtocolJsonStr);
            }else if(!TextUtils.isEmpty(mComponentJsonStr)){
                WeAppComponentDO view = WeAppJsonUtils.fromJson(mComponentJsonStr, WeAppComponentDO.class);
                if (view != null) {
                    mProtocolObject = new WeAppProtocol();
                    mProtocolObject.view = view;
                }
            }
        }catch(Exception e){
            WeAppLogUtils.debug(this.getClass().getSimpleName(),"parse protocol failed,exceptions is "+e.getLocalizedMessage());
            return null;
        }

        // Also reached when every source is null or empty, so parse returns null rather than an
        // empty protocol.
        if(mProtocolObject == null){
            if (ConfigUtils.isApkDebugable()) {
                WeAppLogUtils.debug(this.getClass().getSimpleName(),"parse protocol failed,bacause the protocol is null or invalid");
            }
            return null;
        }

        return mProtocolObject;
    }

    public WeAppProtocol getProtocol(){
		return mProtocolObject;
	}

    public void setProtocol(WeAppProtocol protocol){
        mProtocolObject = protocol;
    }

	public String getProtocolString(){
		return mProtocolJsonStr;
	}

    public List<WeAppMenuDO> getMenus() {
        return mProtocolObject == null ? null : mProtocolObject.menus;
    }


    /**
     * 获取title
     */
    public String getTitle() {
        return mProtocolObject == null ? null : mProtocolObject.title;
    }

    /**
     * 销毁操作
     */
    public void destroy() {
		// Only the JSON strings are cleared; mProtocolObject and mPageObject remain, so parse
		// afterwards still returns the earlier result.
		mPageJsonStr = null;
		mProtocolJsonStr = null;
    }

    public void setProtocolJsonStr(String jsonStr){
        mProtocolJsonStr = jsonStr;
    }

    public void setProtocolObject(WeAppProtocol object){
        mProtocolObject = object;
    }

    public void setPageJsonStr(String jsonStr){
        mPageJsonStr = jsonStr;
    }

    public void setPageObject(WeAppPage object){
        mPageObject = object;
    }

    public WeAppPage getPage(){
        return mPageObject;
    }

    public String getPageJsonStr(){
        return mPageJsonStr;
    }


    /**
     * 设置component的jsonStr串
     * @param componentJsonStr
     */
    public void setComponentJsonStr(String componentJsonStr){
        // Used by parse only when no object is held and neither page JSON nor protocol JSON is
        // set.
        mComponentJsonStr = componentJsonStr;
    }
}
