/*
 * Starts one Phenix fetch per url and stores each final success in the array slot of that url's
 * index, so results keep the request's order and failures leave gaps. A shared atomic counter of
 * pending urls runs the finish step when the last final success or failure brings it to zero.
 * Finish gathers the filled slots, calls the listener and releases a latch. A request that is not
 * async blocks on that latch.
 */
package tb;

import android.graphics.Bitmap;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.tao.Globals;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Loads a mini app canvas's pictures ahead through the image engine (Phenix), which keeps them in its memory cache;
 * the listener hears the pictures that loaded, in the request's order, once every url is done. A request that is
 * not async waits for them on the calling thread.
 */
public class TinyImageLoader {
    /**
     * After this wait, load returns even if the listener has not yet been called; it may still be
     * called later from a callback.
     */
    private static final long SYNC_WAIT_SECONDS = 30;

    public interface LoadListener {
        void onLoaded(List<ImageResult> results);
    }

    public void load(ImageLoadRequest request, final LoadListener listener) {
        // A null url list counts as empty, so the listener hears an empty list at once.
        final List<String> urls = request.urls == null ? new ArrayList<String>() : request.urls;
        final ImageResult[] loaded = new ImageResult[urls.size()];
        final AtomicInteger pending = new AtomicInteger(urls.size());
        final CountDownLatch done = new CountDownLatch(1);
        final Runnable finish = new Runnable() {
            @Override
            public void run() {
                List<ImageResult> results = new ArrayList<>();
                for (ImageResult result : loaded) {
                    if (result != null) {
                        results.add(result);
                    }
                }
                listener.onLoaded(results);
                done.countDown();
            }
        };
        // With no urls no callback would ever bring the counter to zero, so finish runs here on
        // the caller's thread.
        if (urls.isEmpty()) {
            finish.run();
            return;
        }
        for (int i = 0; i < urls.size(); i++) {
            final int index = i;
            final String url = urls.get(i);
            Phenix.instance().with(Globals.getApplication()).load(url).succListener(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent event) {
                    // An intermediate event is not final: returning without counting down leaves
                    // the url pending.
                    if (event.isIntermediate()) {
                        return false;
                    }
                    // A success without a bitmap still counts as done, but its slot stays null and
                    // it is dropped like a failure.
                    if (event.getDrawable() != null && event.getDrawable().getBitmap() != null) {
                        Bitmap bitmap = event.getDrawable().getBitmap();
                        ImageResult result = new ImageResult();
                        result.id = PhenixCreator.UrlToKey(url);
                        result.width = bitmap.getWidth();
                        result.height = bitmap.getHeight();
                        result.url = url;
                        loaded[index] = result;
                    }
                    // For 3 urls the counter goes 3, 2, 1, 0; whichever callback reaches 0 runs
                    // finish on its own thread.
                    if (pending.decrementAndGet() == 0) {
                        finish.run();
                    }
                    return true;
                }
            }).failListener(new IPhenixListener<FailPhenixEvent>() {
                @Override
                public boolean onHappen(FailPhenixEvent event) {
                    if (pending.decrementAndGet() == 0) {
                        finish.run();
                    }
                    return true;
                }
            }).fetch();
        }
        // An async request returns at once, and the listener is called later from the callback
        // that finishes.
        if (!request.async) {
            try {
                done.await(SYNC_WAIT_SECONDS, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can see it; load then returns without
                // waiting further.
                Thread.currentThread().interrupt();
            }
        }
    }
}
