/*
 * Abstract base for one cache entry, with block name, key, byte value and the overwrite and
 * compression flags as public fields.
 */
package com.taobao.nbcache;

/**
 * 所有Cache类型的基类
 * 
 */

public abstract class Cache {

	/**
	 * 缓存保存的业务名称
	 */
	public String blockName;

	/**
	 * 缓存Key值
	 */
	public String key;

	/**
	 * 缓存实际的值
	 */
	public byte[] value;

	/**
	 * 是否覆盖同Key的数据
	 */
	public boolean isOverWrite = true;

	/**
	 * 压缩模式。默认值-1表示使用预先配置的值
	 */
	public int compressMode = -1;

	public Cache() {

	}

	/**
	 * Sets all five fields, so callers using this constructor replace both defaults: overwrite
	 * true and compression -1.
	 */
	public Cache(String blockName, String key, byte[] value, boolean isOverWrite, int compressMode) {
		this.blockName = blockName;
		this.key = key;
		this.value = value;
		this.isOverWrite = isOverWrite;
		this.compressMode = compressMode;
	}

}
