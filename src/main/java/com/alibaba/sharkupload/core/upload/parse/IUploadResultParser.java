package com.alibaba.sharkupload.core.upload.parse;

import com.alibaba.sharkupload.core.UploadRequest;
import com.alibaba.sharkupload.core.upload.IUploader;

/**
 * 上传结果解析器
 */
public interface IUploadResultParser {

    /**
     * packToDB and unpackFromDB must round-trip. Stored results are read back through
     * unpackFromDB, so it must accept every text that packToDB can produce.
     */
    String TAG = "IUploadResultParser";

    /**
     * 打包成可以存到DB的文本
     * 相对应的方法是 {@link #unpackFromDB(String)}
     *
     * @param uploadResult parse 的结果
     * @return 返回
     */
    String packToDB(IUploader.UploadResult uploadResult);

    /**
     * 将 上面 {@link #packToDB(IUploader.UploadResult)} 打包后的结果，解析出来
     * 相对应的方法是 {@link #packToDB(IUploader.UploadResult)}
     *
     * @param message 需要解析返回的文本
     * @return uploadResult 如果失败了需要应该设置 message和exception，否则认为是解析成功
     */
    IUploader.UploadResult unpackFromDB(String message);


    /**
     * 返回一个签名
     *
     * {@link #unpackFromDB(String)}解析成功后，将result重要的数据再拼接成字符串，从而产生一段签名，
     * 根据这个签名就可以知道每个 index 上传是啥数据
     *
     * @param uploadRequest 上传请求
     * @param result 上传result
     * @return uploadResult 如果失败了需要应该设置 message和exception，否则认为是解析成功
     */
    IUploader.UploadResult signature(UploadRequest uploadRequest,IUploader.UploadResult result);

}
