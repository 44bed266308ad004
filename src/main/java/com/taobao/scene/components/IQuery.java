package com.taobao.scene.components;

/**
 * 查询不同处理器
 */
public interface IQuery {
	
	/**
	 * 调用相应处理器
	 * 
	 * @param uri 唯一资源定位符
	 * @return 结果
	 */
	public <T1,T2> T2 query(Uri<T1, T2> uri,Object... args);
	
	/**
	 * Untyped variant: the raw processor value is returned and cast to the caller's T.
	 */
	public <T> T _query(String key,Object... args);
	
}
