/*
 * Keeps encoded image bytes on disk in MultiNBCache. Each entry is keyed by the URL's cache key
 * plus a catalog int that packs width into the upper 16 bits and height into the lower 16. Reads
 * go through get, which either reads the exact catalog or, when the preload or scale flags allow,
 * lists the stored catalogs from "imageBlockIndex" and picks the nearest with
 * getAdaptBestLevelInfo. getWrapEntry then wraps the bytes in an EncodedImage. Writes store a byte
 * array directly, or stream chunks into an in-memory item and commit it. initialize must run first
 * so the library is initialised and "imageBlock" is configured.
 */
package com.taobao.phenix.impl;

import android.content.Context;

import com.taobao.nbcache.ConfigObject;
import com.taobao.nbcache.MultiNBCache;
import com.taobao.phenix.decode.EncodedImage;
import com.taobao.phenix.decode.ImageFormatChecker;
import com.taobao.phenix.intf.ImageInfo;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.UrlImageInfo;
import com.taobao.phenix.toolbox.Logger;
import com.taobao.phenix.volley.Cache;
import com.taobao.phenix.volley.requests.Request;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 基于 MultiNBCache 的磁盘图片缓存，按 url 的 cache key 与宽高 catalog 分别存储
 */
@SuppressWarnings("WeakerAccess")
public class NewCache implements Cache {
    /**
     * Becomes true only when setBlockConfig succeeds, so each later initialize call retries the
     * block config until it does.
     */
    private boolean mInitConfig = false;
    Context context;
    public NewCache(Context ctx){
        if(ctx != null) {
            context = ctx.getApplicationContext();
        }
        Logger.i("PHENIX.ALL", "[NewCache] context external cache dir:%s", context.getExternalCacheDir());
    }

    @Override
    public synchronized void clear() {
        // Drops both the catalog index block and the data block, so every cached size of every URL
        // is lost.
        MultiNBCache.removeBlock("imageBlockIndex");
        MultiNBCache.removeBlock("imageBlock");
    }

    /**
     * Returns {adaptLevel, bestWH}. Level 0 is an exact match, 1 is a catalog strictly larger in
     * both dimensions, and -1 is anything else; empty input yields {-1, -1}. Distance is
     * |dw|+|dh|. Example: target 200x100 with stored 100x50, 300x150, 250x120. 100x50 (distance
     * 150) is taken at level -1. 300x150 switches to level 1. 250x120 (distance 70, both
     * dimensions not below target) replaces it, giving {1, 250x120}.
     */
    private int[] getAdaptBestLevelInfo(int targetCatalog, int[] catalogs) {
        int bestWH = -1;
        int adaptLevel = -1;
        int minDis = Integer.MAX_VALUE;
        int targetW = ((0xffff0000 & targetCatalog) >> 16);
        int targetH = 0x0000ffff & targetCatalog;
        int currDisW, currDisH;

        for (int currCatalog : catalogs) {
            currDisW = ((0xffff0000 & currCatalog) >> 16) - targetW;
            currDisH = (0x0000ffff & currCatalog) - targetH;
            int currDis = Math.abs(currDisW) + Math.abs(currDisH);

            // An exact size ends the scan at once.
            if (currDis == 0) {
                bestWH = currCatalog;
                adaptLevel = 0;
                break;
            } else if (adaptLevel == -1 && currDisW > 0 && currDisH > 0) {
                minDis = currDis;
                bestWH = currCatalog;
                adaptLevel = 1;
            } else if ((adaptLevel != 1 || (currDisW >= 0 && currDisH >= 0)) && (currDis < minDis)) {
                minDis = currDis;
                bestWH = currCatalog;
            }
        }

        return new int[]{adaptLevel, bestWH};
    }

    private EncodedImage get(UrlImageInfo urlImageInfo, boolean isPreloadWithLowImage, boolean isScaleWithLargeImage) {
        // Local paths are never served from this cache.
        if (urlImageInfo.isLocalPath()) {
            return null;
        }
        String cacheKey = urlImageInfo.getCacheKey();
        EncodedImage retEntry = null;
        int targetCatalog = urlImageInfo.getCacheCatalog();

        // The index is consulted only for format-correct URLs when at least one adaptive flag is
        // set; otherwise only the exact catalog is read.
        if (urlImageInfo.isFormatCorrect() && (isPreloadWithLowImage || isScaleWithLargeImage)) {
            int[] catalogs = MultiNBCache.getCatalog("imageBlockIndex", cacheKey);

            if (catalogs == null || catalogs.length == 0) {
                return null;
            }

            int[] bestLevelInfo = getAdaptBestLevelInfo(targetCatalog, catalogs);
            int adaptLevel = bestLevelInfo[0];
            int bestWH = bestLevelInfo[1];

            // Misses unless the match is exact, or lower and low-image preload is on, or higher
            // and large-image scaling is on. For example, a lower match with only scaling on
            // returns null.
            if ((adaptLevel != 0)
                    && (adaptLevel != -1 || !isPreloadWithLowImage)
                    && (adaptLevel != 1 || !isScaleWithLargeImage)) {
                Logger.w("PHENIX.ALL", "[NewCache] cache miss");
                return null;
            }

            // The index can list a catalog whose data is gone; the entry is still returned with no
            // input, and only a warning is logged.
            retEntry = getWrapEntry(urlImageInfo, bestWH, adaptLevel);
            int targetW = ((0xffff0000 & targetCatalog) >> 16);
            if (!retEntry.isAvailable()) {
                Logger.w("PHENIX.ALL", "[NewCache] exist cache index(%d) but no data:%s", bestWH, urlImageInfo.getUrl());
            } else {
                if (adaptLevel == 1) {
                    Logger.i("PHENIX.ALL", "[NewCache] find higher cache(actual:%d target:%d):%s", ((0xffff0000 & bestWH) >> 16), targetW, urlImageInfo.getUrl());
                } else if (adaptLevel == -1) {
                    Logger.i("PHENIX.ALL", "[NewCache] find lower cache(actual:%d target:%d):%s", ((0xffff0000 & bestWH) >> 16), targetW, urlImageInfo.getUrl());
                } else {
                    Logger.i("PHENIX.ALL", "[NewCache] find exact cache(target:%d):%s", targetW, urlImageInfo.getUrl());
                }
            }
        } else {
            // Skips the index entirely; callers must check isAvailable because the data may be
            // absent.
            EncodedImage retEncodedImage = getWrapEntry(urlImageInfo, targetCatalog, 0);
            retEntry = retEncodedImage;
            Logger.i("PHENIX.ALL", "[NewCache] direct exact cache result:%b for key:%s", retEncodedImage.isAvailable(), cacheKey);
        }

        return retEntry;
    }

    private EncodedImage getWrapEntry(UrlImageInfo urlImageInfo, int findCatalog, int adaptLevel) {
        int targetCatalog = urlImageInfo.getCacheCatalog();
        // Data key is the cache key with the catalog appended in decimal, the same form put uses
        // for readKey.
        String queryKey = urlImageInfo.getCacheKey() + findCatalog;
        byte[] data = MultiNBCache.readWithNoEncrypt("imageBlock", queryKey);
        EncodedImage encodedImage = new EncodedImage(urlImageInfo.getUrl());
        encodedImage.setImageExt(urlImageInfo.getImageExt());
        encodedImage.setDataMode(2);
        encodedImage.setInputByteArray(data);
        // A missing record gives a zero-length entry rather than null.
        encodedImage.setInputLength(data != null ? data.length : 0);
        encodedImage.setWebpWithAlpha(ImageFormatChecker.isExtendedWebpHeaderWithAlpha(data, encodedImage.getInputLength()));
        EncodedImage.CacheInfo cacheInfo = new EncodedImage.CacheInfo();
        cacheInfo.adaptLevel = adaptLevel;
        encodedImage.setCacheInfo(cacheInfo);

        // The requested size, not the stored one, is recorded so the larger image can be scaled
        // down to it.
        if (adaptLevel == 1) { // higher than target size
            EncodedImage.ScaleInfo scaleInfo = new EncodedImage.ScaleInfo();
            scaleInfo.targetWidth = ((0xffff0000 & targetCatalog) >> 16);
            scaleInfo.targetHeight = 0x0000ffff & targetCatalog;
            encodedImage.setScaleInfo(scaleInfo);
        }

        return encodedImage;
    }

    @Override
    public EncodedImage getBestEntry(Request req) {
        // Adaptive matching follows the global Phenix flags; the getEntry overloads always ask for
        // the exact size.
        return get(req.getUrlImageInfo(), Phenix.instance().isPreloadWithLowImage(), Phenix.instance().isScaleWithLargeImage());
    }

    @Override
    public EncodedImage getEntry(Request req) {
        return getEntry(req.getUrlImageInfo());
    }

    @Override
    public EncodedImage getEntry(UrlImageInfo urlImageInfo) {
        return get(urlImageInfo, false, false);
    }

    @Override
    public synchronized void initialize() {
        boolean flag = MultiNBCache.isInited();
        // MultiNBCache is initialised at most once per process, but the block config may still be
        // needed if another caller initialised it.
        if (!flag) {
            flag = MultiNBCache.init("apiCache",context);
        }

        if (flag && !mInitConfig) {
            ConfigObject co = new ConfigObject();
            co.blockSize = 30;
            co.isCompress = true;
            // Encryption stays off, matching the readWithNoEncrypt call used when reading.
            co.isEncrypt = false;
            co.isRemovable = true;
            mInitConfig = MultiNBCache.setBlockConfig("imageBlock", co);
        }

        if (!mInitConfig) {
            Logger.e("PHENIX.ALL", "[NewCache] init failed");
        }
    }

    @Override
    public boolean put(Request request, byte[] data) {
        UrlImageInfo urlImageInfo = request.getUrlImageInfo();
        if (urlImageInfo.isLocalPath()) {
            return false;
        }
        // Stores only the size named by this request's catalog; other sizes of the same URL are
        // untouched.
        boolean result = MultiNBCache.writeCatalog("imageBlock", urlImageInfo.getCacheKey(), urlImageInfo.getCacheCatalog(), data, true, -1);
        Logger.d("PHENIX.ALL", "[NewCache] put with byte array result:%s key:%s", result, urlImageInfo.getCacheKey());
        return result;
    }

    @Override
    public boolean put(Request request, InputStream inputStream) throws Exception {
        byte[] buff = null;
        UrlImageInfo urlImageInfo = request.getUrlImageInfo();
        try {
            final int READ_BUFFER_SIZE = 4096;
            int read;

            if(Phenix.instance().getByteArrayPool() != null) {
                // Uses the shared pool's buffer when one exists, else a fresh 4096-byte array.
                buff = Phenix.instance().getByteArrayPool().getBuf(READ_BUFFER_SIZE);
            }else{
                buff = new byte[READ_BUFFER_SIZE];
            }

            // Each chunk is appended with its actual length, so a short final read stores only the
            // bytes read.
            while ((read = inputStream.read(buff)) != -1) {
                MultiNBCache.appendMemCatalogCacheItem("imageBlock", urlImageInfo.getCacheKey(), urlImageInfo.getCacheCatalog(), buff, read);
            }
        } catch (IOException e) {
            // A read failure is rethrown with the URL, and the commit below is skipped; the
            // finally block still closes the stream.
            throw new Exception("NewCache read stream from network error at " + request.getUrl());
        } finally {
            inputStream.close();
        }

        boolean result = MultiNBCache.commitMemCacheItemIntoCatalogCacheDB("imageBlock", urlImageInfo.getCacheKey(), urlImageInfo.getCacheCatalog(), true, -1);
        Logger.d("PHENIX.ALL", "[NewCache] put with input stream result:%s key:%s", result, urlImageInfo.getCacheKey());

        //清除内存cache
        String readKey = urlImageInfo.getCacheKey() + urlImageInfo.getCacheCatalog();
        // Loads and then releases the in-memory item under the same key form getWrapEntry reads.
        MultiNBCache.getCacheDataIntoMemCacheItem("imageBlock", readKey);
        MultiNBCache.releaseMemCacheItem("imageBlock", readKey);

        return result;
    }

    @Override
    public synchronized void remove(String url) {
        // Removes only the catalog derived from this URL, leaving any other stored sizes in place.
        UrlImageInfo urlImageInfo = new UrlImageInfo(url);
        MultiNBCache.removeCatalog("imageBlock", urlImageInfo.getCacheKey(), urlImageInfo.getCacheCatalog());
    }

    @Override
    public Object hasCategorys(String url) {
        UrlImageInfo urlImageInfo = new UrlImageInfo(url);
        int[] categorys = MultiNBCache.getCatalog("imageBlockIndex", urlImageInfo.getCacheKey());
        ArrayList<ImageInfo> res = new ArrayList<>();
        if (categorys != null) {
            for (int cacheImageInfo : categorys) {
                int width = ((0xffff0000 & cacheImageInfo) >> 16);
                int height = 0x0000ffff & cacheImageInfo;
                res.add(new ImageInfo(width, height));
            }
        }
        return res;
    }
}
