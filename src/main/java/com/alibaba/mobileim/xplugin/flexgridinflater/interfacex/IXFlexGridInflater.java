/*
 * Renders template-based message cards. inflate turns either a TemplateMessage, or raw content
 * with an AddDynamicMessage, into a Template. createConvertView builds a row view for a view type,
 * and handleView binds a Template into that view at a list position.
 */
package com.alibaba.mobileim.xplugin.flexgridinflater.interfacex;

import android.view.View;

import com.alibaba.mobileim.gingko.model.message.dynamic.Template;
import com.alibaba.mobileim.lib.model.message.AddDynamicMessage;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;
import com.alibaba.mobileim.xplugin.flexgridinflater.listener.IContactHeadParser;
import com.alibaba.util.IKeepClassForProguard;

/**
 * App角/模板渲染能力
 *
 */
public interface IXFlexGridInflater extends IKeepClassForProguard {

    public View createConvertView(int viewType);

    public void handleView(View convertView
            , Template template, int position, IContactHeadParser contactHeadParser
            , boolean isSelf, boolean showBottom, boolean isCurrentPluginEnabled, View.OnClickListener clickListener);

    /**
     * Overload of handleView that adds isHeader just before the click listener. All other
     * arguments keep the same order.
     */
    public void handleView(View convertView
            , Template template, int position, IContactHeadParser contactHeadParser
            , boolean isSelf, boolean showBottom, boolean isCurrentPluginEnabled, boolean isHeader, View.OnClickListener clickListener);

    public Template inflate(TemplateMessage templateMessage);
    public Template inflate(String content, AddDynamicMessage addDynamicMessage);
}
