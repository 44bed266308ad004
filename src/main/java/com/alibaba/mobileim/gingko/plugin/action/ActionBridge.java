/*
 * Turns an action URL into a reflective method call on a handler object. getRequest parses the
 * URL: the scheme names the annotation family, the host names the handler, the path names the
 * method and the query gives string parameters. The public callMethod adds the lid and object
 * parameter and maps the scheme to an annotation class. The private callMethod then fetches the
 * handler from ActionRuleManager, resolves a method whose signature depends on whether a Context
 * and an object parameter are present, and requires that annotation before invoking. Every failure
 * path returns an empty ActionResult instead of throwing.
 */
package com.alibaba.mobileim.gingko.plugin.action;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ActionBridge {
	private static final String TAG = "ActionBridge";
	private static final String OPENIM_SCHEMA = "openim";
	private static final String WANGWANG_SCHEMA = "wangwang";
	private static final String WANGX_SCHEMA = "wangx";
	private static final String WANGXS_SCHEMA = "wangxs";
	private static final String WX_SCHEMA = "wx";
	private static final String WXTAB_SCHEMA = "wxtab";
	private static final String WEIXIN_SCHEMA = "weixin";
	private Context mContext;
	private ActionRuleManager mRuleManager;
	public void setContext(Context context) {
		mContext = context;
	}
	
	public Context getContext() {
		return mContext;
	}
	
	
	public ActionBridge(ActionRuleManager ruleManager) {
		mRuleManager = ruleManager;
	}

	/**
	 * Returns an empty ActionResult for an empty URL or a scheme outside the seven listed. The lid
	 * is added under "longuserid", so it replaces any value of that key taken from the query.
	 */
	public ActionResult callMethod(String url, ActionParam actionParam) {
		CallMethodContext context =  getRequest(url);
		if(context == null){
			return new ActionResult();
		}
		String lid = actionParam.getLid();
		if(!TextUtils.isEmpty(lid)){
			if(context.params!=null){
				context.params.put("longuserid", lid);
			}
		}
		if(actionParam.getObjectParam()!=null){
		    context.objectParam = actionParam.getObjectParam();
		}
		if(OPENIM_SCHEMA.equals(context.schema)){
			return callMethod(context,OPENIM.class);
		}else if(WANGWANG_SCHEMA.equals(context.schema)){
			return callMethod(context, WANGWANG.class);
		}else if(WX_SCHEMA.equals(context.schema)){
			return callMethod(context, WX.class);
		}else if(WXTAB_SCHEMA.equals(context.schema)){
			return callMethod(context, WXTAB.class);
		}else if(WEIXIN_SCHEMA.equals(context.schema)){
			return callMethod(context, WEIXIN.class);
		}else if(WANGX_SCHEMA.equals(context.schema)){
			return callMethod(context, WANGX.class);
		}else if(WANGXS_SCHEMA.equals(context.schema)){
			return callMethod(context, WANGXS.class);
		}
		return new ActionResult();
	}

	
	
	

	
	/**
	 * The signature searched for is (Context, Map, Object) when a context and an object parameter
	 * exist, (Context, Map) with only a context, and (Map) without a context. A lookup failure is
	 * logged and yields an empty result.
	 */
	private <T extends java.lang.annotation.Annotation> ActionResult callMethod(CallMethodContext context,Class<T> cls) {
		Object objectInstance = mRuleManager.getActionParser(context.objectName);
		if (objectInstance == null) {
			return new ActionResult();
		}

		try {
			Hack.HackedClass hackedClass = Hack.into(objectInstance.getClass()
					.getName());
			Hack.HackedMethod hackedMethod = null;
			if(mContext!=null){
				if(context.objectParam!=null){
					hackedMethod = hackedClass.method(context.methodName,
							Context.class, Map.class,Object.class);
				}else{
					hackedMethod = hackedClass.method(context.methodName,
							Context.class, Map.class);
				}
				
			}else{
				hackedMethod = hackedClass.method(context.methodName,
						Map.class);
			}
			
			Method method = hackedMethod.getMethod();

			// only methods carrying the schema's annotation may be called
			if (method.getAnnotation(cls) == null) {
				return new ActionResult();
			}

			Class<?>[] types = method.getParameterTypes();
			// The parameter types decide which invoker is used, and the instance and method are
			// handed over through the context fields.
			if (types.length == 1 && types[0] == Map.class) {
				context.classinstance = objectInstance;
				context.hackmethod = hackedMethod;
				return startCall(context);
			} else if (types.length >= 2 && types[0] == Context.class
					&& types[1] == Map.class) {
				context.classinstance = objectInstance;
				context.hackmethod = hackedMethod;
				return startCallWithContext(context);
			}
		} catch (Hack.HackDeclaration.HackAssertionException e) {
			Log.e(TAG, "callMethod: Object " + context.objectName
					+ " didn't found, or Method " + context.methodName
					+ " didn't found.");
		}
		return new ActionResult();
	}
	
	/**
	 * Clears the handed-over fields before invoking so the request context no longer refers to the
	 * handler; any return value that is not an ActionResult becomes an empty one.
	 */
	private ActionResult startCall(CallMethodContext context) {
		Object objectInstance = context.classinstance;
		Hack.HackedMethod hackedMethod = context.hackmethod;
		context.hackmethod = null;
		context.classinstance = null;

		Object retObject = hackedMethod.invoke(objectInstance, context.params);

		if (retObject instanceof ActionResult) {
			return (ActionResult) retObject;
		} else {
			return new ActionResult();
		}
	}

	
	/**
	 * Chooses the three-argument invoke exactly when objectParam is set, which matches the
	 * signature callMethod resolved when a context was present.
	 */
	private ActionResult startCallWithContext(CallMethodContext context) {
		Object objectInstance = context.classinstance;
		Hack.HackedMethod hackedMethod = context.hackmethod;
		Context c = context.mContext;
		context.mContext = null;
		context.hackmethod = null;
		context.classinstance = null;
		
		Object retObject = null;
		if(context.objectParam!=null){
			retObject = hackedMethod.invoke(objectInstance, c, context.params,context.objectParam);
		}else{
			retObject = hackedMethod.invoke(objectInstance, c, context.params);
		}
		if (retObject instanceof ActionResult) {
			return (ActionResult) retObject;
		} else {
			return new ActionResult();
		}
	}
	
	
	/**
	 * One instance is made per request; classinstance and hackmethod only carry the resolved
	 * target from callMethod to the start methods, which null them out.
	 */
	public class CallMethodContext{
		public String schema;
		public String objectName;
		public String methodName;
		public Object objectParam;
		public Map<String, String> params;
		Object classinstance;
		Hack.HackedMethod hackmethod;
		public Context mContext;

	}
	private CallMethodContext getRequest(String url){
		if(TextUtils.isEmpty(url)){
			return null;
		}
		
		Uri uri = Uri.parse(url);
		CallMethodContext context = new CallMethodContext();
		if(getContext()!=null){
			context.mContext = getContext();
		}
		
		String scheme = uri.getScheme();
		if(!TextUtils.isEmpty(scheme)){
			context.schema = scheme;
		}
		
		String host = uri.getHost();
		if(!TextUtils.isEmpty(host)){
			context.objectName = host;
		}
		
		// path segments joined with "_" form the method name
		StringBuilder builder = new StringBuilder(30);
        if (uri.getPathSegments() != null && uri.getPathSegments().size() > 0) {
            for (String seg : uri.getPathSegments()) {
                builder.append(seg);
                builder.append("_");
            }
            // Removes the trailing "_" left by the loop, so one segment "send" stays "send".
            builder.deleteCharAt(builder.length() - 1); 

            String method = builder.toString(); 
            // A single "package" segment is renamed to "packages" before method lookup.
            if (!TextUtils.isEmpty(method) && "package".equals(method)) {
            	context.methodName = "packages";
            }else{
            	context.methodName = method;
            }
            
		}
        
        // When there is no '?', or it is the last character, query stays the full URL text and is
        // still split into pairs below.
        String query = uri.toString();
  	    int index = query.indexOf("?");
  	    if(index>0 && index<query.length()-1){
  	        query = query.substring(index+1);
  	    }
  	    
  	    if(!TextUtils.isEmpty(query)){
  	    	context.params = new HashMap<String, String>();
  	    	String[] pairs = query.split("&");
  	      for ( String pair : pairs ) {
  	        String[] key_value = new String[2];
  	        index = pair.indexOf("=");
  	        // Pairs without '=' or with an empty key are skipped; only the value is URL-decoded,
  	        // so "k=" stores an empty string and a repeated key keeps its last value.
  	        if(index>0){
  	        	
  	        key_value[0] = pair.substring(0,index);
  	        key_value[1] = pair.substring(index+1);
  	        if ( key_value.length > 1 ) { 
  	        String pval = Uri.decode(key_value[1]);
  	        context.params.put( key_value[0], pval );
  	        }
  	        }
  	      }
  	    }
		
		return context;
	}
	
	
}
