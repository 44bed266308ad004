package com.taobao.android.pissarro;

import com.taobao.android.pissarro.external.Config;
import com.taobao.android.pissarro.external.ImageSelectListener;
import com.taobao.android.pissarro.util.FeatureUtils;

/**
 * The album and camera module's state: the config of the current pick, the listener that its
 * result goes to (ResultHelper) and the image loader of its screens.
 */
public class Pissarro {

    private static final Pissarro INSTANCE = new Pissarro();

    private static final ImageLoader IMAGE_LOADER = new ImageLoader();

    private Config mConfig = new Config();

    private ImageSelectListener mImageSelectListener;

    public static Pissarro getInstance() {
        return INSTANCE;
    }

    public static ImageLoader getImageLoader() {
        return IMAGE_LOADER;
    }

    public Config getConfig() {
        return mConfig;
    }

    public void setConfig(Config config) {
        mConfig = config == null ? new Config() : config;
    }

    public ImageSelectListener getImageSelectListener() {
        return mImageSelectListener;
    }

    public void setImageSelectListener(ImageSelectListener listener) {
        mImageSelectListener = listener;
    }

    /** Whether a capture may go to the multiple-image editor (the feature switch). */
    public boolean isMultiEditEnabled() {
        return FeatureUtils.isMultipleEditEnabled();
    }

    /** The screens' page-event hook; their callers hand it no event, so nothing is recorded. */
    public void trackPageEvent() {
    }

    /** The statistic of the screens: the page-event hook of this module (trackPageEvent). */
    public Pissarro getStatistic() {
        return this;
    }
}
