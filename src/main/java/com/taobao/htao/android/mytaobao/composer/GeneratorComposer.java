/*
 * Produces the component list from the bundled asset mine-mock.json and ignores whatever list it
 * receives from its parent. The asset text is parsed as a JSON array, each element is turned into
 * a component by ComponentMaker, and null results are dropped.
 */
package com.taobao.htao.android.mytaobao.composer;

import android.text.TextUtils;

import com.taobao.htao.android.common.util.FileUtil;
import com.taobao.htao.android.mytaobao.co.Component;
import com.taobao.htao.android.mytaobao.co.ComponentMaker;
import com.taobao.tao.Globals;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 来源生成器
 */
public class GeneratorComposer extends ComposerWrapper {
    public GeneratorComposer() {
        this(null);
    }

    public GeneratorComposer(IComposer parent) {
        super(parent);
    }

    @Override
    protected List<Component> onCompose(List<Component> input) {
        return generate();
    }

    /**
     * 生成指定来源的组件列表
     */
    private List<Component> generate() {
        List<Component> output = new ArrayList<>();
        // The asset bytes are decoded with the platform default charset.
        String tmplStr = new String(FileUtil.getAssertsFile(Globals.getApplication().getAssets(), "mine-mock.json"));
        if (!TextUtils.isEmpty(tmplStr)) {
            try {
                JSONArray tmpl = new JSONArray(tmplStr);

                for (int i = 0; i < tmpl.length(); i++) {
                    Component component = ComponentMaker.make(tmpl.optJSONObject(i));
                    if (component != null) {
                        output.add(component);
                    }
                }

            } catch (JSONException e) {
                // If the text cannot be parsed as a JSON array, the output stays empty; the
                // exception is only printed and an empty list is returned.
                e.printStackTrace();
            }
        }
        return output;
    }
}
