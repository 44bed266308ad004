/*
 * Holds public static tuning values for segmented uploading: default segment sizes per network
 * type, adjustment and growth factors, size caps and adjustment counts. None of the fields are
 * final, so any code can change them at runtime, and whatever reads them sees the latest value.
 */
package com.alibaba.mobileim.channel.upload.im.strategy.config;

/**
 * 该文件中的参数可根据实际情况进行微调
 *
 */
public final class DynmaicConfig {

    // 默认分片大小（根据网络类型决定）
    public static long SEGEMENT_SIZE_WIFI = 128 * 1024;// 128K
    /**
     * 4G uses the same default as WiFi, 131072 bytes.
     */
    public static long SEGEMENT_SIZE_4G = 128 * 1024;// 128K
    /**
     * 3G halves the default to 65536 bytes.
     */
    public static long SEGEMENT_SIZE_3G = 64 * 1024;// 64K
    /**
     * 2G quarters the default to 32768 bytes.
     */
    public static long SEGEMENT_SIZE_2G = 32 * 1024;// 32K

    // 快速调整的因子
    public static float QUICK_FACTOR = 1.8f;
    // 缓慢调整的因子 因子越小越精确
    public static float SLOW_FACTOR = 1.2f;
    // 初始化分片尺寸的增长因子
    public static float INITSEIZE_GROW_FACTOR = 1.6f;
    public static float TAIL_FACTOR = 0.3f;
    // 非Wifi网络分片大小上限
    public static long NO_WIFI_MAX_SEGMENT_SIZE = 3072000;
    // 网络波动调整因子上限
    public static float MAX_FLUCUATION_RATIO = 0.50f;

    // 文件大小增长因子
    public static float SMALL_FILE_MUTIP_RATIO = 2.0f;

    // 是否开始初始分片动态调整
    public static boolean IS_DYNAMIC_INIT = true;
    // 是否开始最佳分片动态调整
    public static boolean IS_DYNAMIC_BEST = true;

    // 会话上传的文件会比较小，为了兼容小文件上传 因为小文件传输过去就是一个分片
    // 所以小文件适当翻倍进行传输
    public static long SMALL_FILE_LENGTH = 300 * 1024;

    // 网络变化的伸缩比例超过该值时将初始化值清除
    public static float REINIT_FACTOR = 0.32f;

    // 最小快速调整次数
    public static int MIN_QUICKLAUNCH_TIMES = 2;
    // 最小缓慢调整次数
    public static int MIN_SLOWCONFIRM_TIMES = 8;
    // 最大调整次数确认
    public static int MAX_CONFIRM_TIMES = 2;
    // 图线波动率
    public static double MIN_ACCELERATION = Math.tan(0.07330382858376185);
}
