/*
 * Holds the server-supplied order templates in static caches and hands them to callers by key. A
 * caller passes the parsed JSON to isValidTemplate, which parses each of the five TEMPLATE_KEY
 * entries into a Templates object and replaces the raw template map. updateTemplateMap must then
 * run so that getViewTemplateMap sees the new data, because it rebuilds the code-indexed caches
 * for outterurl, suborderop, orderop and batchop from that raw map. Tab data comes from
 * TemplateTools when the singleton is built and is kept apart from the server templates. Every
 * cache is static, so it outlives the instance until free clears it and drops the singleton.
 */
package com.taobao.order.template;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.order.template.event.BaseEvent;
import com.taobao.order.template.event.EventTemplate;
import com.taobao.order.utils.OrderProfiler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TemplateManager {

    /**
     * Created lazily under the class lock in getTemplateManager, and reset to null by free so that
     * the next call builds a new instance and reloads the tabs.
     */
    private static TemplateManager mTemplateManager = null;
    private static final String TAG = TemplateManager.class.getSimpleName();
    /**
     * 后台返回TemplateModel的名称集合
     */
    public static final String[] TEMPLATE_KEY = {"outterurl", "event", "suborderop",
                                     "orderop", "batchop"};

    //templates原始数据对应的Templates
    private static Map<String, Templates> mTemplatesMap = new HashMap<String, Templates>();
    //缓存templates中的订单级别的主操作
    private static Map<String,BasicInfo> mOrderOp = new HashMap<String,BasicInfo>();
    //缓存templates中的outerurls
    private static Map<String,BasicInfo> mOuterUrl = new HashMap<String,BasicInfo>();
    //缓存templates中的子订单级别的主操作
    private static Map<String,BasicInfo> mSubOrderOp = new HashMap<String,BasicInfo>();
    //缓存templates中的批量操作
    private static Map<String,BasicInfo> mBatchOp = new HashMap<String,BasicInfo>();

    //缓存tabs原始数据
    private static Map<String,BasicInfo> mTabs = new HashMap<String,BasicInfo>();
    /**
     * Filled by TemplateTools.getTabsList; mTabs is derived from this same list through
     * TemplateTools.getTabsMap.
     */
    private static ArrayList<BasicInfo> mTabLists = new ArrayList<BasicInfo>();

    /**
     * 获取模板管理器(单例)
     */
    public synchronized static TemplateManager getTemplateManager(){
        if(null == mTemplateManager){
            mTemplateManager = new TemplateManager();
        }
        return mTemplateManager;
    }

    private TemplateManager(){
        // Tabs are loaded here, so after free the next getTemplateManager call loads them again.
        initTabs();
    }

    /**
     * 初始化tabs缓存数据
     **/
    private void initTabs(){
        // Loads only when the list is null or empty, so a non-empty list already in the static
        // field is reused as it is.
        if(null == mTabLists || mTabLists.isEmpty() ){
            //解析tabs模板
            mTabLists = TemplateTools.getTabsList();
            mTabs = TemplateTools.getTabsMap(mTabLists);
        }
    }

    private boolean isEmptyTemplates(){
        return (null == mTemplatesMap || mTemplatesMap.isEmpty());
    }

    /**
     * 根据保存key值，取出对应的list模板对象
     * @param templateKey 要获取的模板key
     * @return  BasicInfo模板对象list视图列表
     */
    public ArrayList<BasicInfo> getViewTemplate(String templateKey) {
    	Templates tmps = null;
        ArrayList<BasicInfo> templates = null;
        if(!TextUtils.isEmpty(templateKey)){

            // "tabs" is handled apart from TEMPLATE_KEY because tab data never enters
            // mTemplatesMap; the shared list object itself is returned.
            if("tabs".equals(templateKey)){
                 templates = mTabLists;
            }else {
                tmps = mTemplatesMap.get(templateKey);
                // Any key whose stored template is not a BasicTemplate, or that is absent, gives
                // null.
                if(tmps instanceof BasicTemplate){
                    templates = ((BasicTemplate)tmps).templates;
                }
            }
        }
        return templates;
    }

    /**
     * 转换BasicInfo视图列表为map,方便根据标识码取对应Info对象
     * @param templateKey 要转换的模板key
     * @return Map   模板Map映射视图
     */
    private Map<String,BasicInfo> getNewTemplateMap(String templateKey){
        Templates tmps = null;
        ArrayList<BasicInfo> viewTemplates = null;
        // Returns null when nothing is loaded or the key is absent; updateTemplateMap assigns that
        // null straight into the matching cache.
        if(!isEmptyTemplates() && !TextUtils.isEmpty(templateKey)
        		&& mTemplatesMap.containsKey(templateKey) ) {
            Map<String,BasicInfo> templatesMap = new ConcurrentHashMap<String,BasicInfo>();
            tmps = mTemplatesMap.get(templateKey);
            if(tmps instanceof BasicTemplate){

                viewTemplates = ((BasicTemplate)tmps).templates;
                // Entries that are null or have an empty code are skipped. If two entries share a
                // code, the later one in the list replaces the earlier one, so codes "pay" then
                // "pay" keep the second entry.
                for(BasicInfo info : viewTemplates){
                    if(info != null && !TextUtils.isEmpty(info.code)){
                        templatesMap.put(info.code, info);
                    }
                }
            }

            return templatesMap;
        }
        return null;
    }


    /**
     * 获取map形式的视图模板
     * @param templateKey 要取的模板type
     * @return 模板Map映射视图
     */
    public Map<String,BasicInfo> getViewTemplateMap(String templateKey){
        Map<String,BasicInfo> mapInfo = null;
        if(!TextUtils.isEmpty(templateKey)){
            // Each key is routed to a prebuilt cache, which reflects only the last
            // updateTemplateMap call. "event" (TEMPLATE_KEY[1]) and unknown keys fall through and
            // return null.
            if("tabs".equals(templateKey)){
                mapInfo = mTabs;
            }else if(TEMPLATE_KEY[0].equals(templateKey)){
                mapInfo = mOuterUrl;
            }else if(TEMPLATE_KEY[2].equals(templateKey)){
                mapInfo = mSubOrderOp;
            }else if(TEMPLATE_KEY[3].equals(templateKey)){
                mapInfo = mOrderOp;
            }else if(TEMPLATE_KEY[4].equals(templateKey)){
                mapInfo = mBatchOp;
            }
        }
        return mapInfo;
    }

    /**
     * 根据事件id获取相应控制事件对象
     * @param strEventId 要取的事件id
     * @return 产生的event操作事件
     */
    public BaseEvent getEventByEventId(String strEventId){
        BaseEvent event = null;

        if(!TextUtils.isEmpty(strEventId)){
            // Every failing case is logged and returns null; the lookup itself is delegated to
            // EventTemplate.getEvent.
            if(!isEmptyTemplates() && mTemplatesMap.containsKey("event")){
                Templates tmps = mTemplatesMap.get("event");
                if(tmps instanceof EventTemplate){
                    event = ((EventTemplate)tmps).getEvent(strEventId);
                }else{
                    OrderProfiler.e(TAG, "getEventByEventId no eventId:"+strEventId);
                }
            }else{
                OrderProfiler.e(TAG, "getEventByEventId no event map");
            }
        }
        return event;
    }
    
    /**
     * On success mTemplatesMap already holds the new templates, but the four lookup caches stay
     * stale until updateTemplateMap is called. On failure the raw map and those caches are
     * emptied, and the tab caches are left alone.
     */
    public boolean isValidTemplate(JSONObject jsonDataObj){
    	
    	boolean bValidTemplate = false;
    	
    	if(null == jsonDataObj){
    		OrderProfiler.e(TAG, "template String is null");
    		
    	}else if(isValidContent(jsonDataObj)){
    		bValidTemplate = true;
    		
    	}else{
    		OrderProfiler.e(TAG, "template lack content");
    		mTemplatesMap.clear();
            mOuterUrl.clear();
            mSubOrderOp.clear();
            mOrderOp.clear();
            mBatchOp.clear();
    	}
    	
    	return bValidTemplate;
    }
    
    /**
     * True only when all four lookup caches are non-empty and an event template is stored, so it
     * should be checked after updateTemplateMap.
     */
    public boolean isValidInstance(){
    	boolean bValid = false;
        if(mOuterUrl.size() > 0 && mSubOrderOp.size() > 0 && mOrderOp.size() > 0 &&
                        mBatchOp.size() > 0 && mTemplatesMap.size() > 0 && mTemplatesMap.containsKey("event")
                        && mTemplatesMap.get("event") != null){
        	bValid = true;
        }
        
        return bValid;
    }
    
    /**
     * 解析templates字段的json串,用解析结果更新当前实例的templates列表,
     * 并检查模板是否完整
     * @param jsonDataObj 内容格式对应fastjson json对象
     */
    private boolean isValidContent(JSONObject jsonDataObj){
    	boolean bValid = false;
    	
    	// A fresh map is filled so that a parse exception leaves the current templates untouched.
    	// ConcurrentHashMap rejects null values, which is why a null parse result is skipped
    	// below.
    	Map<String,Templates> newTemplateMap = new ConcurrentHashMap<String,Templates>();
    	
        try {
        	//解析原始数据到templates当中
        	Templates tmp;
            for (int i = 0; i < TEMPLATE_KEY.length; i++) {
            	if (jsonDataObj.containsKey(TEMPLATE_KEY[i])) {
            		//event的格式是templates:{},
            		if (TEMPLATE_KEY[i].equals(TEMPLATE_KEY[1])) {
            			tmp = EventTemplate.parseTemplate(jsonDataObj.getJSONObject(TEMPLATE_KEY[i]));

            		}
            		//其他按BasicTemplate解析
            		else {
            			tmp = jsonDataObj.getObject(TEMPLATE_KEY[i], BasicTemplate.class);
            		}

                    if(tmp != null){
                    	newTemplateMap.put(TEMPLATE_KEY[i], tmp);
                    }
                }
            }
            
            //看看这些模板是否完整,缺一个就认为是异常 tag
            mTemplatesMap = newTemplateMap;
            boolean bLack = false;
            // Stops at the first missing key in TEMPLATE_KEY order. For example, if orderop and
            // batchop are both missing, only "orderop" is logged. The incomplete map has already
            // replaced mTemplatesMap at this point.
            for(int i = 0; i < TEMPLATE_KEY.length; i++){
            	if(!mTemplatesMap.containsKey(TEMPLATE_KEY[i])){
            		bLack = true;
            		OrderProfiler.e(TAG,"template lack "+TEMPLATE_KEY[i]);
            		break;
            	}
            }
            
            
            if(!bLack){
            	bValid = true;
            }

        } catch (Exception e) {
             // An exception inside the parse loop skips the assignment above, so mTemplatesMap
             // keeps its old content until the caller clears it.
             OrderProfiler.e(TAG,"updateTemplateMapByJson parse json exception");
        }
        
        return bValid;
    }

    /**
     * Each cache is rebuilt from mTemplatesMap as a new map object. A key missing there leaves
     * that cache null instead of empty.
     */
    public void updateTemplateMap(){

        mOuterUrl = getNewTemplateMap(TEMPLATE_KEY[0]);
        mSubOrderOp = getNewTemplateMap(TEMPLATE_KEY[2]);
        mOrderOp = getNewTemplateMap(TEMPLATE_KEY[3]);
        mBatchOp = getNewTemplateMap(TEMPLATE_KEY[4]);

    }


    /**
     * 清理所缓存的templates对象和tabs对象
     */
    public static void free(){
        if(mTemplatesMap != null){
            mTemplatesMap.clear();
        }
        if(mOuterUrl !=  null){
            mOuterUrl.clear();
        }
        if(mSubOrderOp !=  null){
            mSubOrderOp.clear();
        }
        if(mOrderOp !=  null){
            mOrderOp.clear();
        }
        if(mBatchOp !=  null){
            mBatchOp.clear();
        }
        if(mTabs != null){
            mTabs.clear();
        }
        if(mTabLists != null){
            mTabLists.clear();
        }

        mTemplateManager = null;
    }
}
