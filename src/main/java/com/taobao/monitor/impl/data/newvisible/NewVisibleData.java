/*
 * Holds the timing points of one native page load, and toString turns them into a JSON object with
 * four stages: onCreate, visible, usable and interactive. The visible, usable and interactive
 * times are measured on the same clock as createdTime. Each stage boundary is placed on the
 * onCreatedSystemTime base by adding the time minus createdTime. For example, with
 * onCreatedSystemTime 1000, createdTime 50 and visibleTime 250, visibleDuration is 200 and the
 * visible stage ends at 1200. The usable stage then begins at 1200.
 */
package com.taobao.monitor.impl.data.newvisible;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewVisibleData {

    private final String type = "native";
    /**
     * The literal text "NULL" is what gets serialized when setUrl is never called.
     */
    private String url = "NULL";
    private long onCreatedSystemTime = 0;
    private long createdTime = 0;
    private long visibleTime = 0;
    private long usableTime = 0;
    private long interactiveTime = 0;
    private String extend = "";


    public NewVisibleData() {
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setVisibleTime(long visibleTime) {
        this.visibleTime = visibleTime;
    }

    public void setUsableTime(long usableTime) {
        this.usableTime = usableTime;
    }

    public void setInteractiveTime(long interactiveTime) {
        this.interactiveTime = interactiveTime;
    }

    public void setOnCreatedSystemTime(long onCreatedSystemTime) { this.onCreatedSystemTime = onCreatedSystemTime; }

    public void setExtend(String pageName) {
        extend = pageName;
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("url", url);
            jsonObject.put("pageName", extend);
            JSONArray stages = new JSONArray();
            jsonObject.put("stages", stages);

            JSONObject onCreate = new JSONObject();
            onCreate.put("stageName", "onCreate");
            onCreate.put("beginTime", onCreatedSystemTime);
            onCreate.put("createdTime", createdTime);
            // The onCreate stage has the same begin and end time. Only createdTime separates it
            // from the others.
            onCreate.put("endTime", onCreatedSystemTime);
            stages.put(onCreate);

            JSONObject visible = new JSONObject();
            visible.put("stageName", "visible");
            visible.put("beginTime", onCreatedSystemTime);
            // A time of zero or less counts as not reached, and that stage field becomes -1.
            visible.put("visibleDuration", visibleTime <= 0? -1 : visibleTime - createdTime);
            visible.put("endTime", visibleTime <= 0? -1 : onCreatedSystemTime + (visibleTime - createdTime));
            stages.put(visible);

            JSONObject usable = new JSONObject();
            usable.put("stageName", "usable");
            // The usable stage begins where the visible stage ends, so it is -1 whenever
            // visibleTime is not set.
            usable.put("beginTime", visibleTime <= 0? - 1: onCreatedSystemTime + (visibleTime - createdTime));
            usable.put("usableDuration", usableTime <= 0? - 1 : usableTime - createdTime);
            usable.put("endTime", usableTime <= 0? - 1: onCreatedSystemTime + (usableTime - createdTime));
            stages.put(usable);

            JSONObject interactive = new JSONObject();
            interactive.put("stageName", "interactive");
            // The interactive stage begins at the end of the usable stage.
            interactive.put("beginTime", usableTime <= 0? - 1: onCreatedSystemTime + (usableTime - createdTime));
            interactive.put("interactiveDuration", interactiveTime <= 0? - 1: interactiveTime - createdTime);
            interactive.put("endTime", interactiveTime <= 0? -1 : onCreatedSystemTime + (interactiveTime - createdTime));
            stages.put(interactive);
        } catch (Exception e) {}
        return jsonObject.toString();
    }

}
