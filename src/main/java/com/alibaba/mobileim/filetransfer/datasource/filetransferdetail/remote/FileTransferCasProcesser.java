/*
 * Wraps six operations of a remote file service as JSON requests sent over the shared
 * SocketChannel: try upload, commit upload, delete, list, get download URL and get preview URL.
 * Each public method passes its arguments to a private req method. That method validates them with
 * emptyParam and wrongParam, builds a JSON body keyed by opType, and sends it through
 * reqFileTransferCascSiteApp. The reply arrives in an anonymous IWxCallback, which reads the
 * CascRspSiteApp payload, parses its code and forwards either the result data or the server
 * message to the caller's callback. The key interfaces fix the field names used on both sides of
 * the exchange.
 */
package com.alibaba.mobileim.filetransfer.datasource.filetransferdetail.remote;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.SocketChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.CascRspSiteApp;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FileTransferCasProcesser {
	/**
	 * Public log tag that the local data source also uses, so file transfer logs from both classes
	 * share one tag.
	 */
	public static final String TAG_FILE_TRANSFER = "@ft";
	private String TAG = "FileTransferCasProtocalProcesser";
	/**
	 * Starts an upload by sending file name, md5 and size. The callback gets onSuccess(code,
	 * data): code 0 carries an ossKey and code 1 carries the result field as another string, so
	 * callers must check the first argument.
	 */
	public static void tryUploadFileViaCas(EgoAccount account, String toIdType, String toId, 
			String fileName, String md5, long fileSize, final IWxCallback cb){
		// The target id goes through AccountUtils.hupanIdToTbId before validation, so the empty
		// check in reqTryUploadFileCas applies to the converted id.
		reqTryUploadFileCas(account, toIdType, AccountUtils.hupanIdToTbId(toId), fileName, md5, fileSize, new IWxCallback(){
			@Override
			public void onSuccess(Object... result) {
				if(result != null && result.length > 0 && result[0] instanceof CascRspSiteApp){
					String rspStr = ((CascRspSiteApp)result[0]).getRspData();
					if (IMChannel.DEBUG){
						WxLog.d(TAG_FILE_TRANSFER,"tryUploadFileViaCas onSuccess rspData="+rspStr);
					}
					if(!TextUtils.isEmpty(rspStr)){
						try {
							JSONObject rspJs = new JSONObject(rspStr);
							// optInt yields 0 when the code field is missing or not numeric. Such
							// a reply therefore takes the success branch, with optString giving an
							// empty string if result is absent.
							int code = rspJs.optInt(RspK.code);
							if(code == 0){
								String ossKey = rspJs.optString(RspK.result);
								if(cb != null){
										cb.onSuccess(code, ossKey);
								}
								return;
							}else if(code == 1){
								String uploadedFileMeta = rspJs.optString(RspK.result);
								if(cb != null){
										cb.onSuccess(code, uploadedFileMeta);
								}
								return;
							}else{
								// Any code other than 0 or 1 is reported as an error carrying the
								// server's msg, e.g. code 5 reaches cb.onError(5, msg).
								String msg = rspJs.optString(RspK.msg);
								if(cb != null){
										cb.onError(code, msg);
								}
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Reached when the payload is empty or the JSON fails to parse. It calls this
					// wrapper's own onError, so the failure is logged and forwarded as code 0 with
					// empty info.
					onError(0,"");
				}
			}

			@Override
			public void onError(int code, String info) {
				// Logged every time, unlike the success payload, which is logged only when
				// IMChannel.DEBUG is set.
				WxLog.d(TAG_FILE_TRANSFER,"tryUploadFileViaCas onError code="+code+" info="+info);
				if(cb != null){
					cb.onError(code, info);
				}
			}

			@Override
			public void onProgress(int progress) {
			}
		});
	}
	
	/**
	 * Finishes an upload by sending the full node description plus an ossKey, such as the one
	 * tryUploadFileViaCas returns under code 0. reqCommitUploadFileCas rejects an empty ossKey
	 * before anything is sent.
	 */
	public static void commitUploadFileViaCas(EgoAccount account, String toIdType, String toId, 
			long id, long parentId, String nodeName, long nodeSize, String nodeType, String ossKey, String md5, final IWxCallback cb){
		reqCommitUploadFileCas(account, toIdType, AccountUtils.hupanIdToTbId(toId), 
				id, parentId, nodeName, nodeSize, nodeType, ossKey, md5, new IWxCallback(){
			@Override
			public void onSuccess(Object... result) {
				if(result != null && result.length > 0 && result[0] instanceof CascRspSiteApp){
					String rspStr = ((CascRspSiteApp)result[0]).getRspData();
					if (IMChannel.DEBUG){
						WxLog.d(TAG_FILE_TRANSFER,"commitUploadFileViaCas onSuccess rspData="+rspStr);
					}
					if(!TextUtils.isEmpty(rspStr)){
						try {
							JSONObject rspJs = new JSONObject(rspStr);
							int code = rspJs.optInt(RspK.code);
							// Unlike tryUploadFileViaCas, only code 0 counts as success here, and
							// the result string is the single onSuccess argument; code 1 goes to
							// onError.
							if(code == 0){
								String fileMeta = rspJs.optString(RspK.result);
								if(cb != null){
										cb.onSuccess(fileMeta);
								}
								return;
							}else{
								String msg = rspJs.optString(RspK.msg);
								if(cb != null){
									cb.onError(code, msg);
								}
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					onError(0,"");
				}
			}

			@Override
			public void onError(int code, String info) {
				WxLog.d(TAG_FILE_TRANSFER,"commitUploadFileViaCas onError code="+code+" info="+info);
				if(cb != null){
					cb.onError(code, info);
				}
			}

			@Override
			public void onProgress(int progress) {
			}
		});
	}
	
	/**
	 * Identifies the node by id, parentId, name, size, type and md5 only; no toIdType or toId is
	 * sent for a delete.
	 */
	public static void deleteFileViaCas(EgoAccount account, long id, long parentId, String nodeName,
			long nodeSize, String nodeType, String md5, final IWxCallback cb){
		reqDeleteFileCas(account, id, parentId, nodeName,  nodeSize, nodeType, md5, new IWxCallback(){
			@Override
			public void onSuccess(Object... result) {
				if(result != null && result.length > 0 && result[0] instanceof CascRspSiteApp){
					String rspStr = ((CascRspSiteApp)result[0]).getRspData();
					if (IMChannel.DEBUG){
						WxLog.d(TAG_FILE_TRANSFER,"deleteFileViaCas onSuccess rspData="+rspStr);
					}
					if(!TextUtils.isEmpty(rspStr)){
						try {
							JSONObject rspJs = new JSONObject(rspStr);
							int code = rspJs.optInt(RspK.code);
							if(code == 0){
								String nextKey = rspJs.optString(RspK.result);
								if(cb != null){
										cb.onSuccess(nextKey);
								}
								return;
							}else{
								String msg = rspJs.optString(RspK.msg);
								if(cb != null){
									cb.onError(code, msg);
								}
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					onError(0,"");
				}
			}

			@Override
			public void onError(int code, String info) {
				WxLog.d(TAG_FILE_TRANSFER,"deleteFileViaCas onError code="+code+" info="+info);
				if(cb != null){
					cb.onError(code, info);
				}
			}

			@Override
			public void onProgress(int progress) {
			}
		});
	}
	
	/**
	 * Requests one page of files for a target. index and size must both be at least 1, so index 0
	 * fails locally with wrongParam:index.
	 */
	public static void listFilesViaCas(EgoAccount account, String toIdType, String toId, long index, long size, final IWxCallback cb){
		reqListFilesCas(account, toIdType, AccountUtils.hupanIdToTbId(toId), index, size, new IWxCallback(){
			@Override
			public void onSuccess(Object... result) {
				if(result != null && result.length > 0 && result[0] instanceof CascRspSiteApp){
					String rspStr = ((CascRspSiteApp)result[0]).getRspData();
					if (IMChannel.DEBUG){
						WxLog.d(TAG_FILE_TRANSFER,"listFilesViaCas onSuccess rspData="+rspStr);
					}
					if(!TextUtils.isEmpty(rspStr)){
						try {
							JSONObject rspJs = new JSONObject(rspStr);
							int code = rspJs.optInt(RspK.code);
							if(code == 0){
								// The file list is passed on as the raw result string; this method
								// does not parse it.
								String fileMetas = rspJs.optString(RspK.result);
								if(cb != null){
										cb.onSuccess(fileMetas);
								}
								return;
							}else{
								String msg = rspJs.optString(RspK.msg);
								if(cb != null){
									cb.onError(code, msg);
								}
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					onError(0,"");
				}
			}

			@Override
			public void onError(int code, String info) {
				WxLog.d(TAG_FILE_TRANSFER,"listFilesViaCas onError code="+code+" info="+info);
				if(cb != null){
					cb.onError(code, info);
				}
			}

			@Override
			public void onProgress(int progress) {
			}
		});
	}
	
	/**
	 * Success calls cb.onSuccess(url, scanResult), and either argument may be null.
	 */
	public static void getDownloadUrlViaCas(EgoAccount account, long id, long parentId, String nodeName,
			long nodeSize, String nodeType, String md5, final IWxCallback cb){
		reqGetDownloadUrlCas(account, id, parentId, nodeName,  nodeSize, nodeType, md5, new IWxCallback(){
			@Override
			public void onSuccess(Object... result) {
				if(result != null && result.length > 0 && result[0] instanceof CascRspSiteApp){
					String rspStr = ((CascRspSiteApp)result[0]).getRspData();
					if (IMChannel.DEBUG){
						WxLog.d(TAG_FILE_TRANSFER,"getDownloadUrlViaCas onSuccess rspData="+rspStr);
					}
					if(!TextUtils.isEmpty(rspStr)){
						try {
							JSONObject rspJs = new JSONObject(rspStr);
							int code = rspJs.optInt(RspK.code);
							if(code == 0){
							    // A missing or non-object result is replaced by an empty object,
							    // so the reply still succeeds, with url and scanResult both null,
							    // instead of failing.
							    JSONObject jsonObj = rspJs.optJSONObject(RspK.result);
							    if(jsonObj == null){
							        jsonObj = new JSONObject();
							    }
							    String url;
							    // has() is checked first so that an absent field gives null;
							    // optString alone would give an empty string.
							    if(jsonObj.has(RspK.url)){
							        url = jsonObj.optString(RspK.url);
							    }else{
							        url = null;
							    }
							    String scanResult;
							    if(jsonObj.has(RspK.scanResult)){
							        // The scan status string is passed on unchanged and is logged
							        // only in debug builds.
							        scanResult = jsonObj.optString(RspK.scanResult);
							        if(SysUtil.isDebug()){
							            WxLog.d(TAG_FILE_TRANSFER, "scanResult:" + scanResult);
							        }
							    }else{
							        scanResult = null;
							    }
								// cb may be null; the reply is then parsed and dropped.
								if(cb != null){
									cb.onSuccess(url, scanResult);
								}
								return;
							}else{
								String msg = rspJs.optString(RspK.msg);
								if(cb != null){
									cb.onError(code, msg);
								}
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					onError(0,"");
				}
			}

			@Override
			public void onError(int code, String info) {
				WxLog.d(TAG_FILE_TRANSFER,"getDownloadUrlViaCas onError code="+code+" info="+info);
				if(cb != null){
					cb.onError(code, info);
				}
			}

			@Override
			public void onProgress(int progress) {
			}
		});
	}
	
	/**
	 * Same request shape as getDownloadUrlViaCas, but the reply yields only the preview URL, which
	 * is null when result has no url field.
	 */
	public static void getPreviewUrlViaCas(EgoAccount account, long id, long parentId, String nodeName,
			long nodeSize, String nodeType, String md5, final IWxCallback cb){
		reqGetPreviewUrlCas(account, id, parentId, nodeName,  nodeSize, nodeType, md5, new IWxCallback(){
			@Override
			public void onSuccess(Object... result) {
				if(result != null && result.length > 0 && result[0] instanceof CascRspSiteApp){
					String rspStr = ((CascRspSiteApp)result[0]).getRspData();
					if (IMChannel.DEBUG){
						WxLog.d(TAG_FILE_TRANSFER,"getPreviewUrlViaCas onSuccess rspData="+rspStr);
					}
					if(!TextUtils.isEmpty(rspStr)){
						try {
							JSONObject rspJs = new JSONObject(rspStr);
							int code = rspJs.optInt(RspK.code);
							if(code == 0){
								JSONObject ossInfoJs = rspJs.optJSONObject(RspK.result);
								if(ossInfoJs == null){
									ossInfoJs = new JSONObject();
								}
								String previewUrl = null;
								if(ossInfoJs.has(RspK.url)){
									previewUrl = ossInfoJs.optString(RspK.url);
								}
								if(cb != null){
									cb.onSuccess(previewUrl);
								}
								return;
							}else{
								String msg = rspJs.optString(RspK.msg);
								if(cb != null){
									cb.onError(code, msg);
								}
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					onError(0,"");
				}
			}

			@Override
			public void onError(int code, String info) {
				WxLog.d(TAG_FILE_TRANSFER,"getPreviewUrlViaCas onError code="+code+" info="+info);
				if(cb != null){
					cb.onError(code, info);
				}
			}

			@Override
			public void onProgress(int progress) {
			}
		});
	}
	
	/**
	 * Checks run in a fixed order and stop at the first failure, so only one error reaches cb. For
	 * example, an empty md5 together with fileSize 0 reports emptyParam:md5.
	 */
	private static void reqTryUploadFileCas(EgoAccount account, String toIdType, String toId, 
			String fileName, String md5, long fileSize, IWxCallback cb){
		if(emptyParam(cb, toIdType, ReqK.toIdType)){
			return;
		}
		if(emptyParam(cb, toId, ReqK.toId)){
			return;
		}
		if(emptyParam(cb, fileName, RspK.nodeName)){
		    return;
		}
		if(emptyParam(cb, md5, ReqK.md5)){
		    return;
		}
		if(wrongParam(cb,fileSize,RspK.nodeSize)){
		    return;
		}
		
		try {
			// The body has opType, toIdType and toId at the top and a nested fileMeta object. The
			// file name is sent under RspK.nodeName, the key the other operations also use for it.
			JSONObject reqJs = new JSONObject();
			reqJs.put(ReqK.opType, OpTypeV.tryUploadFile);
			reqJs.put(ReqK.toIdType, toIdType);
			reqJs.put(ReqK.toId, toId);
			JSONObject reqFileMetaJs = new JSONObject();
			reqFileMetaJs.put(RspK.nodeName, fileName);
			reqFileMetaJs.put(ReqK.md5, md5);
			reqFileMetaJs.put(RspK.nodeSize, fileSize);
			reqJs.put(ReqK.fileMeta, reqFileMetaJs);
			reqFileTransferCascSiteApp(account, cb, reqJs);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Validates nine fields before building the body. id and parentId must be positive, so a
	 * parentId of 0 is rejected with wrongParam:parentId.
	 */
	private static void reqCommitUploadFileCas(EgoAccount account, String toIdType, String toId, 
			long id, long parentId, String nodeName, long nodeSize, String nodeType, String ossKey, String md5, IWxCallback cb){
		if(emptyParam(cb, toIdType, ReqK.toIdType)){
			return;
		}
		if(emptyParam(cb, toId, ReqK.toId)){
			return;
		}
		if(wrongParam(cb,id,RspK.id)){
		    return;
		}
		if(wrongParam(cb,parentId,RspK.parentId)){
		    return;
		}
		if(emptyParam(cb, nodeName, RspK.nodeName)){
		    return;
		}
		if(wrongParam(cb,nodeSize,RspK.nodeSize)){
			return;
		}
		if(emptyParam(cb, ossKey, RspK.ossKey)){
		    return;
		}
		if(emptyParam(cb, nodeType, RspK.nodeType)){
		    return;
		}
		if(emptyParam(cb, md5, ReqK.md5)){
		    return;
		}
		
		try {
			JSONObject reqJs = new JSONObject();
			reqJs.put(ReqK.opType, OpTypeV.commitUploadFile);
			reqJs.put(ReqK.toIdType, toIdType);
			reqJs.put(ReqK.toId, toId);
			JSONObject reqFileMetaJs = new JSONObject();
			reqFileMetaJs.put(RspK.id, id);
			reqFileMetaJs.put(RspK.parentId, parentId);
			reqFileMetaJs.put(RspK.nodeName, nodeName);
			reqFileMetaJs.put(RspK.nodeSize, nodeSize);
			reqFileMetaJs.put(RspK.ossKey, ossKey);
			reqFileMetaJs.put(RspK.nodeType, nodeType);
			reqFileMetaJs.put(ReqK.md5, md5);
			reqJs.put(ReqK.fileMeta, reqFileMetaJs);
			reqFileTransferCascSiteApp(account, cb, reqJs);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Validation and body match reqGetDownloadUrlCas and reqGetPreviewUrlCas exactly; the three
	 * methods differ only in the opType placed in the body.
	 */
	private static void reqDeleteFileCas(EgoAccount account, long id, long parentId, String nodeName,
			long nodeSize, String nodeType, String md5, IWxCallback cb){
		if(wrongParam(cb,id,RspK.id)){
		    return;
		}
		if(wrongParam(cb,parentId,RspK.parentId)){
		    return;
		}
		if(emptyParam(cb, nodeName, RspK.nodeName)){
		    return;
		}
		if(wrongParam(cb,nodeSize,RspK.nodeSize)){
		    return;
		}
		if(emptyParam(cb, nodeType, RspK.nodeType)){
		    return;
		}
		if(emptyParam(cb, md5, ReqK.md5)){
		    return;
		}
		
		try {
			JSONObject reqJs = new JSONObject();
			reqJs.put(ReqK.opType, OpTypeV.deleteFile);
			JSONObject reqFileMetaJs = new JSONObject();
			reqFileMetaJs.put(RspK.id, id);
			reqFileMetaJs.put(RspK.parentId, parentId);
			reqFileMetaJs.put(RspK.nodeName, nodeName);
			reqFileMetaJs.put(RspK.nodeSize, nodeSize);
			reqFileMetaJs.put(RspK.nodeType, nodeType);
			reqFileMetaJs.put(ReqK.md5, md5);
			reqJs.put(ReqK.fileMeta, reqFileMetaJs);
			reqFileTransferCascSiteApp(account, cb, reqJs);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private static void reqListFilesCas(EgoAccount account, String toIdType, String toId, long index, long size, IWxCallback cb){
		if(emptyParam(cb, toIdType, ReqK.toIdType)){
			return;
		}
		if(emptyParam(cb, toId, ReqK.toId)){
			return;
		}
		if(wrongParam(cb,index,ReqK.index)){
		    return;
		}
		if(wrongParam(cb,size,ReqK.size)){
		    return;
		}
		
		try {
			JSONObject reqJs = new JSONObject();
			reqJs.put(ReqK.opType, OpTypeV.listFiles);
			reqJs.put(ReqK.toIdType, toIdType);
			reqJs.put(ReqK.toId, toId);
			// index and size sit at the top level of the body, not inside a fileMeta object.
			reqJs.put(ReqK.index, index);
			reqJs.put(ReqK.size, size);
			reqFileTransferCascSiteApp(account, cb, reqJs);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private static void reqGetDownloadUrlCas(EgoAccount account, long id, long parentId, String nodeName,
            long nodeSize, String nodeType, String md5, IWxCallback cb){
        if(wrongParam(cb,id,RspK.id)){
            return;
        }
        if(wrongParam(cb,parentId,RspK.parentId)){
            return;
        }
        if(emptyParam(cb, nodeName, RspK.nodeName)){
            return;
        }
        if(wrongParam(cb,nodeSize,RspK.nodeSize)){
            return;
        }
        if(emptyParam(cb, nodeType, RspK.nodeType)){
            return;
        }
        if(emptyParam(cb, md5, ReqK.md5)){
            return;
        }
        
        try {
            JSONObject reqJs = new JSONObject();
            reqJs.put(ReqK.opType, OpTypeV.getDownloadUrl);
            JSONObject reqFileMetaJs = new JSONObject();
            reqFileMetaJs.put(RspK.id, id);
            reqFileMetaJs.put(RspK.parentId, parentId);
            reqFileMetaJs.put(RspK.nodeName, nodeName);
            reqFileMetaJs.put(RspK.nodeSize, nodeSize);
            reqFileMetaJs.put(RspK.nodeType, nodeType);
            reqFileMetaJs.put(ReqK.md5, md5);
            reqJs.put(ReqK.fileMeta, reqFileMetaJs);
            reqFileTransferCascSiteApp(account, cb, reqJs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
	
	private static void reqGetPreviewUrlCas(EgoAccount account, long id, long parentId, String nodeName,
			long nodeSize, String nodeType, String md5, IWxCallback cb){
		if(wrongParam(cb,id,RspK.id)){
		    return;
		}
		if(wrongParam(cb,parentId,RspK.parentId)){
		    return;
		}
		if(emptyParam(cb, nodeName, RspK.nodeName)){
		    return;
		}
		if(wrongParam(cb,nodeSize,RspK.nodeSize)){
		    return;
		}
		if(emptyParam(cb, nodeType, RspK.nodeType)){
		    return;
		}
		if(emptyParam(cb, md5, ReqK.md5)){
		    return;
		}
		
		try {
			JSONObject reqJs = new JSONObject();
			reqJs.put(ReqK.opType, OpTypeV.getPreviewUrl);
			JSONObject reqFileMetaJs = new JSONObject();
			reqFileMetaJs.put(RspK.id, id);
			reqFileMetaJs.put(RspK.parentId, parentId);
			reqFileMetaJs.put(RspK.nodeName, nodeName);
			reqFileMetaJs.put(RspK.nodeSize, nodeSize);
			reqFileMetaJs.put(RspK.nodeType, nodeType);
			reqFileMetaJs.put(ReqK.md5, md5);
			reqJs.put(ReqK.fileMeta, reqFileMetaJs);
			reqFileTransferCascSiteApp(account, cb, reqJs);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * JSON keys written only into requests. Several request fields reuse RspK names, so changing a
	 * RspK key also changes what is sent.
	 */
	private interface ReqK{
		String fileMeta = "fileMeta";
		String opType = "opType";
		String toIdType = "toIdType";
		String toId = "toId";
		
		String index = "index";
		String size = "size";
		
		String md5 = "md5";
	}
	
	/**
	 * Values for the opType field; each req method puts exactly one of the first six into its
	 * body.
	 */
	private interface OpTypeV{
		String tryUploadFile = "tryUploadFile";
		String commitUploadFile = "commitUploadFile";
		String deleteFile = "deleteFile";
		String listFiles = "listFiles";
		String getDownloadUrl = "getDownloadUrl";
		String getPreviewUrl = "getPreviewUrl";
		String url = "url";
		String nextkey="nextkey";
	}
	
	private interface OssK{
		String endPoint = "endPoint";
		String accessKeyId = "accessKeyId";
		String accessKeySecret = "accessKeySecret";
		String securityToken = "securityToken";
		String ossKey = "ossKey";
	}
	
	/**
	 * Keys read from replies: code, msg and result at the top level, and url and scanResult inside
	 * result. The node description keys are also written into request fileMeta objects.
	 */
	private interface RspK{
		String code = "code";
		String msg = "msg";
		String result = "result";
		String ossInfo = "ossInfo";
		String url = "url";
		
		String nextkey="nextkey";
		
		String degradeText = "degradeText";
		String fileMeta = "fileMeta";
		String fileMetas = "fileMetas";
		
		String id = "id";
		String parentId = "parentId";
		String nodeName = "nodeName";
		String nodeSize = "nodeSize";
		String ossKey = "ossKey";
		String nodeType = "nodeType";
		
		String scanResult = "scanResult";
	}
	
	/**
	 * Public table of six status strings, each paired by name with a negative int code and a tip
	 * string. The non-empty tips are read from app string resources through
	 * SysUtil.getApplication() when the interface is first initialised, so the application must
	 * exist by then.
	 */
	public interface ScanResult{
	    String safe = "safe";
	    String unknow = "unknow";
	    String not_match_scan_cond = "not_match_scan_cond";
	    String warn = "warn";
	    String virus = "virus";
	    String scanning = "scanning";
	    int safe_code = -1002;
	    int unknow_code = -1006;
	    int not_match_scan_cond_code = -1001;
	    int warn_code = -1004;
	    int virus_code = -1005;
	    int scanning_code = -1003;
	    String safe_tip = "";
	    String unknow_tip = SysUtil.getApplication().getString(
                R.string.ft_unknow_text);
	    String not_match_scan_cond_tip = "";
	    String warn_tip = SysUtil.getApplication().getString(
                R.string.ft_warn_text);
	    String virus_tip = SysUtil.getApplication().getString(
                R.string.ft_virus_text);
	    String scanning_tip = SysUtil.getApplication().getString(
                R.string.ft_scanning_text);
	}
	
	/**
	 * Null and empty strings both count as missing. For example, toId "" sends cb.onError(0,
	 * "emptyParam:toId") and returns true, so the caller stops.
	 */
	private static boolean emptyParam(IWxCallback cb, String param, String paramName){
		if(TextUtils.isEmpty(param)){
			if(cb != null){
				cb.onError(0, "emptyParam:"+paramName);
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Rejects zero and negative values: fileSize 0 gives cb.onError(0, "wrongParam:nodeSize") and
	 * returns true.
	 */
	private static boolean wrongParam(IWxCallback cb, long param, String paramName){
		if(param <= 0){
			if(cb != null){
				cb.onError(0, "wrongParam:"+paramName);
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Every operation goes through this one call. The JSON is serialised to a string and sent with
	 * the same fixed app arguments each time, and the wrappers above expect the reply as a
	 * CascRspSiteApp in the first result slot.
	 */
	private static void reqFileTransferCascSiteApp(EgoAccount account, IWxCallback cb, JSONObject reqJs){
		SocketChannel sc=SocketChannel.getInstance(); 
		sc.reqCascSiteApp(account, cb, reqJs.toString(), "fileupload", "cntaobao", 10);	
	}
}
