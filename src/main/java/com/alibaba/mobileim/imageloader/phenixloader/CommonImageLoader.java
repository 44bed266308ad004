/*
 * Loads an image into an ImageView through a request builder or, for image type 4, hands the
 * caller a raw stream from a background thread. On the normal path, load picks a url, which an
 * image strategy may resize, and fixes its scheme. It then attaches placeholder, error, success
 * and failure listeners and bitmap processors, fetches the request and stores it on the view under
 * R.id.phenix_tag. Both library listeners report to one WXImageStrategy.ImageListener, which
 * forwards to the caller's LoadParmas listeners. When EXIF handling is requested, sExifUrlSet, a
 * decode hook and sExifUrlMap carry the orientation through to ExifBitmapProcessor.
 */
package com.alibaba.mobileim.imageloader.phenixloader;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.support.media.ExifInterface;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.IMImageViewConfig;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageLoader;
import com.alibaba.taffy.core.util.io.IOUtil;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.taobao.htao.android.R;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.b;
import com.taobao.phenix.intf.c;
import com.taobao.phenix.request.d;
import com.taobao.qui.cell.CeHeadImageView;
import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.tao.util.ImageStrategyDecider;
import com.taobao.tao.util.TaobaoImageUrlStrategy;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tb.BitmapProcessor;
import tb.DataResult;
import tb.EncodedImage;
import tb.FailPhenixEvent;
import tb.PhenixListener;
import tb.SucPhenixEvent;

public class CommonImageLoader implements IImageLoader<Void> {
    /**
     * Holds urls flagged in load for EXIF inspection. The decode hook takes an entry out when it
     * sees that url, and a successful finish removes the url the listener reports. Because it is
     * static and synchronized, every loader and thread shares it.
     */
    public static Set<String> sExifUrlSet = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Holds the orientation the decode hook read, keyed by url; ExifBitmapProcessor removes each
     * entry when it reads it.
     */
    public static Map<String,Integer> sExifUrlMap = Collections.synchronizedMap(new HashMap<String,Integer>());
    @Override
    public Void load(ImageView imageView, String url, final LoadParmas loadParmas) {
        Object object = loadParmas.object;
        // Stays 1 unless the params object is an IMImageViewConfig. The success listener uses this
        // value to choose what to call on drawables of type com.taobao.phenix.animate.b.
        int imageType = 1;
        if (object instanceof IMImageViewConfig) {
            imageType = ((IMImageViewConfig)object).imageType;
            if ( imageType == 4) {//文件路径的，直接吐出文件给需要方
                final String finalUrl = url;
                final ImageView finalImageView = imageView;
                // This branch runs before the null-view check, so it works with a null view and
                // never touches the view itself.
                WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {//用phenix同步读文件
                    @Override
                    public void run() {
                        DataResult dataResult = b.h().a(null,finalUrl,0,false);
                        if (dataResult != null) {
                            InputStream inputStream = dataResult.inputStream;
                            // The stream goes to the success listener with a null drawable, and
                            // the listener must then close it; with no listener it is closed here.
                            if (loadParmas.succListener != null) {
                                loadParmas.succListener.onSuccess(finalImageView, finalUrl, null, true, inputStream);
                            } else if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }else {
                            // A null DataResult is reported as failure code -1.
                            if (loadParmas.failListener != null) {
                                loadParmas.failListener.onFail(finalImageView,finalUrl,-1);
                            }
                        }
                    }
                });
                return null;
            }
        }

        WXImageStrategy imageStrategy = new WXImageStrategy();
        WXImageStrategy.ImageListener thisListener = new WXImageStrategy.ImageListener() {

            @Override
            public void onImageFinish(String url, ImageView imageView, boolean isSuccess, Map params) {
                if(isSuccess){
                    // Removes the url as passed in, which is the one given to WXSucPhenixListener
                    // and not realUrl.
                    sExifUrlSet.remove(url);
                    if(loadParmas.succListener != null){
                        // Reads back the WeakReference that WXSucPhenixListener stores under
                        // "drawable". If the reference is absent or cleared, the caller still gets
                        // success, with a null drawable.
                        WeakReference<Drawable> weakReference = (WeakReference<Drawable> )params.get("drawable");
                        if (weakReference != null) {
                            Drawable drawable = weakReference.get();
                            if (drawable != null) {
                                loadParmas.succListener.onSuccess(imageView,url,drawable,true);
                                return;
                            }
                        }
                        loadParmas.succListener.onSuccess(imageView,url,null,true);
                    }
                }else{
                    if(loadParmas.failListener != null){
                        loadParmas.failListener.onFail(imageView,url,-1);
                    }
                }

            }


        };
        imageStrategy.setImageListener(thisListener);

        // A null view ends here, after the listener is built but before any request is made.
        if(imageView== null) return null;

        // A tag of type c left by an earlier load on this view, stored at the end of this method,
        // is passed to b.h().a before the new request is built.
        Object cancelTag = imageView.getTag(R.id.phenix_tag);
        if (cancelTag instanceof c) {
            b.h().a((c) cancelTag);
        }

        // The default resource is shown at once, even when the url turns out to be empty.
        if(loadParmas.defaultId > 0 ) {
            imageView.setImageResource(loadParmas.defaultId);
        }

        // With an empty url, defaultDrawable replaces the default resource when given. No request
        // is made and no listener is called.
        if (TextUtils.isEmpty(url)) {
            if (loadParmas.defaultDrawable != null)
                imageView.setImageDrawable(loadParmas.defaultDrawable);
            return null;
        }

        WXImageQuality imageQuality = WXImageQuality.HIGH;

        //全尺寸处理：关闭智能选择，支持查看大图
        if (loadParmas.imageQuality == 2) {
            imageQuality = WXImageQuality.ORIGINAL;
        }

        String realUrl = getImageRealURL(imageView, url, imageQuality, imageStrategy);

        // A non-empty placeHolder from the strategy is fetched on its own first, then passed below
        // as the secondary url of the main request.
        if (!TextUtils.isEmpty(imageStrategy.placeHolder)) {
            b.h().a(imageStrategy.placeHolder).fetch();
        }

        if (realUrl.startsWith("http") || realUrl.startsWith("file://") || realUrl.contains("alicdn")) {
            if(!realUrl.startsWith("http")&& !realUrl.startsWith("file://")&& (realUrl.contains("alicdn") || realUrl.contains("taobaocdn"))){
                realUrl = realUrl.startsWith("//") ? "http:" + realUrl : "http://" + realUrl;
            }

        } else {
            realUrl = d.a(realUrl);
        }

        PhenixCreator creator = b.h().a(realUrl)
                .secondary(imageStrategy.placeHolder).limitSize(imageView).notSharedDrawable(true);
        // The listeners get the caller's url, not realUrl, so callbacks report the url that was
        // asked for.
        creator.succListener(new WXSucPhenixListener(imageStrategy, imageView, url, imageType, loadParmas.grey));
        creator.failListener(new WXFailPhenixListener(imageStrategy, imageView, url));
        if (loadParmas.defaultId > 0)  {
            creator.placeholder(loadParmas.defaultId);
        }
        // defaultId wins over defaultDrawable; the drawable is used only when no resource id is
        // set.
        if (loadParmas.defaultId <= 0 && loadParmas.defaultDrawable != null) {
            creator.placeholder(loadParmas.defaultDrawable);
        }
        if (loadParmas.errorId > 0) {
            creator.error(loadParmas.errorId);
        }
        List<BitmapProcessor> bitmapProcessorList = new ArrayList<>();
        // The EXIF processor goes first, so orientation is fixed before the rounded-corner
        // processor scales and clips. Only urls that start with http are flagged, and the flag
        // stores realUrl.
        if (loadParmas.considerExif) {
            bitmapProcessorList.add(new ExifBitmapProcessor());
            if (url.startsWith("http")) {
                sExifUrlSet.add(realUrl);
            }
        }
        // Head views get a square target of getHeadSize() on each side, with getHeadRadius()
        // corners.
        if (imageView instanceof CeHeadImageView) {
            //头像圆角处理
            CeHeadImageView ceHeadImageView = (CeHeadImageView) imageView;
            CellRoundedCornersBitmapProcessor cellRoundedCornersBitmapProcessor =
                    new CellRoundedCornersBitmapProcessor(ceHeadImageView.getHeadSize(), ceHeadImageView.getHeadSize(),
                            ceHeadImageView.getHeadRadius());
            bitmapProcessorList.add(cellRoundedCornersBitmapProcessor);
        }
        // Processors are set only when at least one was added.
        if(bitmapProcessorList.size() > 0) {
            BitmapProcessor[] bitmapProcessors = new BitmapProcessor[bitmapProcessorList.size()];
            bitmapProcessorList.toArray(bitmapProcessors);
            creator.bitmapProcessors(bitmapProcessors);
        }

        // The hook is registered only when b.h().o() returns null, so the first load that finds
        // none installs it for later requests. It reads only the static set and map, never this
        // call's params.
        if(b.h().o() == null) {
            b.h().a(new com.taobao.phenix.decode.b() {
                @Override
                public EncodedImage inspectEncodedData(String url, EncodedImage encodedImage) {

                    // Only urls flagged in sExifUrlSet are inspected, and each flag is used once.
                    if (sExifUrlSet.contains(url)) {
                        sExifUrlSet.remove(url);
                        DataResult dataResult = b.h().a(null, url,0,false);
                        // The orientation is read here only when b.h().a returns no DataResult for
                        // the url; when there is one, ExifBitmapProcessor reads the orientation
                        // from its stream.
                        if (dataResult == null) {
                           // Type 3 carries a stream, and EXIF parsing would use it up. It is
                           // therefore read fully into bytes, and a new byte-backed EncodedImage
                           // is returned for decoding.
                           if (encodedImage.type == 3) {//输入流
                               byte[] bytes = null;
                               InputStream inputStream = encodedImage.inputStream;
                               if (inputStream != null) {
                                   try {
                                       bytes = IOUtil.toByteArray(inputStream);
                                       ExifInterface exifInterface = new ExifInterface(new ByteArrayInputStream(bytes));
                                       // A missing orientation tag reads as ORIENTATION_NORMAL.
                                       int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                                       sExifUrlMap.put(url, orientation);
                                   } catch (IOException e) {
                                       e.printStackTrace();
                                   }finally {
                                       if (inputStream != null) {
                                           try {
                                               inputStream.close();
                                           } catch (IOException e) {
                                               e.printStackTrace();
                                           }
                                       }
                                   }
                                   // If reading the stream failed, bytes stays null and the
                                   // original encodedImage is returned below.
                                   if (bytes != null) {
                                       return new EncodedImage(bytes, 0,bytes.length);
                                   }
                               }
                           }else if (encodedImage.type == 1) {//其他的byte[]
                               try {
                                   ExifInterface exifInterface = new ExifInterface(new ByteArrayInputStream(encodedImage.data));
                                   int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                                   sExifUrlMap.put(url,orientation);
                               } catch (IOException e) {
                                   e.printStackTrace();
                               }
                           }
                        }
                    }
                    return encodedImage;
                }
            });
        }

        // Storing the request under this key lets the next load on the same view find it at the
        // start of load.
        imageView.setTag(R.id.phenix_tag, creator.fetch());
        return null;
    }


    /**
     * Returns the url unchanged for a null view, an empty url or ORIGINAL quality; otherwise
     * decideUrl picks a sized url.
     */
    public String getImageRealURL(ImageView smoothBitmapDrawView, String url,
                                  WXImageQuality quality, WXImageStrategy strategy) {
        String realPath;
        if (null == smoothBitmapDrawView || TextUtils.isEmpty(url) ||
                quality == WXImageQuality.ORIGINAL)  { // 如果是全尺寸图片，则不走ImageStrategy处理
            realPath = url;
        } else {
            realPath = decideUrl(smoothBitmapDrawView, url, strategy.isSharpen, quality);
        }
        return realPath;
    }

    public String decideUrl(ImageView imageView, String path, boolean isSharpen, WXImageQuality quality) {
        // mConfig is static, so each call replaces the config that all instances share.
        mConfig = getConfig(isSharpen, quality);
        if (mConfig == null) {
            return path;
        }
        //增加对H和W的测量
        int height;
        int width;
        // Layout params take priority over the measured size when present, so width and height may
        // be the negative MATCH_PARENT or WRAP_CONTENT values rather than pixels.
        if (imageView.getLayoutParams() != null) {
            height = imageView.getLayoutParams().height;
            width = imageView.getLayoutParams().width;
        }else {
            height = imageView.getHeight();
            width = imageView.getWidth();
        }
        return ImageStrategyDecider.decideUrl(path, width, height, mConfig);
    }
    private static ImageStrategyConfig mConfig;
    static class WXFailPhenixListener implements PhenixListener<FailPhenixEvent> {

        private ImageView mImageView;
        private WXImageStrategy mImageStrategy;
        private String mUrl;
        WXFailPhenixListener(WXImageStrategy imageStrategy, ImageView imageView, String url) {
            this.mImageStrategy = imageStrategy;
            mImageView = imageView;
            mUrl = url;
        }

        @Override
        public boolean onHappen(FailPhenixEvent failPhenixEvent) {
            // Logs the failure code, or that the event is null, then reports failure with null
            // params; load's listener turns this into onFail with -1.
            if (failPhenixEvent != null) {
                WxLog.i("CommonImageLoader","onHappen code=" + failPhenixEvent.getCode());
            }else {
                WxLog.i("CommonImageLoader","onHappen failPhenixEvent is null");
            }
            if (mImageStrategy.getImageListener() != null) {
                mImageStrategy.getImageListener().onImageFinish(mUrl, mImageView, false, null);
            }
            return false;
        }
    }


    static class WXSucPhenixListener implements PhenixListener<SucPhenixEvent> {

        private static final String DRAWABLE_KEY = "drawable";
        private ImageView mImageView;
        private WXImageStrategy mImageStrategy;
        private String mUrl;
        private int mImageType;
        private boolean mGrey;

        WXSucPhenixListener(WXImageStrategy imageStrategy, ImageView imageView, String url, int imageType, boolean grey) {
            this.mImageStrategy = imageStrategy;
            this.mImageView = imageView;
            this.mUrl = url;
            this.mImageType = imageType;
            this.mGrey = grey;
        }

        @Override
        public boolean onHappen(SucPhenixEvent event) {
            Drawable drawable = event.getDrawable();
            // A null drawable leaves the view and the listener untouched.
            if (drawable != null) {
                // For a drawable of type com.taobao.phenix.animate.b, image types 0 and 2 call
                // a(0), and any other type, including the default 1, calls d().
                if (drawable instanceof com.taobao.phenix.animate.b
                        && (mImageType == 2 || mImageType ==0) ) {
                    com.taobao.phenix.animate.b animatedDrawable = (com.taobao.phenix.animate.b) drawable;
                    animatedDrawable.a(0);
                }else if (drawable instanceof com.taobao.phenix.animate.b
                        && (mImageType !=2 && mImageType != 0)) {
                    com.taobao.phenix.animate.b animatedDrawable = (com.taobao.phenix.animate.b) drawable;
                    animatedDrawable.d();
                }

                // The shared grey filter is set on the drawable itself, before it reaches the
                // view.
                if (mGrey) {
                    drawable.setColorFilter(getGreyColorFilter());
                }

                // With a positive blurRadius the drawable is not put on the view here, but the
                // listener is still told of success.
                if(mImageStrategy.blurRadius <= 0) {
                    mImageView.setImageDrawable(drawable);
                }

                // Intermediate drawables are shown but finish nothing. Only the final one notifies
                // the listener, with the drawable wrapped in a WeakReference under "drawable".
                if (!event.isIntermediate()) { // 成功了才回调
                    if (mImageStrategy.getImageListener() != null) { // 异步获取bitmap，失败了在onFail里回调
                        Map params = new HashMap();
                        params.put(DRAWABLE_KEY, new WeakReference<Drawable>(drawable));
                        mImageStrategy.getImageListener().onImageFinish(mUrl, mImageView, true, params);
                    }
                }
                return false;
            }
            return false;
        }
    }

    private static ColorMatrixColorFilter greyColorFilter;
    /**
     * Built once on first use and shared by every drawable. Red, green and blue each become
     * 0.3R+0.6G+0.1B with no offset, and alpha is kept. Example: pure red 255 gives 76.5 in all
     * three channels.
     */
    private static ColorFilter getGreyColorFilter() {
        if (greyColorFilter == null) {
            float[] array = new float[] {
                    0.3f, 0.6f, 0.1f, 0, 0,
                    0.3f, 0.6f, 0.1f, 0, 0,
                    0.3f, 0.6f, 0.1f, 0, 0,
                    0,    0,    0,    1, 0};
            greyColorFilter = new ColorMatrixColorFilter(array);
        }
        return greyColorFilter;
    }

    /**
     * Maps NORMAL or null to q75, LOW to q50, HIGH to q90 and ORIGINAL to non; from load only HIGH
     * reaches here, giving q90. isSharpen chooses the name passed to ImageStrategyConfig.a, with
     * 70 passed in both cases.
     */
    private ImageStrategyConfig getConfig(boolean isSharpen, WXImageQuality imageQuality) {
        TaobaoImageUrlStrategy.ImageQuality quality = TaobaoImageUrlStrategy.ImageQuality.q75;
        if (imageQuality == null ||
                imageQuality == WXImageQuality.NORMAL) {
            quality = TaobaoImageUrlStrategy.ImageQuality.q75;
        } else if (imageQuality == WXImageQuality.LOW) {
            quality = TaobaoImageUrlStrategy.ImageQuality.q50;
        } else if (imageQuality == WXImageQuality.HIGH) {
            quality = TaobaoImageUrlStrategy.ImageQuality.q90;
        }else if (imageQuality == WXImageQuality.ORIGINAL) {
            quality = TaobaoImageUrlStrategy.ImageQuality.non;
        }
        if (isSharpen) {
            return ImageStrategyConfig.a("weappsharpen", 70).a(quality).a();
        } else {
            return ImageStrategyConfig.a("weapp", 70).a(quality).a();
        }
    }

}
