/*
 * Keeps one process-wide record of collected signals (wave bytes, wifi, GPS, area code, beacon,
 * MAC, fingerprint, watermark) behind a lazily created singleton. Each update method locks the
 * pool, creates the record if it is absent and overwrites one field. Only wave data is compared
 * with its previous value, so only its return value says whether anything changed. Readers get the
 * live record from getCachedData, and checkCollectCompleted on it tells whether the fields chosen
 * by a bit mask are filled.
 */
package com.taobao.android.shake.api.core;

import android.text.TextUtils;

import com.taobao.android.mozart.utils.MLoger;

import java.util.Arrays;

/**
 * 数据缓存池
 */
public class CachePool {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed pool to
     * other threads.
     */
    private static volatile CachePool instance;
    /**
     * The single shared record; every public method of the pool reaches it under the pool's
     * monitor, and clear empties it in place rather than replacing it.
     */
    private CachedData mCachedData;

    private CachePool() {
        mCachedData = new CachedData();
    }

    public static CachePool getInstance() {
        // The first check skips locking once the pool exists; the second, under the class lock,
        // stops two threads that both saw null from each creating a pool.
        if (instance == null) {
            synchronized (CachePool.class) {
                if (instance == null) {
                    instance = new CachePool();
                }
            }
        }
        return instance;
    }

    public synchronized boolean updateWaveData(byte[] data) {
        return updateWaveDataIfNecessary(data);
    }

    public synchronized boolean updateWifi(String wifi) {
        if (mCachedData == null) {
            mCachedData = new CachedData();
        }
        mCachedData.wifi = wifi;
        return true;
    }

    public synchronized boolean updateGps(String gps) {
        if (mCachedData == null) {
            mCachedData = new CachedData();
        }
        mCachedData.gps = gps;
        return true;
    }

    public synchronized boolean updateAreaCode(String code) {
        if (mCachedData == null) {
            mCachedData = new CachedData();
        }
        mCachedData.areaCode = code;
        return true;
    }

    public synchronized boolean updateFingerprint(byte[] fingerprint) {
        if (mCachedData == null) {
            mCachedData = new CachedData();
        }
        mCachedData.fingerprint = fingerprint;
        return true;
    }

    public synchronized boolean updateIbeacon(String ibeacon) {
        if (mCachedData == null) {
            mCachedData = new CachedData();
        }
        mCachedData.ibeacon = ibeacon;
        return true;
    }

    public synchronized boolean updateWifiMacAddr(String wifiMacAddr) {
        if (mCachedData == null) {
            mCachedData = new CachedData();
        }
        mCachedData.wifiMacAddr = wifiMacAddr;
        return true;
    }

    public synchronized boolean updateWaterMarker(String waterMarker) {
        if (mCachedData == null) {
            mCachedData = new CachedData();
        }
        mCachedData.waterMark = waterMarker;
        return true;
    }

    /**
     * Called only from updateWaveData, so it runs under the pool's lock. Returns true only when
     * the new bytes are stored. Null input stores nothing, and an array whose contents equal the
     * cached one leaves the cache untouched and returns false; Arrays.equals compares element by
     * element, so a different array holding the same bytes counts as equal.
     */
    private boolean updateWaveDataIfNecessary(byte[] cachedData) {
        boolean ret = false;
        if (cachedData == null) {
            MLoger.logi("CachePool.updateWaveData : cannot update with a null data");
        } else {
            if (mCachedData == null) {
                mCachedData = new CachedData();
            }
            byte[] lastWaveData = mCachedData.waveData;
            if (lastWaveData != null && Arrays.equals(lastWaveData, cachedData)) {
                MLoger.logi("CachePool.updateWaveData : update wave data, but nothing changed!");
            } else {
                MLoger.logi("CachePool.updateWaveData : update cached data success!");
                mCachedData.waveData = cachedData;
                ret = true;
            }
        }
        return ret;
    }

    public synchronized void clear() {
        if (mCachedData != null) {
            mCachedData.clear();
        }
    }

    /**
     * Returns the shared record itself, so later updates or a clear are visible through the
     * returned reference.
     */
    public synchronized CachedData getCachedData() {
        return mCachedData;
    }

    public class CachedData {
        public byte[] waveData;
        public String tmSonicWaveToken;

        public String wifi;
        public String areaCode;
        public String gps;
        public String ibeacon;

        public String wifiMacAddr;
        public byte[] fingerprint;
        public String waterMark;

        protected void clear() {
            try {
                waveData = null;
                tmSonicWaveToken = null;
                fingerprint = null;
                wifi = null;
                areaCode = null;
                gps = null;
                ibeacon = null;
                wifiMacAddr = null;
                waterMark = null;
            } catch (Throwable ex) {
            }
        }

        // collectType bits: 0x10 sonic wave token, 1 wifi, 2 gps, 4 ibeacon
        public boolean checkCollectCompleted(int collectType) {
            // Each set flag bit requires its field to be non-empty (neither null nor ""), and
            // unset bits impose nothing; bits 8 and 0x20 are not checked. Example: collectType
            // 0x19 needs tmSonicWaveToken and wifi, so with a token and wifi "a" it returns true
            // even when gps is null; collectType 0 always returns true.
            return (
                    (collectType & 0x10) == 0 || (collectType & 0x10) != 0 && !TextUtils.isEmpty(tmSonicWaveToken))
                    && ((collectType & 1) == 0 || (collectType & 1) != 0 && !TextUtils.isEmpty(wifi))
                    && ((collectType & 2) == 0 || (collectType & 2) != 0 && !TextUtils.isEmpty(gps))
                    && ((collectType & 4) == 0 || (collectType & 4) != 0 && !TextUtils.isEmpty(ibeacon));
        }

        @Override
        public String toString() {
            // Leaves out waveData, fingerprint and waterMark.
            return "CachedData{" +
                    "tmSonicWaveToken='" + tmSonicWaveToken + '\'' +
                    ", wifi='" + wifi + '\'' +
                    ", gps='" + gps + '\'' +
                    ", areaCode='" + areaCode + '\'' +
                    ", ibeacon='" + ibeacon + '\'' +
                    ", wifiMacAddr='" + wifiMacAddr + '\'' +
                    '}';
        }
    }
}
