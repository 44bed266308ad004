package com.taobao.gateway.ui;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamic.DViewGenerator;
import com.taobao.android.dinamic.tempate.DinamicTemplate;
import com.taobao.android.dinamic.view.ViewResult;
import com.taobao.gateway.track.LogTrack;
import com.taobao.homepage.view.adapter.ViewTypeGenerator;
import com.taobao.tao.recommend3.container.NestedEmptyView;

import java.util.Collections;

/**
 * The views of a gateway feed's sections: a view type per card template, each view rendered from
 * its template by the feed's ("guess") Dinamic module, which its templates are downloaded into; a
 * section that cannot be rendered gets an empty view.
 */
public class GatewayViewHelper {
    private static final String MODULE = "guess";

    private final ViewTypeGenerator viewTypeGenerator = new ViewTypeGenerator();

    /** The section's view type; -1 for one without a template. */
    public int getViewType(JSONObject section) {
        if (section == null) {
            return -1;
        }
        viewTypeGenerator.generateTemplateIndex(Collections.singletonList(section));
        return viewTypeGenerator.getViewType(section.getJSONObject("template"), 0);
    }

    public View createView(int viewType, Context context) {
        DinamicTemplate template = viewTypeGenerator.getTemplateByViewType(viewType);
        if (template != null) {
            try {
                ViewResult result = DViewGenerator.viewGeneratorWithModule(MODULE).createView(context, null, template);
                if (result != null && result.isRenderSuccess() && result.getView() != null) {
                    return result.getView();
                }
            } catch (Exception e) {
                LogTrack.loge("gateway.ViewHelper", "createView failed", e);
            }
        }
        return new NestedEmptyView(context);
    }

    public void bindView(View itemView, JSONObject section) {
        if (itemView instanceof NestedEmptyView) {
            return;
        }
        try {
            DViewGenerator.viewGeneratorWithModule(MODULE).bindData(itemView, section);
        } catch (Exception e) {
            LogTrack.loge("gateway.ViewHelper", "bindView failed", e);
        }
    }
}
