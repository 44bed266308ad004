package com.taobao.nbcache;

/**
 * Settings of one cache block.
 */
public class ConfigObject {
    /** block size in MB */
    public int blockSize;
    public boolean isCompress;
    public boolean isEncrypt;
    public boolean isRemovable;
}
