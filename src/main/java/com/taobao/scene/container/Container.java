/*
 * Central registry and router for scene processors, and also the binder handed to service clients.
 * The constructor maps each identifier to a processor class and a mode, and builds a
 * DefaultContext around itself. If scene init is switched on, it then instantiates each local
 * processor once to run its pre step. Every query path, whether typed query, _query or the
 * binder's query(String), ends in route. Route either runs a freshly reflected local processor or
 * forwards to CommProxyProcess, converts the value through the Uri, and stores newly computed raw
 * values in the context.
 */
package com.taobao.scene.container;

import com.alibaba.fastjson.JSON;
import com.taobao.passivelocation.utils.Log;
import com.taobao.scene.aidl.ISceneService;
import com.taobao.scene.aidl.Result;
import com.taobao.scene.common.Console;
import com.taobao.scene.components.IContext;
import com.taobao.scene.components.IProcessor;
import com.taobao.scene.components.IQuery;
import com.taobao.scene.components.Uri;
import com.taobao.scene.processor.impl.CommProxyProcess;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 组件容器
 */
public class Container extends ISceneService.Stub implements IQuery {

	/**
	 * Created lazily by getContainerInstance, which is synchronized so that concurrent binds share
	 * one instance.
	 */
	private static Container instance;

	IContext context;

	/**
	 * Identifier to fully qualified processor class, loaded by reflection; each class needs a
	 * public constructor that takes the key string.
	 */
	Map<String, String> processorClassNames = new HashMap<String, String>();
	/**
	 * Every routable identifier must appear here. Mode 1 entries such as remote_poi need no class
	 * name because route sends them through CommProxyProcess.
	 */
	Map<String, Integer> processorModes = new HashMap<String, Integer>();

	private final static String TAG = "Container";

	private Container() {
		processorClassNames.put("motion",
				"com.taobao.scene.processor.impl.ActivityStateProcess");
		processorClassNames.put("location",
				"com.taobao.scene.processor.impl.PlaceStateProcess");
		processorClassNames.put("pose",
				"com.taobao.scene.processor.impl.PoseStateProcess");
		processorClassNames.put("net",
				"com.taobao.scene.processor.impl.NetworkProcess");
		processorClassNames.put("poi",
				"com.taobao.scene.processor.impl.PoiStateProcess");
		// 0: local processor, 1: remote processor via CommProxyProcess
		processorModes.put("motion", 0);
		processorModes.put("location", 0);
		processorModes.put("poi", 0);
		processorModes.put("remote_poi", 1);
		processorModes.put("pose", 0);
		processorModes.put("net", 0);
		Log.d(TAG, "container init start");
		try {
			// The context is created before init because init passes it to each processor's pre.
			// If this constructor throws, the exception is logged and context stays null.
			context = new DefaultContext(this);
			// Read only once, at construction: later changes to isOpenSceneInit do not re-run init
			// on the existing singleton.
			if (Console.isOpenSceneInit) {
				init();
			} else {
				Log.i(TAG, "Scene switch close!");
			}
		} catch (Exception e) {
			Log.e(TAG, "Container init exception!", e);
		}
		Log.d(TAG, "container init end");
	}

	public synchronized static Container getContainerInstance() {
		if (instance == null) {
			instance = new Container();
		}
		return instance;
	}
	
	/**
	 * Replaces the context cache with an empty map, which drops every stored processor result;
	 * exceptions are logged, not thrown.
	 */
	public void initContext(){
		try{
			if(context != null){
				context.initCache();
			}
		}catch (Exception e) {
			Log.e(TAG, "Container(Login) init exception!", e);
		}
	}

	private void init() throws ClassNotFoundException, NoSuchMethodException,
			IllegalArgumentException, InstantiationException,
			IllegalAccessException, InvocationTargetException {
		// HashMap iteration order is unspecified, so pre steps must not rely on each other's
		// order. The first reflection failure ends the loop and leaves later processors without
		// pre.
		for (String key : processorModes.keySet()) {
			if (processorModes.get(key) == 0) {
				if (processorClassNames.containsKey(key)) {
					Class<IProcessor<?>> processorClass = (Class<IProcessor<?>>) Class
							.forName(processorClassNames.get(key));
					Constructor<IProcessor<?>> constructor = processorClass
							.getConstructor(String.class);
					IProcessor<?> processor = constructor.newInstance(key);
					processor.pre(context);
				}
			}
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private <T1, T2> T2 route(Uri<T1, T2> uri, Object... args) {
		// Returns null when queries are switched off; query(String) then reports success with null
		// data.
		if (!Console.isOpenSceneQuery) {
			Log.i(TAG, "Scene query switch close!");
			return null;
		}
		T2 result = null;
		String identifier = uri.getIdentifier();
		// Unknown identifiers throw before any processor is created.
		if (!processorModes.containsKey(identifier)) {
			throw new RuntimeException("identifier = " + identifier
					+ " not register\u3000[o]!");
		}
		Integer mode = processorModes.get(identifier);
		if (mode == 0) {
			if (!processorClassNames.containsKey(identifier)) {
				throw new RuntimeException("identifier = " + identifier
						+ " not register [pt]!");
			}
			String path = processorClassNames.get(identifier);
			try {
				Class<IProcessor<T1>> processorClass = (Class<IProcessor<T1>>) Class
						.forName(path);
				Constructor<IProcessor<T1>> constructor = processorClass
						.getConstructor(String.class);
				// A new processor instance is built for every query, so its instance fields do not
				// survive between calls; shared data lives in the context or in statics.
				IProcessor<T1> processor = constructor.newInstance(identifier);
				// When invalid returns true, the cached context value is converted and exe is
				// skipped. The base invalid returns false, so by default exe always runs.
				if (processor.invalid(this.context)) {
					result = uri.t((T1) context.getValue(identifier));
				} else {
					T1 t1 = processor.exe(context, this, args);
					// The raw T1 is stored before conversion, so later invalid-path reads get the
					// unconverted value.
					modifyContext(identifier, t1);
					result = uri.t(t1);
				}
			} catch (ClassNotFoundException e) {
				throw new RuntimeException("identifier = " + identifier
						+ " register class = " + path + " not fund!");
			} catch (Exception e) {
				throw new RuntimeException("identifier = " + identifier
						+ " run fail!", e);
			}
		} else {
			try {
				IProcessor<String> commonProcessor = new CommProxyProcess(
						"Common");
				// Identifier and the caller's args array are passed as two vararg elements, with
				// null context and query.
				String jsonValue = commonProcessor.exe(null, null, identifier,
						args);

				// The JSON is decoded into the Uri's first type argument, read from the anonymous
				// subclass's generic superclass; for example new Uri<Object, String>(...){} yields
				// Object. A Uri whose superclass is not parameterized throws ClassCastException
				// here, which surfaces as run fail.
				Type myType = uri.getClass().getGenericSuperclass();
				ParameterizedType myPType = (ParameterizedType) myType;
				Type data = myPType.getActualTypeArguments()[0];
				T1 value = (T1) JSON.parseObject(jsonValue, data);
				modifyContext(identifier, value);
				result = uri.t(value);
			} catch (Exception e) {
				throw new RuntimeException("identifier = " + identifier
						+ " run fail!", e);
			}
		}
		return result;
	}

	/**
	 * 更新数据到上下文
	 */
	private void modifyContext(String key, Object obj) {
		context.setValue(key, obj);
	}

	@Override
	public <T1, T2> T2 query(Uri<T1, T2> uri, Object... args) {
		return route(uri, args);
	}

	@Override
	public <T> T _query(String identifier, Object... args) {
		// Identity Uri: the processor's value comes back unchanged. DefaultContext uses this path
		// to hand collection events to the keyed processor as args.
		return route(new Uri<T, T>(identifier, null) {
			@Override
			public T t(T t) {
				return t;
			}
		}, args);
	}

	@Override
	public Result query(String identifier) {
		// Never throws: any route failure, including an unregistered identifier, becomes success
		// false with a fixed description.
		Result result = new Result();
		try {
			result.setSuccess(true);
			result.setData(query(new Uri<Object, String>(identifier, null) {
				@Override
				public String t(Object t) {
					// Any processor result is serialized to a JSON string for the binder client.
					return JSON.toJSONString(t);
				}
			}));
		} catch (Exception e) {
			Log.e(TAG, "Query process error!", e);
			result.setSuccess(false);
			result.setDesc("Query process error!");
		}
		return result;
	}
}
