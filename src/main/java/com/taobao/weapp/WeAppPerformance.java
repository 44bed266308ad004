/*
 * Holds the timing, memory and descriptive figures for one page load, and toString turns a chosen
 * subset of them into one comma-separated key=value line. Each phase (request, parse, first-screen
 * render, whole load) has a start stamp, an end stamp and a derived difference.
 * WeAppPerformanceManager fills these public fields as the engine reports progress. Only the
 * derived values reach the string, never the raw start and end stamps.
 */
package com.taobao.weapp;

public class WeAppPerformance {
	
	/**
	 * Placeholder text for string fields that are never set, and for a missing render type in
	 * toString.
	 */
	public static final String DEFAULT = "暂无";
	
	public String bizType = DEFAULT;				// 业务类型
	public String pageName = DEFAULT;				// 页面名称
	public String moduleName = DEFAULT;				// 模块名称
	public String sdkVersion = WeAppConfig.SDK_VERSION;	//SDK版本
	/**
	 * Appending an empty string turns the numeric client version into its decimal text.
	 */
	public String renderEngineVersion = WeAppConfig.CLIENT_VERSION + "";//渲染引擎版本
	
	/**
	 * Boolean.FALSE is unboxed, so the field starts as plain false.
	 */
	public boolean isLazyLoad = Boolean.FALSE;		// 是否在渲染协议时只选择性的渲染page
	public boolean isUseComLib = Boolean.FALSE;		// 是否使用了组建库
	
	public WeAppRenderType renderType;				// 渲染类型
	
	/**
	 * Whole kilobytes, rounded down by integer division: a 2047-byte protocol is stored as 1.
	 */
	public long protocolSize;						// 协议字符串的大小(KB)
	
	public long requestStartTime;					// 网络请求期间开始毫秒数
	/**
	 * Memory fields hold kilobytes of used heap; a difference can come out negative if garbage
	 * collection frees memory during the phase.
	 */
	public long requestStartMemory;					// 网络请求期间开始内存
	public long requestEndTime;						// 网络请求期间结束毫秒数
	public long requestEndMemory;					// 网络请求期间结束内存
	public long requestTime;						// 网络请求期间执行耗时
	public long requestMemory;						// 网络请求消耗的内存大小
	
	public long parseStartTime;						// 协议解析期间开始毫秒数
	public long parseStartMemory;					// 解析期间开始内存
	public long parseEndTime;						// 协议解析期间结束毫秒数
	public long parseEndMemory;						// 解析期间结束内存
	public long parseTime;							// 协议解析期间耗时
	public long parseMemory;						// 解析期间消耗的内存
	
	public long renderStartTime;					// 首屏渲染期间开始毫秒数
	public long renderStartMemory;					// 首屏渲染期间开始内存
	public long renderEndTime;						// 首屏渲染期间结束毫秒数
	public long renderEndMemory;					// 首屏渲染期间结束内存
	public long renderTime;							// 首屏渲染期间耗时
	public long renderMemory;						// 首屏渲染期间消耗的内存
	public int viewDeep;							// 组件层级个数
	public int viewCount;							// 组件总个数
	
	public long loadStartTime;						// 整个过程的开始毫秒数
	public long loadStartMemory;					// 整个过程的开始内存
	public long loadEndTime;						// 整个过程的结束毫秒数
	public long loadEndMemory;						// 整个过程的结束内存
	public long totalTime;							// 一个页面请求(request 和 parse 和 首屏render)的总耗时
	public long totalMemory;						// 一个页面请求过程消耗内存大小

	@Override
	public String toString() {
		StringBuilder pb = new StringBuilder();
		pb.append("bizType").append("=").append(bizType).append(",");
		pb.append("pageName").append("=").append(pageName).append(",");
		pb.append("moduleName").append("=").append(moduleName).append(",");
		pb.append("renderType").append("=")
				.append(renderType != null ? (Object) Integer.valueOf(renderType.getTypeId()) : DEFAULT)
				.append(",");
		pb.append("protocolSize").append("=").append(protocolSize).append(",");
		pb.append("requestTime").append("=").append(requestTime).append(",");
		pb.append("parseTime").append("=").append(parseTime).append(",");
		pb.append("renderTime").append("=").append(renderTime).append(",");
		pb.append("totalTime").append("=").append(totalTime).append(",");
		pb.append("viewDeep").append("=").append(viewDeep).append(",");
		pb.append("viewCount").append("=").append(viewCount).append(",");
		pb.append("sdkVersion").append("=").append(sdkVersion).append(",");
		pb.append("renderEngineVersion").append("=").append(renderEngineVersion).append(",");
		pb.append("isLazyLoad").append("=").append(isLazyLoad).append(",");
		pb.append("isUseComLib").append("=").append(isUseComLib).append(",");
		pb.append("parseMemory").append("=").append(parseMemory).append(",");
		pb.append("totalMemory").append("=").append(totalMemory);
		return pb.toString();
	}
}
