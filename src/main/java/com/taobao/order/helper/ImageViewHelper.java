/*
 * Loads images into ImageViews through Phenix with a sharpened default strategy, and tracks one
 * fetch ticket per view in a weak map. loadImage rewrites the URL for the target size, then keeps,
 * replaces or starts a fetch depending on the view's current ticket. The success listener sets the
 * bitmap and drops the ticket.
 */
package com.taobao.order.helper;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixTicket;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.tao.util.ImageStrategyDecider;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public class ImageViewHelper {

    /**
     * Keys are weak, so views that have been garbage-collected drop out. The map is created lazily
     * on the first loadImage call.
     */
    private WeakHashMap<ImageView, PhenixTicket> imageView2TicketMap;

    public static ImageStrategyConfig getImageStrategyConfig() {
        return ImageStrategyConfig.newBuilderWithName("default", 20).build();
    }

    public static ImageStrategyConfig getImageStrategyConfig(boolean sharpen) {
        return ImageStrategyConfig.newBuilderWithName("default", 20).enableSharpen(sharpen).build();
    }

    public boolean loadImage(String url, int width, int height, ImageView imageView) {
        if (imageView2TicketMap == null) {
            imageView2TicketMap = new WeakHashMap<>();
        }
        ImageStrategyConfig config = ImageStrategyConfig.newBuilderWithName("default", 20).enableSharpen(true).build();
        // The URL is resolved for the given size before comparison, so the same source at a
        // different size counts as a new URL.
        String newUrl = ImageStrategyDecider.decideUrl(url, width, height, config);
        PhenixTicket ticket = imageView2TicketMap.get(imageView);
        // A pending ticket for the same URL is left to finish, with no new fetch. A done ticket
        // (image set, failed, or no drawable) is not pending, so a completed URL is fetched again.
        if (ticket != null && !ticket.isDone()) {
            if (!ticket.theSame(newUrl)) {
                ticket.cancel();
                imageView2TicketMap.remove(imageView);
                reload(newUrl, imageView, config);
            }
        } else {
            reload(newUrl, imageView, config);
        }
        // Returns true whichever branch ran.
        return true;
    }

    private void reload(String url, ImageView imageView, Object obj) {
        // Any old entry is removed before the fetch, then replaced by the new ticket.
        imageView2TicketMap.remove(imageView);
        PhenixTicket ticket = Phenix.instance().with(imageView.getContext())
                .load(url)
                .setImageStrategyInfo(obj)
                .succListener(new PhenixSuccessListener(imageView)).fetch();
        imageView2TicketMap.put(imageView, ticket);
    }

    class PhenixSuccessListener implements IPhenixListener<SuccPhenixEvent> {
        WeakReference<ImageView> weakReference;

        public PhenixSuccessListener(ImageView v){
            weakReference = new WeakReference<>(v);
        }

        @Override
        public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
            Drawable drawable = succPhenixEvent.getDrawable();
            // The listener holds the view weakly so a pending fetch does not keep it alive. If the
            // view has been collected, the event is simply consumed.
            if (drawable != null && weakReference.get() != null) {
                ImageView image = weakReference.get();
                image.setImageBitmap(succPhenixEvent.getDrawable().getBitmap());
                imageView2TicketMap.remove(image);
            }
            return true;
        }
    }
}
