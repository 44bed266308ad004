/*
 * Loads renderer images through Phenix. requestFrameImage turns protocol-relative sources into
 * https and lets the page's WXSDKInstance rewrite the URL. When the requested size is known and
 * positive, it also picks a sized, quality-tuned URL through ImageStrategyDecider. It then returns
 * a PhenixFrameImage at once and posts the actual fetch to the render UI handler, which wires the
 * success and failure listeners and gives the ticket back to the frame image. Cancelling looks up
 * the frame image by key through the base class and delegates the cancel to it.
 */
package com.taobao.weex.heron.phenix;

import android.net.Uri;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.PhenixTicket;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.tao.util.ImageStrategyDecider;
import com.taobao.tao.util.TaobaoImageUrlStrategy;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.dom.WXImageQuality;
import com.taobao.weex.heron.util.WXImageQualityUtil;
import com.taobao.weex.render.image.FrameImage;
import com.taobao.weex.render.image.FrameImageAdapter;
import com.taobao.weex.render.image.ImageRequest;
import com.taobao.weex.render.manager.RenderManager;

import java.lang.ref.WeakReference;

public class PhenixImageAdapter extends FrameImageAdapter {
    /**
     * Business id passed both to the image strategy config and to the loader as the
     * bundle_biz_code extra.
     */
    public static final int BIZ_ID = 70;

    @Override
    public FrameImage requestFrameImage(ImageRequest imageRequest) {
        if (imageRequest.getSrc().startsWith("//")) {
            imageRequest.setSrc("https:" + imageRequest.getSrc());
        }

        final WXSDKInstance instance = WXSDKManager.getInstance().getSDKInstance(imageRequest.getPageId());
        String url = imageRequest.getSrc();

        // With no instance for the page id, the raw source is loaded without any rewrite or size
        // strategy.
        if (instance != null) {
            //convert url to special url by supporting imageStrategy url strategy
            url = instance.rewriteUri(Uri.parse(imageRequest.getSrc()), "image").toString();
            // Turns the request's integer quality into an enum value that getConfig can use.
            WXImageQuality wxImageQuality = WXImageQualityUtil.toImageQuality(imageRequest.getQuality());

            // Both sides must be positive; a width of 0, for example, keeps the rewritten URL
            // unchanged.
            if (imageRequest.getWidth() > 0 && imageRequest.getHeight() > 0) {
                //do not based on screen size
                url = decideUrl(url, imageRequest.getWidth(), imageRequest.getHeight(),
                        imageRequest.isSharpen(), wxImageQuality);
            }

        }

        final PhenixFrameImage phenixFrameImage = new PhenixFrameImage(imageRequest);

        final String imageRealUrl = url;
        // The fetch runs later on the UI handler, so the caller gets the frame image before
        // loading starts and before its ticket exists.
        RenderManager.getInstance().getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                PhenixCreator creator = Phenix.instance().load(imageRealUrl);
                if (imageRequest.getWidth() > 0 && imageRequest.getHeight() > 0) {
                    // Uses the same positive-size rule as the URL choice and passes the requested
                    // width and height as the size limit.
                    creator.limitSize(null, imageRequest.getWidth(), imageRequest.getHeight());
                }

                creator.releasableDrawable(false);

                creator.addLoaderExtra("bundle_biz_code", Integer.toString(BIZ_ID));

                creator.succListener(phenixFrameImage);

                // Failures go to onFailed, which notifies the request with a null bitmap.
                creator.failListener(new IPhenixListener<FailPhenixEvent>() {
                    @Override
                    public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                        return phenixFrameImage.onFailed(failPhenixEvent);
                    }
                });
                PhenixTicket ticket = creator.fetch();
                // Only a weak reference is kept, so a cancel works only while the ticket is still
                // reachable elsewhere.
                phenixFrameImage.setPhenixTicket(new WeakReference<PhenixTicket>(ticket));
            }
        });
        return phenixFrameImage;
    }

    @Override
    public void cancelRequestImage(String s) {
        // A null key is ignored, and so is a key that has no frame image in the base class.
        if (s != null) {
            final FrameImage frameImage = getFrameImage(s);
            if (frameImage != null) {
                frameImage.cancelImageRequest(s);
            }
        }
    }

    public String decideUrl(String imageUrl, int width, int height, boolean sharpen,
                             WXImageQuality imageQuality) {
        // The decider adjusts the URL for the given width and height using the built config; a
        // null config leaves the URL unchanged.
        ImageStrategyConfig mConfig = getConfig(sharpen, imageQuality);
        if (mConfig != null) {
            imageUrl = ImageStrategyDecider.decideUrl(imageUrl, width, height, mConfig);
        }
        return imageUrl;
    }

    private ImageStrategyConfig getConfig(boolean sharpen, WXImageQuality imageQuality){
        // The strategy name depends on sharpen. LOW, NORMAL and HIGH set a final quality of q50,
        // q75 and q90, while ORIGINAL, AUTO or null set none.
        ImageStrategyConfig.Builder builder = ImageStrategyConfig.newBuilderWithName(sharpen ? "weappsharpen":"weapp" , BIZ_ID);

        if (imageQuality != null) {
            switch (imageQuality) {
                case LOW:
                    builder.setFinalImageQuality(TaobaoImageUrlStrategy.ImageQuality.q50);
                    break;
                case NORMAL:
                    builder.setFinalImageQuality(TaobaoImageUrlStrategy.ImageQuality.q75);
                    break;
                case HIGH:
                    builder.setFinalImageQuality(TaobaoImageUrlStrategy.ImageQuality.q90);
                    break;
                default:
                    break;
            }
        }
        return builder.build();
    }
}
