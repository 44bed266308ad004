/*
 * Maps each filter choice to the string resource of its label and to a GPUImage filter, built
 * fresh on every createFilter call so no two callers share one instance.
 */
package com.taobao.android.pissarro.util;

import android.content.Context;

import com.taobao.htao.android.R;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/** The editor's image filters: each type with its name and the GPUImage filter that renders it. */
public class GPUImageFilterTools {

    public enum FilterType {
        NORMAL(R.string.pissarro_filter_normal),
        GRAYSCALE(R.string.pissarro_filter_grayscale),
        SEPIA(R.string.pissarro_filter_sepia),
        CONTRAST(R.string.pissarro_filter_contrast),
        BRIGHTNESS(R.string.pissarro_filter_brightness),
        SATURATION(R.string.pissarro_filter_saturation),
        VIGNETTE(R.string.pissarro_filter_vignette);

        private final int nameResId;

        FilterType(int nameResId) {
            this.nameResId = nameResId;
        }

        public int getNameResId() {
            return nameResId;
        }
    }

    /**
     * NORMAL and any other unlisted type fall to the plain GPUImageFilter, which draws the image
     * unchanged; a null type throws at the switch.
     */
    public static GPUImageFilter createFilter(Context context, FilterType type) {
        switch (type) {
            case GRAYSCALE:
                return new GPUImageGrayscaleFilter();
            case SEPIA:
                return new GPUImageSepiaToneFilter();
            case CONTRAST:
                // In GPUImage a contrast of 1.0 leaves the image as is, so 1.5 raises contrast by
                // half.
                return new GPUImageContrastFilter(1.5f);
            case BRIGHTNESS:
                // Brightness is added in the range -1 to 1, where 0 is unchanged; 0.15 lightens
                // slightly.
                return new GPUImageBrightnessFilter(0.15f);
            case SATURATION:
                // A saturation of 1.0 is unchanged and 0 is gray, so 1.6 makes colours stronger.
                return new GPUImageSaturationFilter(1.6f);
            case VIGNETTE:
                return new GPUImageVignetteFilter();
            default:
                return new GPUImageFilter();
        }
    }
}
