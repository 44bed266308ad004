package android.taobao.windvane.wvc.view.image;

import android.content.Context;
import android.widget.ImageView;

/**
 * Image loader that the app may give the wvc engine; without one, images load through
 * ImageAsyncTask.
 */
public interface iImageLoader {
    /**
     * The url to load for a view of about width x height pixels.
     */
    String decideUrl(String url, int width, int height);

    void setImageByUrl(Context context, String url, ImageView imageView);
}
