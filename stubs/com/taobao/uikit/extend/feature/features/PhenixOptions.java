/*
 * Stand-in for the UI kit's image load options (com.taobao.uikit.extend.feature.features.PhenixOptions):
 * how one picture is to be loaded. The app's loader takes none of them, so none are held.
 */
package com.taobao.uikit.extend.feature.features;

public class PhenixOptions {

    /** the picture's processors (a blur): the loader here applies none */
    public PhenixOptions bitmapProcessors(com.taobao.phenix.intf.ITransformation... processors) {
        return this;
    }
}
