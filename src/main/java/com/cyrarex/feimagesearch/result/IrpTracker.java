package com.cyrarex.feimagesearch.result;

import com.cyrarex.feimagesearch.adapter.UTAdapter;

/**
 * The result page's events: why a search stopped before the page loaded, the cancel click, and the
 * page's load result.
 */
public class IrpTracker {
    private static final String PAGE = "PhotoSearchResult";

    public void sourceImageFieldBeforeLoadPage() {
        UTAdapter.pageClickEvent(PAGE, "SourceImageFailedBeforeLoadPage");
    }

    public void networkErrorBeforeLoadPage() {
        UTAdapter.pageClickEvent(PAGE, "NetworkErrorBeforeLoadPage");
    }

    public void imageSizeErrorBeforeLoadPage() {
        UTAdapter.pageClickEvent(PAGE, "ImageSizeErrorBeforeLoadPage");
    }

    public void cancelClicked() {
        UTAdapter.pageClickEvent(PAGE, "Cancel");
    }

    public void pageLoadFinished(boolean success, String msg) {
        UTAdapter.pageClickEvent(PAGE, success ? "PageLoadSucc" : "PageLoadFailed");
    }
}
