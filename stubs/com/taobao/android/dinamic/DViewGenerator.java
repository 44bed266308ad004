/*
 * Stand-in for the maker's Dinamic template SDK's view generator (com.taobao.android.dinamic):
 * it would lay out a downloaded template's XML into views and bind data into them. The template
 * renderer is not in this app, so every view it is asked for fails to render, telling why, and
 * binding does nothing.
 */
package com.taobao.android.dinamic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.dinamic.tempate.DTemplateManager;
import com.taobao.android.dinamic.tempate.DinamicTemplate;
import com.taobao.android.dinamic.view.ViewResult;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DViewGenerator {

    private static final Map<String, DViewGenerator> GENERATORS = new ConcurrentHashMap<>();

    private final String module;

    private DViewGenerator(String module) {
        this.module = module;
    }

    public static DViewGenerator viewGeneratorWithModule(String module) {
        String key = module == null ? "default" : module;
        DViewGenerator generator = GENERATORS.get(key);
        if (generator == null) {
            generator = new DViewGenerator(key);
            GENERATORS.put(key, generator);
        }
        return generator;
    }

    public ViewResult createView(Context context, ViewGroup parent, DinamicTemplate template) {
        DinamicTemplate exact = DTemplateManager.templateManagerWithModule(module).fetchExactTemplate(template);
        if (exact == null) {
            return ViewResult.failed("template not downloaded: " + template);
        }
        return ViewResult.failed("no Dinamic renderer in this app: " + exact);
    }

    public ViewResult bindData(View view, Object data) {
        return ViewResult.failed("no Dinamic renderer in this app");
    }
}
