package com.cyrarex.feimagesearch.model;

import android.content.Intent;

/** A page of the image search's params from its intent (the album page's), as the capture page's. */
public class PageParams extends CipParamModel {

    public static PageParams parseFromIntent(Intent intent) {
        return fill(new PageParams(), intent);
    }
}
