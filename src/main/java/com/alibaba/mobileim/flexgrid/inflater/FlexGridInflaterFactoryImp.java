/*
 * Implements the flex grid inflater factory by passing all work to FlexGridViewInflaterProxy.
 * Creating an inflater builds a new proxy from the user context, chat fragment, head parser,
 * message list and click listeners. Laying out message content is forwarded to a static method on
 * the same proxy class. The factory holds no fields, so any instance behaves the same as any
 * other.
 */
package com.alibaba.mobileim.flexgrid.inflater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.xplugin.flexgridinflater.interfacex.IXFlexGridInflater;
import com.alibaba.mobileim.xplugin.flexgridinflater.interfacex.IXFlexGridInflaterFactory;
import com.alibaba.mobileim.xplugin.flexgridinflater.listener.IChattingFragment;
import com.alibaba.mobileim.xplugin.flexgridinflater.listener.IContactHeadParser;
import com.alibaba.mobileim.xplugin.flexgridinflater.listener.OnScrollChangedListener;

import java.util.List;

import org.json.JSONObject;

public class FlexGridInflaterFactoryImp implements IXFlexGridInflaterFactory{

	@Override
	public IXFlexGridInflater createFlexGridInflater(UserContext mUserContext,
                                                     IChattingFragment mChatFragment,
                                                     IContactHeadParser contactHeadParser, Context mContext, List<YWMessage> mMessageList,
                                                     View.OnLongClickListener longListener,
                                                     View.OnClickListener imgListener,
                                                     View.OnClickListener headlistener,
                                                     View.OnClickListener contactListener,
                                                     String parentWWId) {
		// Each call returns a new proxy, and every argument is passed through unchanged and in the
		// same order. Inflaters made by separate calls therefore share only the objects the caller
		// passes to both.
		return new FlexGridViewInflaterProxy(mUserContext, mChatFragment, contactHeadParser, mContext,
                mMessageList, longListener, imgListener, headlistener, contactListener,parentWWId);
	}

	@Override
	public void getContentLayoutFromMsg(Context context, float scale, ViewGroup container, JSONObject jsonObject, int type, boolean isMyMsg, View.OnClickListener messageContentListener, View.OnLongClickListener longListener, View.OnTouchListener touchListener,OnScrollChangedListener scrollChangedListener) {
		// Forwards every argument unchanged to the proxy's static method, so no proxy instance or
		// factory state is involved in building the content layout.
		FlexGridViewInflaterProxy.getContentLayoutFromMsg(context, scale, container, jsonObject, type, isMyMsg,messageContentListener,longListener,touchListener,scrollChangedListener);
	}

}
