/*
 * Routes work to threads through Android Handlers. sendMessage packs a MsgType code and its
 * arguments into a Message; ADD_CHILD goes to a lazily started background HandlerThread, and every
 * other type goes to a handler bound to the thread that built the center. UIHandler maps the code
 * back to a MsgType, casts the argument array by position and calls the matching component,
 * engine, list or adapter method. destroy drops pending UI messages, quits the background thread
 * and nulls both handlers, after which sendMessage does nothing.
 */
package com.taobao.weapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.component.WeAppContainer;
import com.taobao.weapp.component.defaults.WeAppListView;
import com.taobao.weapp.component.defaults.WeAppScrollView;
import com.taobao.weapp.utils.ConfigUtils;
import com.taobao.weapp.utils.ViewUtils;
import com.taobao.weapp.utils.WeAppLogUtils;
import com.taobao.weapp.view.adapter.ViewAdapter;
import com.taobao.weapp.view.controller.WeAppListViewController;

import java.util.List;

public class WeAppMessageCenter {
	/**
	 * 消息类型以及其类型对应的格式问题
	 */
	public enum MsgType {
		
		/* 目标线程 消息类型 */
		/* 添加子view信息 执行业务ViewUtils.addSubview(parent, view, params); */
		ADD_VIEW(100,0),
		/* 发送请求信息 执行业务comp.requestApi(); */
		SEND_REQUEST(100,1),
		/* 渲染信息 */
		RENDER(101,2),
		/* 添加子组件view 执行业务layout.addSubview(comp, view, isTop); */
		ADD_COMPONENT_VIEW(100,3),
		/* 发送weapp状态信息 执行业务engine.notifyStateListener(status,err); */
		WEAPP_STATE(100,4),
		/* 加载图片的消息 执行业务comp.setImage(view, url); */
		LOAD_IMAGE(100,5),
		/* 开始添加子组件的操作 执行业务 scrollview.addChildren(); 在渲染线程执行 */
		ADD_CHILD(101,6),
		/* 设置背景图的消息 */
		LOAD_BACKGROUND(100,7),
		/* 设置ListView适配器信息 执行业务component.setAdapter(data); */
		LIST_SET_ADAPTER(100,8),
		/* 根据数据初始化ListView适配器 执行业务 component.initAdapter(); */
		LIST_INIT_ADAPTER(100,9),
		/* 根据请求刷新ListView 执行业务 controller.refresh(); */
		LIST_REFRESH(100,10),
		
		REFRESH_VIEW(100,11),
		
		ADD_LIST_SUBVIEW(100,12),
		
		/* 销毁WeAppEngine */
		WEAPP_ENGINE_DESTROY(100,13),
		
		LIST_NOTIFY(100,14),
		
		/* 加载列表图片的消息 执行业务comp.setImageForList(view, url); */
		LOAD_LIST_IMAGE(100,15),
		
		;
		
		private final int targetThread;
		private final int msgType;
		private MsgType(int targetThread, int msgType){
			this.targetThread = targetThread;
			this.msgType = msgType;
		}
		public int getTargetThread() {
			return targetThread;
		}
		public int getMsgType() {
			return msgType;
		}
		/**
		 * Scans every constant in order and returns null for an unknown code, which UIHandler then
		 * ignores.
		 */
		public static MsgType getMsgType(int mstType) {
			MsgType result = null;
			for (MsgType type : MsgType.values()) {
				if (type.getMsgType() == mstType) {
					result = type;
					break;
				}
			}
			return result;
		}
	}
	
	/**
	 * Built with Handler's no-argument constructor, so it binds to the Looper of the thread that
	 * constructs this center; that thread must have a Looper, and UI messages run on it.
	 */
	private Handler mUIHandler = new UIHandler();
	private Handler mRenderHandler;
	
	/**
	 * Not started here. HandlerThread.getLooper returns null for a thread that is not alive, so
	 * the first ADD_CHILD replaces this thread with a started one.
	 */
	private HandlerThread mHandlerThread = new HandlerThread("render thread");;
	
	static class UIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try{
				// msg.what carries the MsgType code and msg.obj the varargs array from
				// sendMessage; a null obj skips dispatch.
				MsgType msgType = MsgType.getMsgType(msg.what);
				if (msgType != null) {
					if (ConfigUtils.isApkDebugable()) {
						WeAppLogUtils.debug("WeAppMessageCenter", "msgType:" + msgType.toString() + ", targetThread:" + msgType.getTargetThread() + ",currentThread:" + Thread.currentThread().getId());
					}
					if (msg.obj != null) {
						// Missing trailing elements skip the action. Elements of the wrong type
						// throw ClassCastException, which the catch below prints and swallows.
						Object[] array = (Object[])msg.obj;
						switch (msgType) {
						case ADD_VIEW:
							if (array.length >= 2) {
								ViewGroup.LayoutParams params = null;
								if (array.length >= 3) params = (ViewGroup.LayoutParams)array[2];
								ViewUtils.addSubview(array[0],array[1],params);
							}
							break;
						case SEND_REQUEST:
							if (array.length > 0 && array[0] instanceof WeAppComponent) {
								((WeAppComponent)array[0]).requestApi();
							}
							break;
						case WEAPP_STATE:
							if (array.length >= 2) {
								String err = null;
								// The error text is optional: two elements notify with a null
								// error, and three pass array[2].
								if (array.length >= 3) err = (String)array[2];
								((WeAppEngine)array[0]).notifyStateListener((WeAppStateEnum)array[1], err);
							}
							break;
						case ADD_COMPONENT_VIEW:
							if (array.length >= 4) {
								((WeAppContainer)array[0]).addSubview(
										(WeAppComponent)array[1]
										, (View)array[2]
										, (Boolean)array[3]);
							}
							break;
						case LOAD_IMAGE:
							if (array.length >= 3) {
								String url = null;
								// A null URL element is passed on as null; the list-image and
								// background cases do the same.
								if (array[2] != null) url = (String)array[2];
								((WeAppComponent)array[0]).setImage(
										(ImageView)array[1], url);
							}
							break;
						case LOAD_LIST_IMAGE:
							if (array.length >= 3) {
								String url = null;
								if (array[2] != null) url = (String)array[2];
								((WeAppComponent)array[0]).setImageForList(
										(ImageView)array[1], url);
							}
							break;
						case LOAD_BACKGROUND:
							if (array.length >= 3) {
								String url = null;
								if (array[2] != null) url = (String)array[2];
								((WeAppComponent)array[0]).setBackground(
										(View)array[1], url);
							}
							break;
						case LIST_SET_ADAPTER:
							if (array.length >= 2) {
								List<?> data = null;
								if (array[1] != null) data = (List<?>)array[1];
								((WeAppListView)array[0]).setAdapter(data);
							}
							break;
						case LIST_INIT_ADAPTER:
							if (array.length > 0) {
								((WeAppListView)array[0]).initAdapter();;
							}
							break;
						case LIST_REFRESH:
							if (array.length > 0) {
								((WeAppListViewController)array[0]).refresh();
							}
							break;
						case REFRESH_VIEW:
							if (array.length > 0) {
								((WeAppComponent)array[0]).refreshView();
							}
							break;
						case ADD_LIST_SUBVIEW:
							if (array.length >= 2) {
								((WeAppListView)array[0]).addListSubView((Boolean)array[1]);
							}
							break;
						case WEAPP_ENGINE_DESTROY:
							if (array.length > 0) {
								((WeAppEngine)array[0]).destroyInternal();
							}
							break;
						case LIST_NOTIFY:
							if (array.length > 0) {
								((ViewAdapter)array[0]).notifyDataSetChanged();
							}
						default:
							break;
						}
					}
				}
			} catch (Exception e) {
				// A failure in one message is printed and dropped, so the handler keeps processing
				// later messages.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The Activity is ignored; both handlers come from field initializers or from sendMessage.
	 */
	public WeAppMessageCenter(Activity context) {
		
	}
	
	public void sendMessage(final MsgType msgType,final Object... objs) {
		// This is null only after destroy, so messages sent after destroy are dropped without
		// notice, ADD_CHILD included.
		if (mUIHandler != null) {
			Message msg = Message.obtain();
			msg.what = msgType.getMsgType();
			// The varargs array itself becomes msg.obj. For example, sendMessage(LOAD_IMAGE, comp,
			// imageView, url) arrives as a three-element array that UIHandler reads by position.
			msg.obj = objs;
			
			// 放到渲染线程的情况，目前只有addChildren专属
			if (msgType == MsgType.ADD_CHILD) {
				// The render thread is built on the first ADD_CHILD, or rebuilt when its handler
				// or Looper is missing. start comes before getLooper, which waits until the looper
				// exists.
				if (mHandlerThread == null || mRenderHandler == null || mHandlerThread.getLooper() == null) {
					mHandlerThread = new HandlerThread("render thread");
					mHandlerThread.start();
					mRenderHandler = new Handler(mHandlerThread.getLooper()){
						@Override
						public void handleMessage(Message msg) {
							try {
								if (msg.obj != null) {
									Object[] array = (Object[])msg.obj;
									if (array.length > 0) {
										((WeAppScrollView)array[0]).addChildren();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					};
				}
				msg.setTarget(mRenderHandler);
				msg.sendToTarget();
			}else{
				msg.setTarget(mUIHandler);
				msg.sendToTarget();
			}
		}
	}
	
	@SuppressLint("NewApi")
	public void destroy() {
		if (mUIHandler != null) {
			// Passing null removes every pending callback and message for this handler.
			mUIHandler.removeCallbacksAndMessages(null);
			mUIHandler = null;
		}

		if (mRenderHandler != null) {
			mRenderHandler.removeCallbacks(null);
			mRenderHandler = null;
		}
		try {
			if (mHandlerThread != null) {
				// quit stops the render looper; any Error thrown here is swallowed.
				mHandlerThread.quit();
			}
		}catch (Error error) {
		}
	}
}
