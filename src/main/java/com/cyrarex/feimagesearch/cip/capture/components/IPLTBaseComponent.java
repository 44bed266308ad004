/*
 * Lifecycle, tap, tab-icon, user-switch and back-press hooks that a capture component implements
 * for its host.
 */
package com.cyrarex.feimagesearch.cip.capture.components;

public interface IPLTBaseComponent {
    void onAttach();

    void onDetach();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    boolean onClickAt(float x, float y);

    void onTabIconClicked();

    void onUserSwitchTo();

    boolean handleBack();
}
