/*
 * Builds a HintBean from the answer's hint object, copying its texts and each word with the params
 * a tap sends. A hint with neither a title nor a rewrite text yields null.
 */
package com.taobao.search.mmd.datasource.parser;

import android.text.TextUtils;

import com.taobao.search.mmd.datasource.bean.HintBean;
import com.taobao.search.mmd.datasource.bean.HintWordBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Reads the answer's search hint: "template", "title", "rewriteTips" and its "words" ("content",
 * "color", "params").
 */
public class HintParser {

    /** The hint, or null (no hint) with neither a title nor a rewrite text. */
    public static HintBean parseSearchHint(JSONObject object) {
        // && binds tighter than ||, so this returns null for a null object or when both texts are
        // empty. A hint with an empty title but a rewriteTips text is still built.
        if (object == null || TextUtils.isEmpty(object.optString("title"))
                && TextUtils.isEmpty(object.optString("rewriteTips"))) {
            return null;
        }
        HintBean bean = new HintBean();
        bean.template = object.optString("template");
        bean.title = object.optString("title");
        bean.rewriteTips = object.optString("rewriteTips");
        // Without a words array, the bean keeps the empty list it was created with, never null.
        JSONArray words = object.optJSONArray("words");
        if (words != null) {
            for (int i = 0; i < words.length(); i++) {
                JSONObject wordObject = words.optJSONObject(i);
                // A word entry that is not an object is skipped, so later words still fill the
                // list.
                if (wordObject == null) {
                    continue;
                }
                HintWordBean word = new HintWordBean();
                word.content = wordObject.optString("content");
                word.color = wordObject.optString("color");
                JSONObject params = wordObject.optJSONObject("params");
                if (params != null) {
                    // Each param value is copied through optString, so a number such as 5 becomes
                    // "5". The values go into a HashMap, so the answer's key order is not kept.
                    for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        word.params.put(key, params.optString(key));
                    }
                }
                bean.words.add(word);
            }
        }
        return bean;
    }
}
