/*
 * Turns Phenix load results into bitmaps for the renderer's ImageRequest, which it hands on
 * through FrameImageNotify. PhenixImageAdapter makes one instance per request and registers it as
 * the success listener. It also sends failures to onFailed, and after the fetch it stores a weak
 * reference to the ticket so that cancelImageRequest can stop the load. A final success passes its
 * bitmap on directly, or passes a blurred copy later when the request asks for a positive blur
 * radius. Failures and drawables without a bitmap pass null.
 */
package com.taobao.weex.heron.phenix;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;

import com.alibaba.aliweex.utils.BlurTool;
import com.taobao.phenix.cache.memory.ReleasableBitmapDrawable;
import com.taobao.phenix.intf.PhenixTicket;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.weex.render.image.FrameImage;
import com.taobao.weex.render.image.FrameImageNotify;
import com.taobao.weex.render.image.ImageRequest;

import java.lang.ref.WeakReference;

public class PhenixFrameImage implements IPhenixListener<SuccPhenixEvent>, FrameImage {

    /**
     * Held weakly, so this object does not keep the ticket alive. It stays null until the posted
     * load has run fetch, so a cancel before that does nothing.
     */
    private WeakReference<PhenixTicket> mTicket;

    public void setPhenixTicket(WeakReference<PhenixTicket> ticket) {
        this.mTicket = ticket;
    }

    private ImageRequest mImageRequest;

    public PhenixFrameImage(ImageRequest imageRequest) {
        this.mImageRequest = imageRequest;
    }

    @Override
    public boolean onHappen(final SuccPhenixEvent succPhenixEvent) {

        // Acts only while the request has no bitmap yet, so a success event for a request that is
        // already filled is ignored.
        if (mImageRequest.getBitmap() == null) {
            BitmapDrawable bitmapDrawable = succPhenixEvent.getDrawable();
            // A missing drawable or an intermediate result is skipped without notifying; only a
            // final drawable is delivered.
            if (bitmapDrawable == null || succPhenixEvent.isIntermediate()) {
                return false;
            }
            if (succPhenixEvent.getDrawable() instanceof ReleasableBitmapDrawable) {
                ((ReleasableBitmapDrawable) succPhenixEvent.getDrawable()).downgrade2Passable();
            }
            Bitmap bitmap = bitmapDrawable.getBitmap();
            if (bitmap == null) {
                FrameImageNotify.onGetBitmapImage(null, mImageRequest);
            } else {
                // A radius of zero or below means no blur. For example, radius 0 sends the bitmap
                // at once, while radius 10 sends the blurred copy later from BlurTool's callback.
                if (mImageRequest.getBlurRadius() <= 0) {
                    FrameImageNotify.onGetBitmapImage(bitmap, mImageRequest);
                } else {
                    BlurTool.OnBlurCompleteListener onBlurCompleteListener =
                            new BlurTool.OnBlurCompleteListener() {
                                @Override
                                public void onBlurComplete(@NonNull Bitmap blurBitmap) {
                                    FrameImageNotify.onGetBitmapImage(blurBitmap, mImageRequest);
                                }
                            };
                    BlurTool.asyncBlur(bitmap, mImageRequest.getBlurRadius(), onBlurCompleteListener);
                }
            }
        }
        return false;
    }

    /**
     * Reached through the adapter's fail listener; the request is notified with a null bitmap.
     */
    public boolean onFailed(FailPhenixEvent event) {
        FrameImageNotify.onGetBitmapImage(null, mImageRequest);
        return false;
    }

    @Override
    public ImageRequest getImageRequest() {
        return mImageRequest;
    }

    @Override
    public void cancelImageRequest(String s) {
        // Does nothing before the ticket is set or after it has been collected. Any non-null key
        // cancels, and its value is not compared.
        if (mTicket != null && mTicket.get() != null && s != null) {
            mTicket.get().cancel();
        }
    }
}
