package com.taobao.android;

/**
 * Starts an image load for a url; the returned creator binds it to its target view.
 */
public interface AliImageInterface {
    AliImageCreatorInterface load(String url);
}
