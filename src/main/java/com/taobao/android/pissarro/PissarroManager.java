package com.taobao.android.pissarro;

/**
 * The camera preview's name for the module's state: the same instance and image loader as
 * Pissarro.
 */
public class PissarroManager {

    public static Pissarro getInstance() {
        return Pissarro.getInstance();
    }

    public static ImageLoader getImageLoader() {
        return Pissarro.getImageLoader();
    }
}
