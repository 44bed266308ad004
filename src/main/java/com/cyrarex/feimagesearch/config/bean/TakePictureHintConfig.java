package com.cyrarex.feimagesearch.config.bean;

/**
 * The hint shown over the capture page's photo tab, from the remote config (JSON).
 */
public class TakePictureHintConfig {
    /** the hint's words */
    public String text;
}
