package com.cyrarex.feimagesearch;

import androidx.annotation.Nullable;

/**
 * An activity that hosts the image search's tabs: the pages and modules on it look up its
 * services, and the tabs among them, by class.
 */
public interface SearchHostActivity {

    @Nullable
    <T> T getService(Class<T> cls);

    /** A tab of the host is one of its services. */
    @Nullable
    default <T> T findTab(Class<T> cls) {
        return getService(cls);
    }
}
