/*
 * Stand-in for the Slide push config SDK (com.taobao.slide.api.SlideLoad): subscribing to tags
 * gets what the Slide server holds for them. The server is the folder that the system property
 * "slide.dir" names: "<tag>.json" holds a tag's resources, a JSON array of {"url", "extra"}. Tags
 * with no file get nothing, and with no folder no notice comes.
 */
package com.taobao.slide.api;

import com.taobao.slide.model.PayloadDO;
import com.taobao.slide.model.ResultDO;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SlideLoad {
    private static final SlideLoad INSTANCE = new SlideLoad();

    public static SlideLoad getInstance() {
        return INSTANCE;
    }

    public void subscribeByTag(String[] tags, SlideSubscriber subscriber) {
        String dir = System.getProperty("slide.dir");
        if (dir == null || tags == null || subscriber == null) {
            return;
        }
        Map<String, ResultDO> results = new HashMap<>();
        for (String tag : tags) {
            File file = new File(dir, tag + ".json");
            if (!file.isFile()) {
                continue;
            }
            try {
                JSONArray array = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                ResultDO result = new ResultDO();
                result.resources = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    PayloadDO payload = new PayloadDO();
                    payload.url = item.optString("url");
                    Object extra = item.opt("extra");
                    payload.extra = extra == null ? null : extra.toString();
                    result.resources.add(payload);
                }
                results.put(tag, result);
            } catch (Exception e) {
                // an unreadable resource list is no notice
            }
        }
        if (!results.isEmpty()) {
            subscriber.onNotify(results);
        }
    }
}
