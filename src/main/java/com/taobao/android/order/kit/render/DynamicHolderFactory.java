/*
 * Chooses the DynamicHolder subclass for a dynamic cell key from a fixed table of factories,
 * filled once when the class loads.
 */
package com.taobao.android.order.kit.render;

import android.content.Context;

import com.taobao.android.order.kit.component.biz.AsyncApiHolder;
import com.taobao.android.order.kit.component.biz.DynamicHolder;
import com.taobao.android.order.kit.component.biz.DynamicLogisticsHolder;
import com.taobao.order.component.biz.DynamicComponent;

import java.util.HashMap;
import java.util.Map;

public class DynamicHolderFactory {

    private static Map<String, IDynamicHolderFactory> processor = new HashMap<>();

    static {
        processor.put("asyncApi", new AsyncApiHolder.Factory());
        processor.put("logisticsholder", new DynamicLogisticsHolder.Factory());


    }

    /**
     * A key missing from the table, including null, gets a plain DynamicHolder built on the same
     * template data.
     */
    public static DynamicHolder newDynamicHolder(String htmlTag, Context context, DynamicComponent.TemplateData templateData) {
        IDynamicHolderFactory factory = processor.get(htmlTag);
        DynamicHolder holder = null;
        if (factory != null) {
            holder = factory.createHolder(context, templateData);
        } else {
            holder = new DynamicHolder(context, templateData);
        }
        return holder;
    }
}
