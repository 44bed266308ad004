/*
 * Does nothing unless the detector's l flag is true; the n flag then picks between access$8300 on
 * the detector and its d() method.
 */
package org.chromium.net;

final class AutoDetectRefreshTask implements Runnable {
    final NetworkChangeNotifierAutoDetect detector;

    AutoDetectRefreshTask(NetworkChangeNotifierAutoDetect detector) {
        this.detector = detector;
    }

    @Override
    public final void run() {
        if (this.detector.l) {
            if (this.detector.n) {
                NetworkChangeNotifierAutoDetect.access$8300(this.detector);
            } else {
                this.detector.d();
            }
        }
    }
}
