/*
 * Stand-in for the maker's Dinamic template SDK (com.taobao.android.dinamic): the view generator
 * of a module. The template renderer is not part of this stand-in, so creating a view fails with
 * that error, as a template that can't be rendered does; callers then take their native path.
 */
package com.taobao.android.dinamic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.dinamic.tempate.DinamicTemplate;
import com.taobao.android.dinamic.view.ViewResult;

import java.util.Map;

public class DViewGenerator {

    private final String module;

    private DViewGenerator(String module) {
        this.module = module;
    }

    public static DViewGenerator viewGeneratorWithModule(String module) {
        return new DViewGenerator(module);
    }

    public String getModule() {
        return module;
    }

    public ViewResult createView(Context context, ViewGroup parent, DinamicTemplate template) {
        ViewResult result = new ViewResult();
        result.setDinamicTemplate(template);
        result.getDinamicError().addError("no template renderer for " + (template == null ? null : template.name));
        return result;
    }

    public ViewResult bindData(View view, Object data) {
        return bindData(view, data, null);
    }

    public ViewResult bindData(View view, Object data, Map<String, Object> params) {
        ViewResult result = new ViewResult();
        result.setView(view);
        result.getDinamicError().addError("no template renderer");
        return result;
    }
}
