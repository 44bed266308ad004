/*
 * Times each stage of loading one image and uploads the result as one AppMonitor statistic per
 * load. The stages are memory lookup, disk cache, network dispatch, connection, scaling and
 * decoding. A record keyed by the url is created when the memory lookup misses. Each later start
 * callback stamps a start time on that record, and each matching complete callback turns it into a
 * millisecond duration. The record is committed and dropped at the first ending stage: a memory
 * hit, an exact-size disk hit, a failed connection, a finished scale or a finished decode. Every
 * access to the record map holds a lock on that map, and callbacks for a url with no record are
 * ignored.
 */
package com.taobao.tao.imagepool;

import android.text.TextUtils;
import android.util.Log;

import anetwork.channel.Response;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.Measure;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.taobao.phenix.intf.IImageFlowRecorder;
import com.taobao.tao.image.ImageStrategyConfig;

import java.util.HashMap;
import java.util.Map;

public class ImageFlowRecorder implements IImageFlowRecorder {
    /**
     * Set once the monitor point is registered; commitRecord registers lazily while this is still
     * false, so calling registerAppMonitor up front is optional.
     */
    private boolean mInited = false;
    /**
     * Loads in progress, keyed by fixed url; this map is also the lock for every read and write of
     * it, and commitRecord relies on its callers already holding it.
     */
    private final Map<String, RecordItem> mRecords = new HashMap<String, RecordItem>();
    /**
     * Used both for registration and for every commit, so the two always target the same module
     * and point.
     */
    private String mModuleName;

    public ImageFlowRecorder(String module) {
        mModuleName = module;
    }

    /**
     * register MonitorPoint
     */
    public void registerAppMonitor() {
        Log.d("ImageFlowRecorder", "AppMonitor register start");

        // Five dimensions are declared here, and commitRecord sets a value for each of these
        // names, so a dimension added here needs a matching setValue there.
        DimensionSet dimensionSet = DimensionSet.create();
        dimensionSet.addDimension("domain");
        dimensionSet.addDimension("error");
        dimensionSet.addDimension("bizName");
        dimensionSet.addDimension("format");
        dimensionSet.addDimension("dataFrom");

        MeasureSet measureSet = MeasureSet.create();
        Measure cacheDispatchMeas = new Measure("cacheDispatch", 0.0);
        Measure cacheLookupMeas = new Measure("cacheLookup", 0.0);
        Measure netDispatchMeas = new Measure("netDispatch", 0.0);
        Measure scaleCostMeas = new Measure("scaleTime", 0.0);
        Measure connectMeas = new Measure("connect", 0.0);
        Measure decodeMeas = new Measure("decode", 0.0);
        Measure totalMeas = new Measure("totalTime", 0.0);
        // Each stage duration is bounded to 0 to 30000 ms and the total to 0 to 60000 ms; size and
        // speed are added below with no range.
        cacheDispatchMeas.setRange(0.0, 30000.0);
        cacheLookupMeas.setRange(0.0, 30000.0);
        netDispatchMeas.setRange(0.0, 30000.0);
        scaleCostMeas.setRange(0.0, 30000.0);
        connectMeas.setRange(0.0, 30000.0);
        decodeMeas.setRange(0.0, 30000.0);
        totalMeas.setRange(0.0, 60000.0);

        measureSet.addMeasure(cacheDispatchMeas);
        measureSet.addMeasure(cacheLookupMeas);
        measureSet.addMeasure(netDispatchMeas);
        measureSet.addMeasure(scaleCostMeas);
        measureSet.addMeasure(connectMeas);
        measureSet.addMeasure(decodeMeas);
        measureSet.addMeasure(new Measure("size", 0.0));
        measureSet.addMeasure(new Measure("speed", 0.0));
        measureSet.addMeasure(totalMeas);

        AppMonitor.register(mModuleName, "ImageFlow", measureSet, dimensionSet);

        mInited = true;
        Log.d("ImageFlowRecorder", "AppMonitor register end");
    }

    @Override
    public void onCompleteLookupMem(boolean result, String fixedUrl, Object imgStrategyInfo) {
        // Entry point of each load. A hit is committed at once with dataFrom MEMORY and is never
        // stored, so no later callback finds it. A miss stores a fresh record for the disk and
        // network stages to fill.
        synchronized (mRecords) {
            RecordItem ri = new RecordItem(fixedUrl);
            // The biz id only feeds the bizName dimension; any other strategy object leaves it
            // null, which commitRecord sends as an empty string.
            if (imgStrategyInfo != null && imgStrategyInfo instanceof ImageStrategyConfig) {
                ri.mBizName = String.valueOf(((ImageStrategyConfig)imgStrategyInfo).getBizId());
            }
            if (result) {
                ri.mDataFrom = DataFrom.MEMORY;
                commitRecord(ri, false);
            } else if (!mRecords.containsKey(fixedUrl)) {
                mRecords.put(fixedUrl, ri);
                Log.d("ImageFlowRecorder","onCompleteLookupMem put the url into records: "+fixedUrl);
            } else {
                Log.w("ImageFlowRecorder", "onCompleteLookupMem the url already in records: "+fixedUrl);
            }
        }
    }

    /**
     * record the disk scheduler start time
     *
     * @param fixedUrl image url
     */
    @Override
    public void onStartDispatchCache(String fixedUrl) {
        // The clock is read before taking the lock, so time spent waiting for another thread is
        // not counted in the stamp.
        long timeNow = System.currentTimeMillis();
        synchronized (mRecords) {
            RecordItem ri = mRecords.get(fixedUrl);
            if (ri != null) {
                ri.mCacheDispatchStart = timeNow;
                Log.d("ImageFlowRecorder","StartDispatchCache now: "+fixedUrl);
            }
        }
    }

    /**
     * record disk scheduler time
     *
     * @param fixedUrl image url
     */
    @Override
    public void onCompleteDispatchCache(String fixedUrl) {
        long timeNow = System.currentTimeMillis();
        synchronized (mRecords) {
            RecordItem ri = mRecords.get(fixedUrl);
            if (ri != null) {
                // Duration is now minus the stamp from onStartDispatchCache; if that start never
                // ran the stamp is still 0, and isInvalid then blocks the upload when the result
                // is positive.
                ri.mCacheDispatchTime = (int)(timeNow - ri.mCacheDispatchStart);
                Log.d("ImageFlowRecorder","CompleteDispatchCache cost time "+ri.mCacheDispatchTime+"ms: "+fixedUrl);
            }
        }
    }

    /**
     * record the disk lookup start time
     *
     * @param fixedUrl image url
     */
    @Override
    public void onStartLookupCache(String fixedUrl) {
        long timeNow = System.currentTimeMillis();

        synchronized (mRecords) {
            RecordItem ri = mRecords.get(fixedUrl);
            if (ri != null) {
                ri.mCacheLookupStart = timeNow;
                Log.d("ImageFlowRecorder","StartLookupCache now: "+fixedUrl);
            }
        }
    }

    /**
     * record disk lookup time
     *
     * @param result    the disk cache lookup result
     * @param fixedUrl  image url
     */
    @Override
    public void onCompleteLookupCache(DiskCacheResult result, String fixedUrl) {
        long timeNow = System.currentTimeMillis();

        synchronized (mRecords) {
            RecordItem ri = mRecords.get(fixedUrl);
            if (ri != null) {
                ri.mCacheLookupTime = (int)(timeNow - ri.mCacheLookupStart);
                Log.d("ImageFlowRecorder","CompleteLookupCache cost time "+ri.mCacheLookupTime+"ms: "+fixedUrl);

                // EXACT_SIZE ends the load here with dataFrom DISK_CACHE. HIGH_SIZE keeps the
                // record open for the scale stage, which commits it. Any other result leaves
                // dataFrom NETWORK and the record waits for the network stages.
                if (result == DiskCacheResult.EXACT_SIZE) {
                    ri.mDataFrom = DataFrom.DISK_CACHE;
                    commitRecord(ri, false);
                }else if (result == DiskCacheResult.HIGH_SIZE) {
                    ri.mDataFrom = DataFrom.CACHE_SCALE;
                }
            }
        }
    }

    /**
     * record the enter net scheduler time
     *
     * @param fixedUrl image url
     */
    @Override
    public void onStartDispatchNet(String fixedUrl){
        long timeNow = System.currentTimeMillis();

        synchronized (mRecords) {
            RecordItem ri = mRecords.get(fixedUrl);
            if (ri != null) {
                ri.mNetDispatchStart = timeNow;
                Log.d("ImageFlowRecorder","StartDispatchNet now: "+fixedUrl);
            }
        }
    }

    /**
     * record net scheduler time
     *
     * @param fixedUrl image url
     */
    @Override
    public void onCompleteDispatchNet(String fixedUrl){
        long timeNow = System.currentTimeMillis();
        synchronized (mRecords) {
            RecordItem ri = mRecords.get(fixedUrl);
            if (ri != null) {
                ri.mNetDispatchTime = (int)(timeNow - ri.mNetDispatchStart);
                Log.d("ImageFlowRecorder","CompleteDispatchNet cost time "+ri.mNetDispatchTime+"ms: "+fixedUrl);
            }
        }
    }

    /**
     * record the connect start time
     *
     * @param fixedUrl image url
     */
    @Override
    public void onStartConnection(String fixedUrl) {
        long timeNow = System.currentTimeMillis();

        synchronized (mRecords) {
            RecordItem ri = mRecords.get(fixedUrl);
            if (ri != null) {
                ri.mConnectStart = timeNow;
                Log.d("ImageFlowRecorder","StartConnection now: "+fixedUrl);
            }
        }
    }

    /**
     * record connect time and commit the record if the result is error
     *
     * @param resp    the response
     * @param fixedUrl  image url
     */
    @Override
    public void onCompleteConnection(Response resp, String fixedUrl) {
        long timeNow = System.currentTimeMillis();
        synchronized (mRecords) {
            RecordItem ri = mRecords.get(fixedUrl);
            if (ri != null) {
                ri.mConnectTime = (int)(timeNow - ri.mConnectStart);
                // A null response, any non-200 status or missing statistic data is an error and
                // commits at once without full-path measures; only a 200 with statistics goes on
                // toward decoding.
                if (resp == null || resp.getStatusCode() != 200 || resp.getStatisticData() == null) {
                    //resp == null: unknow error; 10001: network timeout error;
                    //10002: no network error;  10003: other network error
                    if (ri.mConnectTime >= 20000) {
                        ri.mErrorCode = 10001;
                    } else if (resp == null) {
                        ri.mErrorCode = 10000;
                    } else if (resp.getStatisticData() == null || (!TextUtils.isEmpty(resp.getStatisticData().timeoutType) && resp.getStatisticData().timeoutType.contains("NO_NET"))) {
                        ri.mErrorCode = 10002;
                    } else {
                        ri.mErrorCode = 10003;
                    }
                    Log.w("ImageFlowRecorder", "CompleteConnection result error "+ri.mErrorCode+": "+fixedUrl);
                    commitRecord(ri, false);
                }else{
                    // Size and speed are kept on the record for the full-path commit made when
                    // decoding completes.
                    ri.mSize = resp.getStatisticData().totalSize;
                    ri.mSpeed = resp.getStatisticData().dataSpeed;
                    Log.d("ImageFlowRecorder","CompleteConnection cost time "+ri.mConnectTime+"ms: "+fixedUrl);
                }        
            }
        }
    }

    /**
     * start scale
     *
     * @param fixedUrl  image url
     */
    @Override
    public void onStartScale(String fixedUrl) {
        long timeNow = System.currentTimeMillis();
        synchronized (mRecords) {
            RecordItem ri = mRecords.get(fixedUrl);
            if (ri != null) {
                ri.mScaleStart = timeNow;
                Log.d("ImageFlowRecorder","StartScale now: "+fixedUrl);
            }
        }
    }

    /**
     * scale complete
     *
     * @param fixedUrl  image url
     */
    @Override
    public void onCompleteScale(String fixedUrl) {
        long timeNow = System.currentTimeMillis();
        synchronized (mRecords) {
            RecordItem ri = mRecords.get(fixedUrl);
            if (ri != null) {
                // Scaling follows a HIGH_SIZE disk hit, so this commit ends that path without
                // connect, decode or total values.
                ri.mScaleTime = (int)(timeNow - ri.mScaleStart);
                Log.d("ImageFlowRecorder","CompleteScale cost time "+ri.mScaleTime+"ms: "+fixedUrl);
                commitRecord(ri, false);
            }
        }
    }

    /**
     * record the decode start time
     *
     * @param fixedUrl image url
     */
    @Override
    public void onStartDecode(String fixedUrl) {
        long timeNow = System.currentTimeMillis();
        synchronized (mRecords) {
            RecordItem ri = mRecords.get(fixedUrl);
            if(ri != null) {
                ri.mDecodeStart = timeNow;
                Log.d("ImageFlowRecorder","StartDecode now: "+fixedUrl);
            }
        }
    }

    /**
     * record the decode time and commit the record to the AppMonitor
     *
     * @param result true if the image decode success else false
     * @param fixedUrl image url
     */
    @Override
    public void onCompleteDecode(DecodedError error, String fixedUrl) {
        // Only SUCCESS counts as success; every other DecodedError value is reported as decode
        // failure 10004.
        onCompleteDecode(error == DecodedError.SUCCESS, fixedUrl);
    }

    public void onCompleteDecode(boolean result, String fixedUrl) {
        long timeNow = System.currentTimeMillis();

        synchronized (mRecords) {
            RecordItem ri = mRecords.get(fixedUrl);
            if(ri != null) {
                // A failed decode still records its time and commits with full-path measures, just
                // with error 10004 instead of 0.
                if (!result) {
                    ri.mErrorCode = 10004;
                    Log.w("ImageFlowRecorder", "CompleteDecode result failed: "+fixedUrl);
                }
                ri.mDecodeTime = (int)(timeNow - ri.mDecodeStart);
                Log.d("ImageFlowRecorder","CompleteDecode cost time "+ri.mDecodeTime+"ms: "+fixedUrl);
                // This is the only commit made with flowFullPath true.
                commitRecord(ri, true);
            }
        }
    }

    /**
     * remove the url from records
     *
     * @param fixedUrl image url
     */
    @Override
    public void cancel(String fixedUrl) {
        synchronized (mRecords) {
            // Removing an absent url does nothing; stage callbacks that arrive later for a removed
            // url are ignored because no record exists.
            mRecords.remove(fixedUrl);
            Log.d("ImageFlowRecorder", "Remove record(sizeNow "+mRecords.size()+") url: "+fixedUrl);
        }
    }

    /**
     * Uploads one record and then drops it from the map, registering the monitor point first if
     * needed. It touches mRecords without locking, so callers must hold that lock, as every caller
     * here does.
     */
    private void commitRecord(RecordItem ri, boolean flowFullPath) {
        if (ri != null) {
            // An invalid record is not uploaded but is still removed below, so a broken timeline
            // is discarded rather than kept.
            if (!ri.isInvalid()) {
                if (!mInited) {
                    registerAppMonitor();
                }
                DimensionValueSet dvs = DimensionValueSet.create();
                MeasureValueSet mvs = MeasureValueSet.create();

                dvs.setValue("domain", getHostFromUrl(ri.mFixedUrl));
                dvs.setValue("error", Integer.toString(ri.mErrorCode));
                dvs.setValue("bizName", ri.mBizName == null?"":ri.mBizName);
                dvs.setValue("format", getFormatFromUrl(ri.mFixedUrl));
                dvs.setValue("dataFrom", Integer.toString(ri.mDataFrom.getValue()));

                // The four early-stage durations are sent on every commit; any stage that never
                // ran stays 0.
                mvs.setValue("cacheDispatch", ri.mCacheDispatchTime);
                mvs.setValue("cacheLookup", ri.mCacheLookupTime);
                mvs.setValue("netDispatch", ri.mNetDispatchTime);
                mvs.setValue("scaleTime", ri.mScaleTime);

                // Connect, speed, size, decode and total are sent only for loads that reached
                // decoding.
                if (flowFullPath) {
                    mvs.setValue("connect", ri.mConnectTime);
                    mvs.setValue("speed", ri.mSpeed);
                    mvs.setValue("size", ri.mSize);
                    mvs.setValue("decode", ri.mDecodeTime);
                    // The total sums cache dispatch, cache lookup, net dispatch, connect and
                    // decode but leaves out scale time; for 2, 5, 10, 300 and 40 ms it is 357.
                    mvs.setValue("totalTime", ri.mCacheDispatchTime+ri.mCacheLookupTime+ri.mNetDispatchTime+ri.mConnectTime+ri.mDecodeTime);
                }
                AppMonitor.Stat.commit(mModuleName, "ImageFlow", dvs, mvs);
                Log.w("ImageFlowRecorder", "CommitRecord complete: "+ri.mFixedUrl);
            }

            // Memory-hit records were never put in the map, so removal is skipped for them.
            if (ri.mDataFrom != DataFrom.MEMORY) {
                mRecords.remove(ri.mFixedUrl);
            }
        }
    }

    /**
     * Mutable timeline of one load: the start fields hold wall-clock stamps, and the int time
     * fields hold millisecond durations derived from them.
     */
    static class RecordItem {
        long mCacheDispatchStart;
        long mCacheLookupStart;
        long mNetDispatchStart;
        long mScaleStart;
        long mConnectStart;
        long mDecodeStart;

        String mFixedUrl;
        String mBizName;
        int mErrorCode = 0;//0: success; 10000: unknown; 10001: timeout; 10002: no network; 10003: other network error; 10004: decode failed
        DataFrom mDataFrom = DataFrom.NETWORK;//the value is from The definition of 'DataFrom'
        long mSize;
        long mSpeed;
        int mCacheDispatchTime;//unit: millisecond
        int mCacheLookupTime;
        int mNetDispatchTime;
        int mConnectTime;
        int mScaleTime;
        int mDecodeTime;

        public RecordItem(String fixedUrl) {
            this.mFixedUrl = fixedUrl;
        }

        /**
         * True when any stage has a positive duration but a start stamp of 0 or less, meaning its
         * complete callback ran without the matching start.
         */
        public boolean isInvalid() {
            return (mCacheDispatchTime>0 && mCacheDispatchStart<=0)
                || (mCacheLookupTime>0 && mCacheLookupStart<=0)
                || (mNetDispatchTime>0 && mNetDispatchStart<=0)
                || (mConnectTime>0 && mConnectStart<=0)
                || (mDecodeTime>0 && mDecodeStart<=0)
                || (mScaleTime>0 && mScaleStart<=0);
        }
    }

    /**
     * where the image data came from
     */
    public enum DataFrom {
        /**
         * The int value, not the name, is what commitRecord sends as the dataFrom dimension.
         */
        NETWORK(0),
        MEMORY(1),
        DISK_CACHE(2),
        CACHE_SCALE(3);

        int value = 0;

        DataFrom(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * get image suffix
     *
     * @param url  image url
     */
    public static String getFormatFromUrl(String url) {
        String format = "";
        if (!TextUtils.isEmpty(url)) {
            // Finds the last character with code 46 anywhere in the url, not only within the last
            // path segment.
            int currIndex = url.lastIndexOf(46);
            // A match at the final index gives an empty result. Otherwise the tail is kept only if
            // it has at most 5 characters. For a 20-character url with the match at index 16, the
            // 3-character tail is returned; a 7-character tail becomes empty.
            if (currIndex >= 0 && currIndex + 1 != url.length()) {
                format = url.substring(currIndex + 1);
                if (format.length() > 5) { //not a valid format
                    format = "";
                }
            }
        }
        return format;
    }

    /**
     * get image domain
     *
     * @param url  image url
     */
    public static String getHostFromUrl(String url) {
        String host = "";

        if (!TextUtils.isEmpty(url)) {
            int startIndex = 0;
            int endIndex = 0;

            // If the scheme separator is at index 4, the host starts at index 7 and the search for
            // the slash that ends it also starts at 7.
            startIndex = url.indexOf("://");
            endIndex = startIndex+3;

            // Without a separator the host starts at 0 and the slash search starts at 1, so a
            // leading slash is not taken as the end of the host.
            if (startIndex < 0) {
                startIndex = 0;
                endIndex = 1;
            } else {
                startIndex += 3;
            }

            endIndex = url.indexOf('/',endIndex);
            // With no slash after the host, the host runs to the end of the url, so anything after
            // it, such as a query, is included.
            if (endIndex < 0) {
                endIndex = url.length();
            }

            host = url.substring(startIndex,endIndex);
        }
        return host;
    }
}
