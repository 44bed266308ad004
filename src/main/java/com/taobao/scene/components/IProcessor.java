package com.taobao.scene.components;

/**
 * 
 * 前置性逻辑
 */
public abstract  class IProcessor<T> implements Pre {
	
	/**
	 * key值
	 */
	private String key;
	
	public IProcessor(String key) {
		this.key = key;
	}
	
	public String key() {
		return key;
	}

	/**
	 * 前置逻辑
	 * 
	 * @param c 上下文
	 */
	public void pre(IContext c) {

	}
	
	/**
	 * 判断当前结果是否失效
	 * 
	 * @param c 上下文
	 * @return 失效返回true,未失效返回false
	 */
	public boolean invalid(IContext c){
		// By default a processor is never invalid, so the container always runs exe and caches the
		// result.
		return Boolean.FALSE.booleanValue();
	}
	
	/**
	 * 查询逻辑
	 * 
	 * @param c 上下文
	 * @param q 查询接口
	 * 
	 * @return 查询结果
	 */
	public abstract T exe(IContext c,IQuery q,Object... args);
}
