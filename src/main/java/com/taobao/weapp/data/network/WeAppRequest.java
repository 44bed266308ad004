/*
 * Mutable, Serializable description of one API request: its type, name, version, alias or URL,
 * parameters, expected response class, caller context, and whether caching or login is needed.
 */
package com.taobao.weapp.data.network;

import java.io.Serializable;
import java.util.Map;

/**
 * http请求封装类
 */
public class WeAppRequest implements java.io.Serializable {

	private static final long serialVersionUID = 3052085037769716049L;

	//请求类型,详见API
	public int requestType;
	
	public String apiName;
	public String apiVersion;
	
	// API对应的别名
	public String apiAlias;
	
	public String url;

	// 请求参数
	public Map<String, Serializable> paramMap;

	// 请求返回结果的对应的数据结构类
	public Class<?> responseClass;

	// 请求上下文
	public Object requestContext;
	
	public boolean needCache;
	
	public boolean needLogin;
}
