package com.taobao.cainiao.logistic.ui.view;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * The detail page's host as its presenter and the list's cards see it: the content fragment, the
 * loading and not-found states, and a new request of the package's detail.
 */
public interface LogisticDetailView2 {

    Activity getActivity();

    /** Puts the fragment into the page's content place. */
    void replaceContentFragment(Fragment fragment);

    /** The fragment in the page's content place, or null. */
    Fragment findContentFragment();

    void showLoading(boolean visible);

    void updateNotFound(boolean show, String mailNo, String mailText, String officalText, String url, String bizExtra);

    /** Asks for the package's detail again now. */
    void refreshLogisticDetail();

    /** Asks for the package's detail again when the page comes back to the front. */
    void markNeedRefresh();
}
