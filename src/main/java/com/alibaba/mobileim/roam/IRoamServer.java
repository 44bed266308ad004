/*
 * Declares an asynchronous, per-account service for storing and fetching roamed sticker data: a
 * directory string plus individual packages keyed by id. Every operation reports back through a
 * RoamServerCallback, either onSuccess with a data string and optional extras, or onError with an
 * int code and a message. CODE holds the numeric results and MESSAGE holds matching display text,
 * paired by field name rather than by any lookup table. The pairing is incomplete: MESSAGE has
 * Error_SetTimestamp with no code, and CODE has Error_DelTairFail with no message. resetTimeStamp
 * is the only synchronous method and takes plain ids instead of an Account.
 */
package com.alibaba.mobileim.roam;

import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

import java.util.List;

/**
 * 小表情漫游服务接口
 * 
 */
public interface IRoamServer {
	
	/**
	 * 请求以及服务端返回码定义
	 *
	 */
	public interface CODE {
		/**
		 * Codes are compared as plain ints. Zero means success, 100 to 116 form one block and 1000
		 * to 1010 another, and 1003 is not assigned. A new code must avoid every existing number,
		 * because callers receive only the int in onError.
		 */
		public static final int Success = 0;
	    /** 参数格式错误 **/
		public static final int Error_ParamFormat = 100;
		/** 操作类型错误 **/
		public static final int Error_MethodType = 101;
		/** 属性不存在 **/
		public static final int Error_PropertyNotExist = 102;
		/** 设置属性失败 **/
		public static final int Error_SetProperty = 103;
		/** 删除属性失败 **/
		public static final int Error_DelProperty = 104;
		/** 存储服务器删除错误 **/
		public static final int Error_DelTairFail = 105;
		/** 删除属性但未提供时间戳 **/
		public static final int Error_TimestampNotExist = 106;
		/** 要set的属性已经存在 **/
		public static final int Error_SetPropertyAlready = 107;
		/** 服务器降级 **/
		public static final int Error_ServerDegrade = 108;
		/** set属性大小超过限制 **/
		public static final int Error_PropertySizeLimit = 109;
		/** 属性已获取 **/
		public static final int Error_GetPropertyAlready = 110;
		/** 属性格式错误 **/
		public static final int Error_ServerPropertyFormat = 111;
		/** 属性已删除 **/
		public static final int Error_PropertyDeleted = 112;
		/** 模块未打开 **/
		public static final int Error_ModuleNotOpen = 113;
		/** 操作被锁定 **/
		public static final int Error_OptLocked = 114;
		/** 压缩失败 **/
		public static final int Error_CompressFail = 115;
		/** 解压失败 **/
		public static final int Error_DecompressFail = 116;
		/** 网络未连接 **/
		public static final int NETWORK_UNCONNECT = 1000;
		/** 数据解析错误 **/
		public static final int DATAPARSE_ERROR = 1001;
		/** 文件不存在 **/
		public static final int FILE_NO_EXIST = 1002;
		/** 本地小表情未成功同步 **/
		public static final int LOCAL_SYNC_ERROR = 1004;
		/** 本地自定义表情未成功同步 **/
		public static final int LOCAL_CUSTOM_SYNC_ERROR = 1005;
		/** 本地购买的小表情包未成功同步 **/
		public static final int LOCAL_SHOP_SYNC_ERROR = 1006;
		/** 全量漫游失败 **/
		public static final int FIRST_ROAM_SUCCESS = 1007;
		/** 漫游中心开关已关闭 **/
		public static final int ROAM_CLOSE = 1008;
		/** 请求太过频繁 **/
		public static final int REQ_FREQUENT = 1009;
		/** 表情包错误 **/
		public static final int PACKAGE_EROOR = 1010;
	}
	
	/**
	 * 错误提示定义
	 *
	 */
	public interface MESSAGE {
		/**
		 * Each string is read from application resources once, when MESSAGE is first initialized.
		 * SysUtil.getApplication() must therefore return a live application before any MESSAGE
		 * field is touched. A locale change after that point does not update these values.
		 * Interface fields are implicitly public static final, so the entries declared without
		 * public are still public constants.
		 */
		public static final String Success = SysUtil.getApplication().getString(R.string.success);
	    /** 参数格式错误 **/
		public static final String Error_ParamFormat = SysUtil.getApplication().getString(R.string.parm_err);
		/** 操作类型错误 **/
		public static final String Error_MethodType = SysUtil.getApplication().getString(R.string.method_err);
		/** 属性不存在 **/
		public static final String Error_PropertyNotExist = SysUtil.getApplication().getString(R.string.property_not_exist);
		/** 设置属性失败 **/
		public static final String Error_SetProperty = SysUtil.getApplication().getString(R.string.set_property_err);
		/** 删除属性失败 **/
		public static final String Error_DelProperty = SysUtil.getApplication().getString(R.string.delete_property_err);
		/** 删除属性但未提供时间戳 **/
		public static final String Error_TimestampNotExist = SysUtil.getApplication().getString(R.string.timestamp_not_exist);
		/** 属性已获取 **/
		public static final String Error_GetPropertyAlready = SysUtil.getApplication().getString(R.string.already_get_property);
		/** 要set的属性已经存在 **/
		public static final String Error_SetPropertyAlready = SysUtil.getApplication().getString(R.string.already_set_property);
		/** 服务器降级 **/
		public static final String Error_ServerDegrade = SysUtil.getApplication().getString(R.string.server_degrade);
		/** set属性大小超过限制 **/
		public static final String Error_PropertySizeLimit = SysUtil.getApplication().getString(R.string.property_size_limit);
		/** 设置时间戳失败 **/
		public static final String Error_SetTimestamp = SysUtil.getApplication().getString(R.string.set_timestamp_fail);
		/** 服务器属性格式错误 **/
		public static final String Error_ServerPropertyFormat = SysUtil.getApplication().getString(R.string.server_property_format_err);
		/** 数据被删除 **/
		public static final String Error_PropertyDeleted = SysUtil.getApplication().getString(R.string.property_deleted);
		/** 开关没打开 **/
		public static final String Error_ModuleNotOpen = SysUtil.getApplication().getString(R.string.module_not_open);
		/** 操作被锁定 **/
		public static final String Error_OptLocked = SysUtil.getApplication().getString(R.string.opt_locked);
		/** 压缩失败 **/
		public static final String Error_CompressFail = SysUtil.getApplication().getString(R.string.compress_fail);
		/** 解压失败 **/
		public static final String Error_DecompressFail = SysUtil.getApplication().getString(R.string.decompress_fail);
		/** 网络未连接 **/
		final static String NETWORK_UNCONNECT = SysUtil.getApplication().getString(R.string.network_unconnect);
		/** 数据解析错误 **/
		final static String DATAPARSE_ERROR = SysUtil.getApplication().getString(R.string.data_parse_error);
		/** 文件不存在 **/
		final static String FILE_NO_EXIST = SysUtil.getApplication().getString(R.string.file_not_exist);
		/** 本地小表情未成功同步 **/
		public static final String LOCAL_SYNC_ERROR = SysUtil.getApplication().getString(R.string.local_sync_err);
		/** 本地自定义表情未成功同步 **/
		public static final String LOCAL_CUSTOM_SYNC_ERROR = SysUtil.getApplication().getString(R.string.local_custom_expression_sync_err);
		/** 本地购买的小表情包未成功同步 **/
		public static final String LOCAL_SHOP_SYNC_ERROR = SysUtil.getApplication().getString(R.string.local_expressionpkg_sync_err);
		/** 全量漫游失败 **/
		public static final String FIRST_ROAM_SUCCESS = SysUtil.getApplication().getString(R.string.full_roam_fail);
		/** 漫游中心开关已关闭 **/
		public static final String ROAM_CLOSE = SysUtil.getApplication().getString(R.string.roam_close);
		/** 请求太过频繁 **/
		public static final String REQ_FREQUENT = SysUtil.getApplication().getString(R.string.req_too_frequent);
		/** 表情包错误 **/
		public static final String PACKAGE_EROOR = SysUtil.getApplication().getString(R.string.expressionpkg_err);
	}
	
	/**
	 * 回调函数
	 *
	 */
	/** 取漫游的表情目录 */
	void getRoamDir(Account account, RoamServerCallback callback);

	/** 保存漫游的表情目录 */
	void setRoamDir(Account account, String data, RoamServerCallback callback);

	/**
	 * Fetches the stored data for one package id; the result arrives asynchronously through the
	 * callback instead of being returned.
	 */
	void getPackage(Account account, String packageId, RoamServerCallback callback);

	/**
	 * Ids and data arrive as two separate lists, so any pairing between an id and its data is by
	 * index position. The signature itself does not check that the lists match in length.
	 */
	void setPackageList(Account account, List<String> packageIds, List<String> packageData, RoamServerCallback callback);

	/**
	 * Stores the data string for a single package id and reports the outcome through the callback.
	 */
	void setPackage(Account account, String packageId, String data, RoamServerCallback callback);

	/**
	 * Removes the package stored under the given id and reports through the callback.
	 */
	void deletePackage(Account account, String packageId, RoamServerCallback callback);

	/** 清除id对应数据的本地时间戳，下次全量同步 */
	void resetTimeStamp(String id, String lid);

	/**
	 * onSuccess receives a data string plus varargs extras whose types the interface leaves open,
	 * so receivers must know what each call passes. onError receives an int code and a message
	 * string, which correspond to CODE and MESSAGE by field name.
	 */
	public interface RoamServerCallback{
		/**
		 * 成功时回调此函数
		 * @param data 请求成功时返回的数据
		 * @param exts 请求成功时返回的扩展的数据
		 */
		public void onSuccess(String data, Object... exts);
		/**
		 * 失败时回调此函数
		 * @param code 错误码
		 * @param message 错误详细描述
		 */
		public void onError(int code, String message);
	}

}
