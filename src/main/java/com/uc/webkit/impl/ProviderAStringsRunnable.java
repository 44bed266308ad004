/*
 * Captures four strings and, when run, passes them in constructor order as the four arguments of
 * setHttpAuthUsernamePassword, so swapping constructor arguments swaps them in the call.
 */
package com.uc.webkit.impl;

final class ProviderAStringsRunnable implements Runnable {
    final ChromiumWebViewImpl provider;
    final String first;
    final String second;
    final String third;
    final String fourth;

    ProviderAStringsRunnable(ChromiumWebViewImpl provider, String first, String second, String third, String fourth) {
        this.provider = provider;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final void run() {
        provider.setHttpAuthUsernamePassword(first, second, third, fourth);
    }
}
