/*
 * Factory for the template plugin. createFlexGridInflater wires a new inflater to the user
 * context, the chat fragment, the contact head parser, the list of dynamic messages and the click
 * handlers. getContentLayoutFromMsg fills a given ViewGroup directly from a JSON template without
 * going through an inflater.
 */
package com.alibaba.mobileim.xplugin.flexgridinflater.interfacex;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.xplugin.flexgridinflater.listener.IChattingFragment;
import com.alibaba.mobileim.xplugin.flexgridinflater.listener.IContactHeadParser;
import com.alibaba.mobileim.xplugin.flexgridinflater.listener.OnScrollChangedListener;
import com.alibaba.util.IKeepClassForProguard;

import java.util.List;

import org.json.JSONObject;

/**
 * 模板插件casface的生产者能力
 */
public interface IXFlexGridInflaterFactory extends IKeepClassForProguard {

    public IXFlexGridInflater createFlexGridInflater(UserContext mUserContext
            , IChattingFragment mChattingFragment, IContactHeadParser mContactHeadParser
            , Context context, List<YWMessage> dynamicMessages, View.OnLongClickListener itemLongClickListener
            , View.OnClickListener headClick, View.OnClickListener cardClick, View.OnClickListener progressClick
            , String calledPackage);

    /**
     * The caller supplies the target body and every listener. The method returns nothing, so its
     * only result is what it adds to body.
     */
    public void getContentLayoutFromMsg(Context ctx, float imageDensity, ViewGroup body, JSONObject template
            , int screenWidth, boolean isMyMsg, View.OnClickListener clickListener
            , View.OnLongClickListener longClickListener, View.OnTouchListener clickTouchListener
            , OnScrollChangedListener qnOnScrollChangedListener);
}
