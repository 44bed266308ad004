package com.alibaba.ariver.zebra.data.web;

import android.webkit.WebResourceResponse;

import tb.ComponentRegistry;

/**
 * A response whose body is carried in the text field rather than in a stream.
 */
public class WebText extends WebResourceResponse {
    public final String text;

    static {
        ComponentRegistry.register(-842548595);
    }

    public WebText(String text) {
        // The data stream is null; readers must take the content from the text field.
        super("text/*", "UTF-8", null);
        this.text = text;
    }
}
