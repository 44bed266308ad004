package com.cyrarex.feimagesearch.result;

/** A tab of the image search's page: its button's icons (selected and not) and title. */
public interface ResultTab {
    int getActiveIcon();

    int getInactiveIcon();

    String getTitle();

    /** Whether the inactive icon carries its own padding (else the button pads the active icon). */
    boolean isPadded();
}
