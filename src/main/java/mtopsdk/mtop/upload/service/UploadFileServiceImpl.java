/*
 * Runs a resumable file upload in three steps. A gateway call exchanges the file's size, CRC32 and
 * name for an UploadToken that holds the server address, timeout and maximum body length.
 * fileUpload then posts the file to the direct endpoint. If the server answers 201, the caller
 * reads the stored offset from the HEAD endpoint with getResumeOffset and sends the rest with
 * resumeUpload. Each HTTP step builds an https URL from the token's server address, a fixed path
 * and the token, then sends it synchronously through one shared HttpNetwork. It maps the status
 * code and the Error-Code and Error-Message headers into a Result. The UploadToken is the shared
 * state: it carries the FileBaseInfo and a retry counter that getResumeOffset raises and
 * resumeUpload reports.
 */
package mtopsdk.mtop.upload.service;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.entity.RequestImpl;
import anetwork.channel.http.HttpNetwork;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.common.util.HeaderHandlerUtil;
import mtopsdk.common.util.MtopUtils;
import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.upload.FileStreamUploadBodyHandlerImpl;
import mtopsdk.mtop.upload.FileUploadBodyHandlerImpl;
import mtopsdk.mtop.upload.domain.FileBaseInfo;
import mtopsdk.mtop.upload.domain.FileStreamInfo;
import mtopsdk.mtop.upload.domain.MtopSysGetUploadTokenRequest;
import mtopsdk.mtop.upload.domain.MtopSysGetUploadTokenResponse;
import mtopsdk.mtop.upload.domain.MtopSysGetUploadTokenResponseData;
import mtopsdk.mtop.upload.domain.UploadFileInfo;
import mtopsdk.mtop.upload.domain.UploadResult;
import mtopsdk.mtop.upload.domain.UploadToken;
import mtopsdk.mtop.upload.util.FileUtil;
import mtopsdk.mtop.util.MtopConvert;
import mtopsdk.mtop.util.MtopProxyUtils;
import mtopsdk.mtop.util.Result;
import mtopsdk.xstate.NetworkClassEnum;
import mtopsdk.xstate.XState;

/**
 * 文件上传service实现类
 */
public class UploadFileServiceImpl implements UploadFileService {
    private static final String TAG       = "mtopsdk.UploadFileServiceImpl";

    /**
     * Despite the name, every upload URL built here starts with https.
     */
    private static final String SCHEMA_HTTP    = "https://";
    private static final String URL_HEAD   = "/mc/head/";            //query服务器offset
    private static final String URL_PATCH  = "/mc/patch/";           //断点续传上传服务

    private static final String URL_POST   = "/mc/post/";            //首次直接上传服务接口

    /**
     * Passed to setBizId on every upload request this class builds.
     */
    private static final int UPLOAD_BIZID = 4096;

    /**
     * Retry count given to every request built here; zero means the network layer is asked for no
     * extra attempts.
     */
    private static final int NETWORK_RETRY_TIMES = 0;

    private Network networkImpl = null;

    public UploadFileServiceImpl() {
        // The global context is read once, at construction, and the same HttpNetwork serves every
        // HEAD, POST and patch request of this instance.
        networkImpl = new HttpNetwork(SDKConfig.getInstance().getGlobalContext());
    }

    @Override
    public Result<UploadToken> getUploadToken(UploadFileInfo uploadFileInfo) {
        Result<UploadToken> result;
        // A null info, or a size or CRC of zero or less, counts as an invalid file; zero is also
        // what size and CRC keep when computing them threw.
        FileBaseInfo fileBaseInfo = computeFileBaseInfo(uploadFileInfo);
        if (fileBaseInfo == null || fileBaseInfo.fileSize <= 0 || fileBaseInfo.fileCrc <= 0) {
            // Even the failure result carries a token holding the computed info, which may be
            // null, so the caller sees what was read.
            UploadToken uploadToken = new UploadToken();
            uploadToken.setFileBaseInfo(fileBaseInfo);
            result = new Result<UploadToken>(false, "ILLEGAL_FILE_ERROR",
                    "ANDROID_SYS_FILE_INVALID", "\u65e0\u6548\u7684\u4e0a\u4f20\u6587\u4ef6");
            result.setModel(uploadToken);
            return result;
        } else {
            result = getUploadToken(uploadFileInfo, fileBaseInfo);
            return result;
        }
    }

    /**
     * 获取上传token
     * @param uploadFileInfo
     * @param fileBaseInfo
     * @return
     */
    public Result<UploadToken> getUploadToken(UploadFileInfo uploadFileInfo, FileBaseInfo fileBaseInfo) {
        // Every branch below attaches this same token, so on failure it holds only the
        // FileBaseInfo and no server fields.
        Result<UploadToken> result;
        UploadToken uploadToken = new UploadToken();
        uploadToken.setFileBaseInfo(fileBaseInfo);
        //mtop请求数据封装
        IMTOPDataObject mtopReqDo = buildGetUploadTokenRequestDO(uploadFileInfo, fileBaseInfo);
        // The request is built with an empty second argument and sent with syncRequest, so this
        // method blocks the calling thread until the gateway answers.
        MtopResponse mtopResponse = Mtop.instance(SDKConfig.getInstance().getGlobalContext()).build(mtopReqDo, "").syncRequest();
        if (mtopResponse.isApiSuccess()) {
            // A null conversion or missing data is reported as a generic upload failure even
            // though the API call itself succeeded.
            BaseOutDo baseOutDO = MtopConvert.mtopResponseToOutputDO(mtopResponse, MtopSysGetUploadTokenResponse.class);
            if (baseOutDO != null && baseOutDO.getData() != null) {
                MtopSysGetUploadTokenResponseData outputDO = (MtopSysGetUploadTokenResponseData) baseOutDO.getData();
                uploadToken.setToken(outputDO.token);
                uploadToken.setRetryCount(outputDO.retryCount);
                uploadToken.setServerAddress(outputDO.serverAddress);
                uploadToken.setTimeout(outputDO.timeout);
                uploadToken.setMaxBodyLength(outputDO.maxBodyLength);
                // The no-argument Result serves as the success value; the token fields copied
                // above are what the later upload steps read.
                result = new Result<UploadToken>();
            } else {
                //should not happen
                result = new Result<UploadToken>(false, "OTHER_UPLOAD_ERROR",
                        "ANDROID_SYS_FILE_UPLOAD_FAIL", "\u6587\u4ef6\u4e0a\u4f20\u5931\u8d25");
            }
        } else if (mtopResponse.isNetworkError()) {
            // Network failure is checked before session expiry, and both before the generic
            // branch, so a response is classified by the first test that matches.
            result = new Result<UploadToken>(false, "NETWORK_ERROR",
                    "ANDROID_SYS_NETWORK_ERROR", "\u7f51\u7edc\u9519\u8bef");
        } else if (mtopResponse.isSessionInvalid()) {
            // Session expiry gets its own category; the server's code and message are passed
            // through unchanged.
            result = new Result<UploadToken>(false, "SESSION_EXPIRE_ERROR",
                    mtopResponse.getRetCode(), mtopResponse.getRetMsg());
        } else {
            result = new Result<UploadToken>(false, "OTHER_UPLOAD_ERROR", mtopResponse.getRetCode(),
                    mtopResponse.getRetMsg());
        }
        result.setModel(uploadToken);
        return result;
    }

    /**
     * 构建getUploadToken服务IMTOPDataObject
     * @param uploadFileInfo
     * @param baseFileInfo
     * @return
     */
    public IMTOPDataObject buildGetUploadTokenRequestDO(UploadFileInfo uploadFileInfo, FileBaseInfo baseFileInfo) {
        // Size, CRC and name come from the computed info; the upload type is set only when the
        // caller supplied one.
        MtopSysGetUploadTokenRequest requestDO = new MtopSysGetUploadTokenRequest();
        requestDO.setSize(baseFileInfo.fileSize);
        requestDO.setCrc(baseFileInfo.fileCrc);
        requestDO.setFileName(baseFileInfo.fileName);
        if (uploadFileInfo.getType() != null) {
            requestDO.setType(uploadFileInfo.getType().getUploadType());
        }
        // A blank network type falls back to the 3G class value here, while the HTTP steps below
        // send XState's value as returned.
        String clientNetType = XState.getNetworkType();
        if (StringUtils.isBlank(clientNetType)) {
            clientNetType = NetworkClassEnum.NET_3G.getNetClass();
        }
        requestDO.setClientNetType(clientNetType);
        requestDO.setBizCode(uploadFileInfo.getBizCode());
        requestDO.setPrivateData(uploadFileInfo.getPrivateData());
        requestDO.setUserNick(uploadFileInfo.getOwnerNick());
        return requestDO;
    }

    /**
     * 获取本次续传断点offset
     * 直传场景不需要
     * <p>注意：
     * <p>调用该接口前，务必将UploadToken内容检查清楚
     */
    @Override
    public Result<Long> getResumeOffset(UploadToken uploadToken) {
        Result<Long> result;
        //uploadToken基本检查
        if (uploadToken == null || !uploadToken.isValid()) {
            //上传token为空或者token已失效
            result = new Result<Long>(false, "OTHER_UPLOAD_ERROR",
                    "ANDROID_SYS_INVALID_UPLOAD_TOKEN", "\u4e0a\u4f20token\u4e3a\u7a7a\u6216\u8005token\u5df2\u5931\u6548");
            return result;
        }
        // Raised before the URL is built, so every call counts, including one that then fails. If
        // the token started at 0, the first HEAD sends retryTime=1. resumeUpload sends this
        // counter without changing it.
        uploadToken.setRetryTime(uploadToken.getRetryTime() + 1);
        // genUploadUrl returns null when address or token is blank; new URL(null) then throws and
        // lands in the catch below as an invalid address.
        String httpUrl = genUploadUrl(SCHEMA_HTTP, uploadToken.getServerAddress(), URL_HEAD, uploadToken.getToken());
        Request request;
        try {
            request = new RequestImpl(new URL(httpUrl));
            request.setBizId(UPLOAD_BIZID);
        } catch (Exception e) {
            TBSdkLog.e(TAG, "[getResumeOffset]gen getResumeOffset address url error", e);
            result = new Result<Long>(false, "OTHER_UPLOAD_ERROR",
                    "ANDROID_SYS_INVALID_UPLOAD_ADDRESS", "\u65e0\u6548\u7684\u4e0a\u4f20\u5730\u5740");
            return result;
        }
        request.setRetryTime(NETWORK_RETRY_TIMES);
        // HEAD carries no body; the server's answer comes only in the status code and headers.
        request.setMethod(MethodEnum.HEAD.getMethod());
        Map<String, String> httpParamMap = new HashMap<String, String>();
        httpParamMap.put("fileName", uploadToken.getFileBaseInfo().fileName);
        httpParamMap.put("retryTime", String.valueOf(uploadToken.getRetryTime()));
        httpParamMap.put("clientNetType", XState.getNetworkType());
        // deviceId is added only when not blank, while appKey and ttid are always put, all read
        // from SDKConfig here; fileUpload reads the same values from XState instead.
        if (StringUtils.isNotBlank(SDKConfig.getInstance().getGlobalDeviceId())) {
            httpParamMap.put("deviceId", SDKConfig.getInstance().getGlobalDeviceId());
        }
        httpParamMap.put("appKey", SDKConfig.getInstance().getGlobalAppKey());
        httpParamMap.put("ttid", SDKConfig.getInstance().getGlobalTtid());
        request.setParams(MtopProxyUtils.createHttpParams(httpParamMap));
        Response response = networkImpl.syncSend(request, null);
        int statusCode = response.getStatusCode();
        Map<String, List<String>> connHeadFields = response.getConnHeadFields();
        // A negative status code is treated as a connection-level failure, and headers are not
        // consulted in that case.
        if (statusCode < 0) {
            //网络错误
            result = new Result<Long>(false, "NETWORK_ERROR",
                    "ANDROID_SYS_NETWORK_ERROR", "ANDROID_SYS_NETWORK_ERROR");
            return result;
        }
        // Only a 200 carries a usable offset. For example, an Offset header of 524288 yields a
        // successful Result of 524288, which the caller passes to resumeUpload as its starting
        // byte.
        if (200 == statusCode) {
            //200 OK,获取偏移量
            String offsetStr = HeaderHandlerUtil.getSingleHeaderFieldByKey(connHeadFields, "Offset");
            if (StringUtils.isNotBlank(offsetStr)) {
                try {
                    long offset = Long.parseLong(offsetStr);
                    return new Result<Long>(offset);
                } catch (Exception e) {
                    TBSdkLog.e(TAG, "[getResumeOffset]parse offset headerField error ");
                    result = new Result<Long>(false, "OTHER_UPLOAD_ERROR",
                            "ANDROID_SYS_INVALID_UPLOAD_OFFSET", "\u65e0\u6548\u7684\u4e0a\u4f20OFFSET");
                    return result;
                }
            } else {
                result = new Result<Long>(false, "OTHER_UPLOAD_ERROR",
                        "ANDROID_SYS_INVALID_UPLOAD_OFFSET", "\u65e0\u6548\u7684\u4e0a\u4f20OFFSET");
                return result;
            }
        } else {
            //非200
            result = new Result<Long>(false, "OTHER_UPLOAD_ERROR", parseErrCode(connHeadFields),
                    parseErrMsg(connHeadFields));
            return result;
        }
    }

    @Override
    public Result<UploadResult> fileUpload(UploadToken uploadToken) {
        Result<UploadResult> result;
        //uploadToken基本检查
        if (uploadToken == null || !uploadToken.isValid()) {
            //上传token为空或者token已失效
            result = new Result<UploadResult>(false, "OTHER_UPLOAD_ERROR",
                    "ANDROID_SYS_INVALID_UPLOAD_TOKEN", "\u4e0a\u4f20token\u4e3a\u7a7a\u6216\u8005token\u5df2\u5931\u6548");
            return result;
        }

        // The first upload goes to the post path and always starts at byte 0; later parts go
        // through resumeUpload.
        String httpUrl = genUploadUrl(SCHEMA_HTTP, uploadToken.getServerAddress(), URL_POST, uploadToken.getToken());
        Request request;
        try {
            request = new RequestImpl(new URL(httpUrl));
            request.setBizId(UPLOAD_BIZID);
        } catch (Exception e) {
            TBSdkLog.e(TAG, "[fileUpload]gen upload address url error", e);
            result = new Result<UploadResult>(false, "OTHER_UPLOAD_ERROR",
                    "ANDROID_SYS_INVALID_UPLOAD_ADDRESS", "\u65e0\u6548\u7684\u4e0a\u4f20\u5730\u5740");
            return result;
        }
        request.setRetryTime(NETWORK_RETRY_TIMES);
        request.setMethod(MethodEnum.POST.getMethod());
        FileBaseInfo fileBaseInfo = uploadToken.getFileBaseInfo();
        long entityLength = fileBaseInfo.fileSize;
        Map<String, String> httpHeaderMap = new HashMap<String, String>();
        httpHeaderMap.put("content-type", "application/octet-stream");
        // Entity-Length always announces the whole file, while Content-Length is capped at the
        // token's maxBodyLength. For example, a 10485760-byte file with a 4194304 limit sends
        // 4194304 bytes, and the server's 201 then asks for the rest.
        httpHeaderMap.put("Entity-Length", String.valueOf(entityLength));
        if (entityLength <= uploadToken.getMaxBodyLength()) {
            httpHeaderMap.put("Content-Length", String.valueOf(entityLength));
        } else {
            httpHeaderMap.put("Content-Length", String.valueOf(uploadToken.getMaxBodyLength()));
        }
        request.setHeaders(MtopProxyUtils.createHttpHeaders(httpHeaderMap));

        Map<String, String> httpParamMap = new HashMap<String, String>();
        httpParamMap.put("fileName", fileBaseInfo.fileName);
        httpParamMap.put("clientNetType", XState.getNetworkType());
        // Unlike the HEAD and patch requests, device id, appKey and ttid are read from XState
        // here.
        if (StringUtils.isNotBlank(XState.getDeviceId())) {
            httpParamMap.put("deviceId", XState.getDeviceId());
        }
        httpParamMap.put("appKey", XState.getAppkey());
        httpParamMap.put("ttid", XState.getTtid());
        request.setParams(MtopProxyUtils.createHttpParams(httpParamMap));
        File file = fileBaseInfo.file;
        // A path-based upload has a File and uses the file handler; otherwise the stream handler
        // gets the full size. Both start at offset 0 and are limited to maxBodyLength, matching
        // the Content-Length header.
        if (file != null) {
            request.setBodyHandler(new FileUploadBodyHandlerImpl(file, 0, uploadToken.getMaxBodyLength()));
        } else {
            InputStream fileStream = fileBaseInfo.fileInputStream;
            request.setBodyHandler(new FileStreamUploadBodyHandlerImpl(fileStream, entityLength, 0, uploadToken
                    .getMaxBodyLength()));
        }

        Response response = networkImpl.syncSend(request, null);
        int statusCode = response.getStatusCode();
        Map<String, List<String>> connHeadFields = response.getConnHeadFields();
        if (statusCode < 0) {
            //网络错误
            result = new Result<UploadResult>(false, "NETWORK_ERROR",
                    "ANDROID_SYS_NETWORK_ERROR", "ANDROID_SYS_NETWORK_ERROR");
            return result;
        }
        switch (statusCode) {
            // A 200 counts as complete only with a non-blank Location header, which becomes the
            // UploadResult's location.
            case 200://200 OK:文件完整性校验成功，文件上传成功
                String location = HeaderHandlerUtil.getSingleHeaderFieldByKey(connHeadFields, "Location");
                if (StringUtils.isNotBlank(location)) {
                    result = new Result<UploadResult>(new UploadResult(true, location));
                } else {
                    //should not happen
                    result = new Result<UploadResult>(false, "OTHER_UPLOAD_ERROR",
                            "ANDROID_SYS_FILE_UPLOAD_FAIL", "\u6587\u4ef6\u4e0a\u4f20\u5931\u8d25");
                }
                break;
            // A 201 is a successful Result whose UploadResult is marked not complete, with no
            // location; the remaining bytes go through getResumeOffset and resumeUpload.
            case 201://201 Created,文件未上传完成，需要断点续传
                result = new Result<UploadResult>(new UploadResult(false, null));
                break;
            // Status 678 is mapped to its own error category, separate from other non-200 answers.
            case 678://678:用户容量超限
                result = new Result<UploadResult>(false, "USER_CAPACITY_EXCEED_ERROR",
                        parseErrCode(connHeadFields), parseErrMsg(connHeadFields));
                break;
            default:
                result = new Result<UploadResult>(false, "OTHER_UPLOAD_ERROR",
                        parseErrCode(connHeadFields), parseErrMsg(connHeadFields));
                break;
        }
        return result;
    }

    @Override
    public Result<UploadResult> resumeUpload(UploadToken uploadToken, long offset) {
        Result<UploadResult> result;
        //uploadToken基本检查
        if (uploadToken == null || !uploadToken.isValid()) {
            //上传token为空或者token已失效
            result = new Result<UploadResult>(false, "OTHER_UPLOAD_ERROR",
                    "ANDROID_SYS_INVALID_UPLOAD_TOKEN", "\u4e0a\u4f20token\u4e3a\u7a7a\u6216\u8005token\u5df2\u5931\u6548");
            return result;
        }

        String httpUrl = genUploadUrl(SCHEMA_HTTP, uploadToken.getServerAddress(), URL_PATCH, uploadToken.getToken());
        Request request;
        try {
            request = new RequestImpl(new URL(httpUrl));
            request.setBizId(UPLOAD_BIZID);
        } catch (Exception e) {
            TBSdkLog.e(TAG, "[resumeUpload]gen resumeUpload address url error", e);
            result = new Result<UploadResult>(false, "OTHER_UPLOAD_ERROR",
                    "ANDROID_SYS_INVALID_UPLOAD_ADDRESS", "\u65e0\u6548\u7684\u4e0a\u4f20\u5730\u5740");
            return result;
        }
        request.setRetryTime(NETWORK_RETRY_TIMES);
        // The patch path is still sent with the POST method.
        request.setMethod(MethodEnum.POST.getMethod());

        FileBaseInfo fileBaseInfo = uploadToken.getFileBaseInfo();
        //计算本次上传数据长度
        long entityLength = fileBaseInfo.fileSize - offset;
        if (entityLength < 0) {
            result = new Result<UploadResult>(false, "OTHER_UPLOAD_ERROR",
                    "ANDROID_SYS_FILE_UPLOAD_FAIL", "\u6587\u4ef6\u4e0a\u4f20\u5931\u8d25");
            return result;
        }
        long maxBodyLength = uploadToken.getMaxBodyLength();
        long contentLength;
        if (entityLength <= maxBodyLength) {
            //内容长度小于等于maxBodyLength时，contentLength为实际body内容长度
            contentLength = entityLength;
        } else {
            //内容长度大于maxBodyLength时，contentLength为最大body长度
            contentLength = maxBodyLength;
        }

        Map<String, String> httpHeaderMap = new HashMap<String, String>();
        // This content type and the Offset header tell the server where the body's bytes belong.
        // No Entity-Length is sent, unlike in fileUpload.
        httpHeaderMap.put("content-type", "application/offset+octet-stream");
        httpHeaderMap.put("Offset", String.valueOf(offset));
        httpHeaderMap.put("Content-Length", String.valueOf(contentLength));
        request.setHeaders(MtopProxyUtils.createHttpHeaders(httpHeaderMap));

        Map<String, String> httpParamMap = new HashMap<String, String>();
        httpParamMap.put("fileName", fileBaseInfo.fileName);
        // Reports the counter as last raised by getResumeOffset.
        httpParamMap.put("retryTime", String.valueOf(uploadToken.getRetryTime()));
        httpParamMap.put("clientNetType", XState.getNetworkType());
        if (StringUtils.isNotBlank(SDKConfig.getInstance().getGlobalDeviceId())) {
            httpParamMap.put("deviceId", SDKConfig.getInstance().getGlobalDeviceId());
        }
        httpParamMap.put("appKey", SDKConfig.getInstance().getGlobalAppKey());
        httpParamMap.put("ttid", SDKConfig.getInstance().getGlobalTtid());
        request.setParams(MtopProxyUtils.createHttpParams(httpParamMap));
        // Both handlers are given the offset so the body starts there; the stream handler also
        // needs the full file size.
        if (fileBaseInfo.file != null) {
            request.setBodyHandler(new FileUploadBodyHandlerImpl(fileBaseInfo.file, offset, maxBodyLength));
        } else {
            InputStream fileStream = fileBaseInfo.fileInputStream;
            request.setBodyHandler(new FileStreamUploadBodyHandlerImpl(fileStream, fileBaseInfo.fileSize, offset,
                    maxBodyLength));
        }

        Response response = networkImpl.syncSend(request, null);
        int statusCode = response.getStatusCode();
        Map<String, List<String>> connHeadFields = response.getConnHeadFields();
        if (statusCode < 0) {
            //网络错误
            result = new Result<UploadResult>(false, "NETWORK_ERROR",
                    "ANDROID_SYS_NETWORK_ERROR", "ANDROID_SYS_NETWORK_ERROR");
            return result;
        }
        // Unlike fileUpload, a 200 without Location is not an error here. It yields an
        // UploadResult marked not complete, so the caller repeats the offset and patch cycle.
        if (200 == statusCode) {
            //200 OK
            result = new Result<UploadResult>();
            String location = HeaderHandlerUtil.getSingleHeaderFieldByKey(connHeadFields, "Location");
            if (StringUtils.isNotBlank(location)) {
                result.setModel(new UploadResult(true, location));
            } else {
                result.setModel(new UploadResult(false, null));
            }
        } else {
            //非200
            result = new Result<UploadResult>(false, "OTHER_UPLOAD_ERROR",
                    parseErrCode(connHeadFields), parseErrMsg(connHeadFields));
        }
        return result;
    }

    /**
     * 
     * @param schema https://
     * @param address upload address
     * @param methodPath like /mc/head/
     * @param token mtopsysgetuploadtoken接口返回token
     * @return
     */
    private String genUploadUrl(String schema, String address, String methodPath, String token) {
        // Any blank part yields null rather than a partial URL; callers rely on new URL rejecting
        // that null.
        if (StringUtils.isBlank(schema) || StringUtils.isBlank(address) || StringUtils.isBlank(methodPath)
                || StringUtils.isBlank(token)) {
            return null;
        }
        StringBuilder uploadUrl = new StringBuilder(schema);
        uploadUrl.append(address);
        uploadUrl.append(methodPath);
        uploadUrl.append(token);
        return uploadUrl.toString();
    }

    /**
     * 计算fileSize,fileName,crc等值，供getUploadToken接口使用
     * @param uploadFileInfo
     * @return
     */
    private FileBaseInfo computeFileBaseInfo(UploadFileInfo uploadFileInfo) {
        // These defaults stay in place when reading throws, and the zero size and CRC then make
        // getUploadToken reject the file.
        long fileSize = 0;
        String fileName = "";
        String fileType = "";
        long fileCrc = 0;
        FileBaseInfo fileBaseInfo = null;
        String uploadFilePath = uploadFileInfo.getFilePath();
        // A non-blank file path takes precedence; stream info is consulted only when no path is
        // given.
        if (StringUtils.isNotBlank(uploadFilePath)) {
            File f = null;
            try {
                f = new File(uploadFilePath);
                fileName = f.getName();
                fileSize = f.length();
                fileCrc = FileUtil.getFileCRC32(f);
            } catch (Exception e) {
                TBSdkLog.e(TAG, "[computeFileBaseInfo]get FileBaseInfo error.check filePath=" + uploadFilePath
                        + "; ---" + e.toString());
            }
            // Built even when reading threw. File.length() returns 0 for a missing file, so such a
            // path still yields an info object that getUploadToken rejects by size.
            fileBaseInfo = new FileBaseInfo(f);
        } else {
            FileStreamInfo fileStreamInfo = uploadFileInfo.getFileStreamInfo();
            // With neither path nor stream info, fileBaseInfo stays null and getUploadToken
            // reports an invalid file.
            if (fileStreamInfo != null) {
                try {
                    fileName = fileStreamInfo.getFileName();
                    // A declared length wins. Otherwise available() is used, which counts only the
                    // bytes readable without blocking.
                    if (fileStreamInfo.fileLength > 0) {
                        fileSize = fileStreamInfo.fileLength;
                    } else {
                        fileSize = fileStreamInfo.getFileStream().available();
                    }
                    // The CRC is computed from the same stream object that is then stored in the
                    // FileBaseInfo for the upload body.
                    fileCrc = FileUtil.getFileCRC32ForStreamUpload(fileStreamInfo.getFileStream());
                } catch (Exception e) {
                    TBSdkLog.e(TAG, "[[computeFileBaseInfo]]get FileBaseInfo error.check fileStreamInfo="
                            + fileStreamInfo.toString() + ";---" + e.toString());
                }
                fileBaseInfo = new FileBaseInfo(fileStreamInfo.getFileStream());
            }
        }

        //get fileType
        if (StringUtils.isNotBlank(fileName)) {
            // The type keeps the dot and uses the last one. For example, "photo.tar.gz" gives
            // ".gz", a name with no dot leaves it empty, and ".bashrc" gives the whole name.
            int index = fileName.lastIndexOf(".");
            if (index >= 0) {
                fileType = fileName.substring(index);
            }
        }

        // Overwrites the info's fields with the computed values, including the zero defaults when
        // computing them failed.
        if (fileBaseInfo != null) {
            fileBaseInfo.fileName = fileName;
            fileBaseInfo.fileType = fileType;
            fileBaseInfo.fileCrc = fileCrc;
            fileBaseInfo.fileSize = fileSize;
        }
        return fileBaseInfo;

    }

    /**
     * 解析文件上传非200返回码时，header中的错误码
     * 
     * @param connHeadFields
     * @return
     */
    private String parseErrCode(Map<String, List<String>> connHeadFields) {
        // Falls back to a fixed code when the server sends no Error-Code header or a blank one.
        String errCode = HeaderHandlerUtil.getSingleHeaderFieldByKey(connHeadFields, "Error-Code");
        if (StringUtils.isBlank(errCode)) {
            errCode = "ANDROID_SYS_FILE_UPLOAD_FAIL";
        }
        return errCode;
    }

    /**
     * 解析文件上传非200返回码时，header中的错误信息
     * 
     * @param connHeadFields
     * @return
     */
    private String parseErrMsg(Map<String, List<String>> connHeadFields) {
        // The header text is URL-encoded and decoded here as GBK. When the decoded result is
        // blank, the fixed generic failure message is used instead.
        String encodedMsg = HeaderHandlerUtil.getSingleHeaderFieldByKey(connHeadFields,
                "Error-Message");
        // ErrMsg按GBK解码
        String decodeMsg = MtopUtils.urlDecode(encodedMsg, "GBK");
        if (StringUtils.isBlank(decodeMsg)) {
            decodeMsg = "\u6587\u4ef6\u4e0a\u4f20\u5931\u8d25";
        }
        return decodeMsg;
    }

}
