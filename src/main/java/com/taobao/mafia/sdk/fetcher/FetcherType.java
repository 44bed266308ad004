/*
 * Maps string type keys to fetcher factories so a caller can turn a key into a fresh
 * AbsDataFetcher. The string constants are the accepted keys. A static initializer fills the
 * registry once when the class loads, and nothing in this class changes it afterwards.
 * getFetcherProvider builds a new fetcher per call, so each caller gets its own cache. isRegister
 * tells whether a key is known before asking for one.
 */
package com.taobao.mafia.sdk.fetcher;

import java.util.HashMap;
import java.util.Map;

public class FetcherType {
    //返回格式 String
    public static final String APP_VERSION = "app-version";
    /**
     * Value comes from IEnvironment through AppChannelFetcher, so it is null when no environment
     * or key is supplied.
     */
    public static final String APP_CHANNEL = "app-channel";
    /**
     * Returns the SDK level as a String, for example "28".
     */
    public static final String OS_VERSION = "os-version";
    //返回格式{height.width} String
    public static final String SCREEN_RESOLUTION = "screen-resolution";
    //返回格式 String ，判断 是mix2 mix3 等
    public static final String BRAND_TYPE = "brand-type";
    //返回格式 String ，判断huawei小米还是Oppo
    public static final String BRAND_NAME = "brand-name";
    public static final String ROM = "rom";
    //返回格式 long
    public static final String FREE_MEMORY = "free-memory";
    public static final String RAM = "ram";
    // 返回true false
    public static final String TF_CARD = "tf-card";
    // 返回true false
    public static final String GRAVITY = "gravity";
    // 返回true false
    public static final String FINGERPRINT = "fingerprint";
    // 返回true false
    public static final String GYROSCOPE = "gyroscope";
    // 返回true false
    public static final String GPS = "gps";
    // 网络类型
    public static final String NET_TYPE = "net-type";
    // 信号强弱
    public static final String STRONG_SEMAPHORE = "strong-semaphore";
    // 蓝牙
    public static final String BLUE_TOOTH = "blue-tooth";
    // 剩余电量
    public static final String REMAINING_POWER = "remaining-power";
    /**
     * Value comes from IEnvironment through ScoreFetcher, so it is null when no environment or key
     * is supplied.
     */
    public static final String DEVICE_SCORE = "device-score";
    // 返回CPU型号
    public static final String CPU_NAME = "cpu-name";

    /**
     * Each key has exactly one factory; putting an existing key again would replace the earlier
     * factory.
     */
    private static Map<String,IFetcherFactory> map = null;
    static {
        map = new HashMap<String, IFetcherFactory>();
        map.put(APP_VERSION,new AppVersionFetcher.Factory());
        map.put(APP_CHANNEL,new AppChannelFetcher.Factory());
        map.put(OS_VERSION,new OsVersionFetcher.Factory());
        map.put(SCREEN_RESOLUTION,new ResolutionFetcher.Factory());
        map.put(BRAND_TYPE,new BrandModelFetcher.Factory());
        map.put(BRAND_NAME,new BrandNameFetcher.Factory());
        map.put(ROM,new RomFetcher.Factory());
        map.put(FREE_MEMORY,new FreeRamFetcher.Factory());
        map.put(RAM,new RamFetcher.Factory());
        map.put(TF_CARD,new SdcardFetcher.Factory());
        map.put(GRAVITY,new GravityFetcher.Factory());
        map.put(FINGERPRINT,new FingerprintFetcher.Factory());
        map.put(GYROSCOPE,new GyroscopeFetcher.Factory());
        map.put(GPS,new GpsFetcher.Factory());
        map.put(NET_TYPE, new NetTypeFetcher.Factory());
        map.put(STRONG_SEMAPHORE,new StrongSemaphoreFetcher.Factory());
        map.put(BLUE_TOOTH,new BlueToothFetcher.Factory());
        map.put(REMAINING_POWER,new RemainingPowerFetcher.Factory());
        map.put(DEVICE_SCORE,new ScoreFetcher.Factory());
        map.put(CPU_NAME, new CpuNameFetcher.Factory());
    }

    /**
     * Returns null for an unregistered key, including null. Because each call creates a new
     * fetcher, values cached by one provider are not shared with another for the same key.
     */
    public static AbsDataFetcher getFetcherProvider(String type){
        AbsDataFetcher provider = null;
        if (map.containsKey(type)){
            provider = map.get(type).createProvider();
        }
        return provider;
    }

    /**
     * Lets callers reject an unknown key before asking for a provider, which would otherwise come
     * back null.
     */
    public static boolean isRegister(String type){
        return map.containsKey(type);
    }
}
