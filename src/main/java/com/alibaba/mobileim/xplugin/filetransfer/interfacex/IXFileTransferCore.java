/*
 * Core-layer file transfer operations. One method gives the DAO for the file transfer table; the
 * other two upload a file into a conversation or delete a file identified by time, tag, user and
 * device. Both of those report through an IWxCallback.
 */
package com.alibaba.mobileim.xplugin.filetransfer.interfacex;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.lib.model.provider.ProviderConstract;

/**
 * 文件传输插件在核心层的部分：文件表、上传和删除
 */
public interface IXFileTransferCore {
	ProviderConstract.ConstractDao getFileTransferUnionConstractDao();

	void tryUploadFile(EgoAccount context, String conversationType, String coversationId, String fileId, String fileUrl, long fileBytesize, IWxCallback callback);

	void deleteFile(EgoAccount context, long ts, long tagId, String tagType, long userId, String deviceId, String fileId, IWxCallback callback);
}
