/*
 * Defers onProvideAutofillVirtualStructure(structure, index) on the provider until run(), keeping
 * the ViewStructure reference and the int index exactly as the constructor received them.
 */
package com.uc.webkit.impl;

import android.view.ViewStructure;

final class ProviderAStructureRunnable implements Runnable {
    final ChromiumWebViewImpl provider;
    final ViewStructure structure;
    final int index;

    ProviderAStructureRunnable(ChromiumWebViewImpl provider, ViewStructure structure, int index) {
        this.provider = provider;
        this.structure = structure;
        this.index = index;
    }

    @Override
    public final void run() {
        provider.onProvideAutofillVirtualStructure(structure, index);
    }
}
