/*
 * Static helpers that build an ActionParam and hand it to a new ActionProxy. Overloads that take a
 * list wrap the URIs into a JSON object {"action": [...]} via getActionParam, while the
 * single-string callAction forms pass the URI unchanged. They differ only in the async flag,
 * whether an intent result is requested, the callback (an empty one when none is given) and the
 * optional object parameter. The overloads that take an EgoAccount read the lid from
 * account.getAccount(), so a null account throws NullPointerException.
 */
package com.alibaba.mobileim.gingko.plugin.action;

import android.content.Context;
import android.content.Intent;

import com.alibaba.mobileim.channel.EgoAccount;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionUtils {
    
    
    /**
     * 支持传入list<uri>，异步执行
     * @param context
     * @param actions
     * @param account
     */
    public static void callActions(final Context context, List<String> actions,final EgoAccount account){
        // A null or empty list does nothing. The empty callback is non-null, so ActionProxy keeps
        // returnIntent false instead of resetting it.
        if(actions!=null && actions.size()>0){
            ActionParam ap = new ActionParam();
            ap.setAsync(true);
            ap.setContext(context);
            ap.setReturnIntent(false);
            ap.setUri(getActionParam(actions));
            ap.setLid(account.getAccount());
            ActionProxy.getInstance().callAction(ap,new IActionCallback() {
                @Override
                public void onSuccessResultIntent(int requestCode,
                        Intent result) {
                }
                
                @Override
                public void onSuccess(Map<String, Object> outObj) {
                }
                
                @Override
                public void onError(int code, String info) {
                }
            });
        }
    }
    
    /**
     * @param context
     * @param action
     * @param account
     * @param objectParam 该参数会在action里面的request方法中，原值为传入
     */
    public static void callSingleAction(final Context context, String action,final EgoAccount account,Object objectParam){
        // The list always holds exactly this one action, so the size check that follows always
        // passes.
        List<String> actions = new ArrayList<String>();
        actions.add(action);
        if(actions!=null && actions.size()>0){
            ActionParam ap = new ActionParam();
            ap.setAsync(true);
            ap.setContext(context);
            ap.setReturnIntent(false);
            ap.setUri(getActionParam(actions));
            // A non-null object parameter makes ActionBridge look for a handler method taking
            // (Context, Map, Object).
            ap.setObjectParam(objectParam);
            ap.setLid(account.getAccount());
            ActionProxy.getInstance().callAction(ap,new IActionCallback() {
                @Override
                public void onSuccessResultIntent(int requestCode,
                        Intent result) {
                }
                
                @Override
                public void onSuccess(Map<String, Object> outObj) {
                }
                
                @Override
                public void onError(int code, String info) {
                }
            });
        }
    }
    
    
    /**
     * 支持传入单个uri
     * @param context
     * @param action
     * @param account
     */
    public static void callSingleAction(final Context context, String action,final EgoAccount account){
        List<String> actions = new ArrayList<String>();
        actions.add(action);
        if(actions!=null && actions.size()>0){
            ActionParam ap = new ActionParam();
            ap.setAsync(true);
            ap.setContext(context);
            ap.setReturnIntent(false);
            ap.setUri(getActionParam(actions));
            ap.setLid(account.getAccount());
            ActionProxy.getInstance().callAction(ap,new IActionCallback() {
                @Override
                public void onSuccessResultIntent(int requestCode,
                        Intent result) {
                }
                
                @Override
                public void onSuccess(Map<String, Object> outObj) {
                }
                
                @Override
                public void onError(int code, String info) {
                }
            });
        }
    }
    
    
    /**
     * 支持传入单个uri
     * @param context
     * @param action
     * @param isAsync 是否异步执行
     * @param isReturnIntent 是否需要回调
     * @param account
     * @param cb
     */
    
    public static void callSingleAction(final Context context, String action,boolean isAsync, boolean isReturnIntent,final EgoAccount account,IActionCallback cb){
        // Caller controls both flags; if cb is null ActionProxy turns isReturnIntent off
        // regardless of the argument.
        List<String> actions = new ArrayList<String>();
        actions.add(action);
        if(actions!=null && actions.size()>0){
            ActionParam ap = new ActionParam();
            ap.setAsync(isAsync);
            ap.setContext(context);
            ap.setReturnIntent(isReturnIntent);
            ap.setUri(getActionParam(actions));
            ap.setLid(account.getAccount());
            ActionProxy.getInstance().callAction(ap,cb);
        }
    }
    
    
    /**
     * 支持传入单个uri
     * @param context
     * @param action
     * @param account
     * @param cb
     */
    public static void callSingleAction(final Context context, String action,final EgoAccount account,IActionCallback cb){
        // Always async and always asks for an intent result through cb.
        List<String> actions = new ArrayList<String>();
        actions.add(action);
        if(actions!=null && actions.size()>0){
            ActionParam ap = new ActionParam();
            ap.setAsync(true);
            ap.setContext(context);
            ap.setReturnIntent(true);
            ap.setUri(getActionParam(actions));
            ap.setLid(account.getAccount());
            ActionProxy.getInstance().callAction(ap,cb);
        }
    }
    
    /**
     * 支持传入list<uri>
     * @param context
     * @param actions
     * @param lid
     * @param cb
     */
    public static void callActions(final Context context, List<String> actions,final String lid,IActionCallback cb){
        // Takes the lid directly, so no EgoAccount is needed.
        if(actions!=null && actions.size()>0){
            ActionParam ap = new ActionParam();
            ap.setAsync(true);
            ap.setContext(context);
            ap.setReturnIntent(true);
            ap.setUri(getActionParam(actions));
            ap.setLid(lid);
            ActionProxy.getInstance().callAction(ap,cb);
        }
    }
    
    
    /**
     * 支持uri
     * @param context
     * @param uri
     * @param account
     * @param cb
     */
    public static void callAction(final Context context, String uri,final EgoAccount account,IActionCallback cb){
        // A null URI is ignored here; an empty one is passed on and dropped by ActionProxy.
        if(uri==null){
            return;
        }
        callAction(context,uri,account,cb,true);
    }
    
    
    /**
     * 支持uri
     * @param context
     * @param uri
     * @param account
     * @param cb
     * @param isAsync
     */
    public static void callAction(final Context context, String uri,final EgoAccount account,IActionCallback cb,boolean isAsync){
        if(uri==null){
            return;
        }
        // The URI is sent as given, not wrapped in the JSON action list.
        ActionParam ap = new ActionParam();
        ap.setAsync(isAsync);
        ap.setContext(context);
        ap.setReturnIntent(true);
        ap.setUri(uri);
        ap.setLid(account.getAccount());
        ActionProxy.getInstance().callAction(ap,cb);
    }
    
    
    /**
     * 支持传入list<uri>，异步执行
     * @param context
     * @param actions
     * @param account
     */
    public static void callAction(final Context context, List<String> actions,final EgoAccount account){
        // Same behaviour as callActions with an account: async, no intent result and an empty
        // callback.
        if(actions!=null && actions.size()>0){
            ActionParam ap = new ActionParam();
            ap.setAsync(true);
            ap.setContext(context);
            ap.setReturnIntent(false);
            ap.setUri(getActionParam(actions));
            ap.setLid(account.getAccount());
            ActionProxy.getInstance().callAction(ap,new IActionCallback() {
                @Override
                public void onSuccessResultIntent(int requestCode,
                        Intent result) {
                }
                
                @Override
                public void onSuccess(Map<String, Object> outObj) {
                }
                
                @Override
                public void onError(int code, String info) {
                }
            });
        }
    }
    
    
    
    /**
     * 支持传入list<uri>，异步执行
     * @param context
     * @param actions
     * @param account
     * @param cb
     */
    public static void callAction(final Context context, List<String> actions,final EgoAccount account,IActionCallback cb){
        // Async with an intent result delivered to cb; an empty list does nothing.
        if(actions!=null && actions.size()>0){
            ActionParam ap = new ActionParam();
            ap.setAsync(true);
            ap.setContext(context);
            ap.setReturnIntent(true);
            ap.setUri(getActionParam(actions));
            ap.setLid(account.getAccount());
            ActionProxy.getInstance().callAction(ap,cb);
        }
    }
    
    /**
     * Example: ["a", "b"] gives {"action":["a","b"]} and an empty list gives {"action":[]}. A
     * JSONException is printed and the object built so far is returned, and a null list throws
     * NullPointerException.
     */
    public static String getActionParam(List<String> actions) {
        JSONObject jo = new JSONObject();
        // 将action生成jsonarray
        JSONArray action = new JSONArray();
        try {
            for (int i = 0; i < actions.size(); i++) {
                action.put(i, actions.get(i));
            }
            jo.put("action", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }
    
    /**
     * Passes no callback, so ActionProxy also keeps the intent result off.
     */
    public static void callAction(final Context context, String uri,final EgoAccount account){
        if(uri==null){
            return;
        }
        ActionParam ap = new ActionParam();
        ap.setAsync(true);
        ap.setContext(context);
        ap.setReturnIntent(false);
        ap.setUri(uri);
        ap.setLid(account.getAccount());
        ActionProxy.getInstance().callAction(ap,null);
    }

}
