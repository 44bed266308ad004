/*
 * Serves as the response callback attached to each event AceTinyView sends through the embed
 * bridge; onResponse only turns the returned JSON into a string.
 */
package com.alibaba.acetiny.miniapp;

import androidx.annotation.Keep;

import com.alibaba.ariver.engine.api.embedview.IEmbedCallback;
import com.alibaba.fastjson.JSONObject;

import tb.ModuleInitializer;

@Keep
public class AceTinyEmbedCallback implements IEmbedCallback
{
    static
    {
        ModuleInitializer.register(2081498285);
        ModuleInitializer.register(1427173061);
    }

    @Override
    public void onResponse(JSONObject jsonObject)
    {
        jsonObject.toJSONString();
    }
}
