package org.chromium.content.browser;

import android.content.Context;
import android.view.KeyEvent;
import android.view.ViewGroup;

import org.chromium.base.annotations.JNINamespace;
import org.chromium.content.browser.input.ImeAdapterImpl;
import org.chromium.content_public.browser.WebContents;

/**
 * One instance per WebContents, obtained through its factory. create() is expected to run once per
 * instance.
 */
@JNINamespace("content")
public class TapDisambiguator implements aa.a, org.chromium.content_public.browser.e {
    /**
     * The WebContents managing this controller.
     */
    private final WebContents webContents;

    /**
     * The (Java) object that handles disambiguation actions.
     */
    ac disambiguationController;

    /**
     * The pointer to the native TapDisambiguator object.
     */
    long nativeHandle;

    /**
     * Whether this object is already initialized.
     */
    private boolean initialized;

    /**
     * Holder class, so the factory is created only on first access.
     */
    static final class FactoryHolder {
        private static final WebContents.b<TapDisambiguator> factory =
                TapDisambiguator::new;
    }

    /**
     * Obtains the TapDisambiguator attached to the given WebContents, creating it if necessary,
     * and initializes it.
     *
     * @param context The context associated to the containing view.
     * @param webContents The WebContents.
     * @param containerView The top-level View of the WebContents
     * @return The new TapDisambiguator.
     */
    public static TapDisambiguator create(Context context, WebContents webContents,
            ViewGroup containerView) {
        TapDisambiguator tapDisambiguator = webContents.a(TapDisambiguator.class,
                FactoryHolder.factory);
        assert tapDisambiguator != null;
        // A second create() for the same WebContents trips this assertion, because initialized is
        // set last.
        assert tapDisambiguator.initialized == false;
        aj viewCallback = new aj(tapDisambiguator, containerView);
        am stateCallback = new am(tapDisambiguator, containerView);
        tapDisambiguator.disambiguationController = new ac(context,
                viewCallback, stateCallback);

        // Now initialize the native part.
        tapDisambiguator.nativeHandle = tapDisambiguator.nativeInit(tapDisambiguator.webContents);

        // Add keyboard detection
        ImeAdapterImpl imeAdapter = ImeAdapterImpl.a(tapDisambiguator.webContents);
        imeAdapter.a(tapDisambiguator);

        // Register with the WebContents' registry.
        aa.a(tapDisambiguator.webContents, tapDisambiguator);

        tapDisambiguator.initialized = true;
        return tapDisambiguator;
    }

    /**
     * @param webContents The {@link WebContents} to which this TapDisambiguator is
     *                    attached.
     */
    public TapDisambiguator(WebContents webContents) {
        // Only stores webContents. disambiguationController stays null until create() runs, so
        // resolveDisambiguation needs create() first.
        this.webContents = webContents;
    }

    @Override
    public final void a_() {
        resolveDisambiguation(true);
    }

    public final void resolveDisambiguation(boolean keepZoom){
        ac tapDisambiguationController = this.disambiguationController;
        // Returns without acting unless the controller's a_4 is set. keepZoom chooses a(false)
        // over a().
        if (!tapDisambiguationController.a_4) return;
        ac.a(0);
        if (keepZoom){
            tapDisambiguationController.a(false);
        } else {
            tapDisambiguationController.a();
        }
    }

    private native long nativeInit(WebContents webContents);
    final native void nativeResolveTapDisambiguation(long nativeTapDisambiguator, long timeMs, float x,
                                              float y, boolean isLongPress);

    /* Keyboard detection */

    @Override
    public final void a(KeyEvent keyEvent) {
        // Do nothing
    }

}
