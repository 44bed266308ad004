package com.taobao.scene.components;

/**
 * 转换器
 * 
 * @param <T1> 转换前数据类型
 * @param <T2> 转换后数据类型
 */
interface Transform<T1,T2> {

	/**
	 * 执行转换
	 * 
	 * @param t 待转换原始数据
	 * @return 转换结果
	 */
	public T2 t(T1 t);

}
