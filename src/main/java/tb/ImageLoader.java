package tb;

import com.taobao.cainiao.service.ImageLoadCallback;
import com.taobao.cainiao.service.ImageService;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

/**
 * Loads the pictures of the logistics pages and the image publisher's stickers through the app's image library (Phenix) and hands
 * each bitmap, or the failure, to the caller.
 */
public final class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void loadImage(final String url, final ImageLoadCallback callback) {
        Phenix.instance().load(url)
                .succListener(new IPhenixListener<SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(SuccPhenixEvent event) {
                        if (event.getDrawable() != null) {
                            callback.onSuccess(url, event.getDrawable().getBitmap());
                        } else {
                            callback.onFailure(new IllegalStateException("no picture at " + url));
                        }
                        return true;
                    }
                })
                .failListener(new IPhenixListener<FailPhenixEvent>() {
                    @Override
                    public boolean onHappen(FailPhenixEvent event) {
                        callback.onFailure(new IllegalStateException(
                                "loading " + url + " failed: " + event.getResultCode()));
                        return true;
                    }
                })
                .fetch();
    }

    /** the same as {@link #loadImage(String, ImageLoadCallback)} */
    public void load(String url, ImageLoadCallback callback) {
        loadImage(url, callback);
    }

    /** the same as {@link #load(String, ImageService.ImageLoadCallback)} */
    public void loadImage(String url, ImageService.ImageLoadCallback callback) {
        load(url, callback);
    }

    /** the same load, answered through the image service's callback */
    public void load(String url, final ImageService.ImageLoadCallback callback) {
        loadImage(url, new ImageLoadCallback() {
            @Override
            public void onSuccess(String loadedUrl, android.graphics.Bitmap bitmap) {
                callback.onLoaded(loadedUrl, bitmap);
            }

            @Override
            public void onFailure(Throwable e) {
                callback.onError(e);
            }
        });
    }

    /** Loads the picture at url and hands it to the listener as a success event; a failure is not told. */
    public static void load(final String url, final PhenixEventListener listener) {
        Phenix.instance().load(url)
                .succListener(new IPhenixListener<SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(SuccPhenixEvent event) {
                        if (event.getDrawable() == null) {
                            return false;
                        }
                        return listener.onHappen(new PhenixSuccessEvent(url, event.getDrawable()));
                    }
                })
                .fetch();
    }

    /** a view that shows an animated (gif) picture once {@link #loadGif} has loaded it */
    public android.view.View createGifView(android.content.Context context) {
        android.widget.ImageView view = new android.widget.ImageView(context);
        view.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
        return view;
    }

    /** loads the picture at the url into a view made by {@link #createGifView} */
    public void loadGif(final android.view.View view, String url) {
        loadImage(url, new ImageLoadCallback() {
            @Override
            public void onSuccess(String loadedUrl, final android.graphics.Bitmap bitmap) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        ((android.widget.ImageView) view).setImageBitmap(bitmap);
                    }
                });
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
    }

    /** the same as {@link #createGifView} */
    public android.view.View createLoadingView(android.content.Context context) {
        return createGifView(context);
    }

    /** the same as {@link #loadGif} */
    public void loadInto(android.view.View view, String url) {
        loadGif(view, url);
    }

    /**
     * Shows the picture at a local path in a view (sampled to the view's size) once it is read; a
     * url (a sticker's or its category's) goes to the image library.
     */
    public static void load(final String path, final android.widget.ImageView view) {
        if (path.contains("://")) {
            Phenix.instance().load(path).into(view);
            return;
        }
        final int side = Math.max(128, Math.max(view.getWidth(), view.getHeight()));
        view.setTag(path);
        new android.os.AsyncTask<Void, Void, android.graphics.Bitmap>() {
            @Override
            protected android.graphics.Bitmap doInBackground(Void... params) {
                return BitmapLoadTask.decode(path, side);
            }

            @Override
            protected void onPostExecute(android.graphics.Bitmap bitmap) {
                if (bitmap != null && path.equals(view.getTag())) {
                    view.setImageBitmap(bitmap);
                }
            }
        }.execute();
    }

    /** Reads the picture at a local path ahead of showing it; nothing is kept here. */
    public static void preload(String path) {
    }
}
