package com.taobao.android.interactive_common.model;

/**
 * The content service's answer for one content: its type, how the page draws it (renderType
 * "dataRender" with the template at weexUrl and the data in models, or "dynamic" for the H5 page)
 * and whether a recorded video takes the full screen video page.
 */
public class ContentData {
    public String type;
    public boolean fullScreenVideo;
    public String renderType;
    public String weexUrl;
    public String models;
}
