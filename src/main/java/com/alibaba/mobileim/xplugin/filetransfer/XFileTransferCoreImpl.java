/*
 * Core-side file transfer plugin that extends FileTransferCoreProcesser and hands each
 * IXFileTransferCore operation straight to a static FileTransferCasProcesser method, so the class
 * keeps no state of its own.
 */
package com.alibaba.mobileim.xplugin.filetransfer;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.filetransfer.datasource.dao.FileTransferUnionDao;
import com.alibaba.mobileim.filetransfer.datasource.filetransferdetail.remote.FileTransferCasProcesser;
import com.alibaba.mobileim.lib.model.provider.ProviderConstract;
import com.alibaba.mobileim.utility.FileTransferCoreProcesser;
import com.alibaba.mobileim.xplugin.filetransfer.interfacex.IXFileTransferCore;

public class XFileTransferCoreImpl extends FileTransferCoreProcesser implements IXFileTransferCore {

	@Override
	public ProviderConstract.ConstractDao getFileTransferUnionConstractDao() {
		// A new FileTransferUnionDao is built on every call, so nothing is cached or shared
		// between callers.
		return new FileTransferUnionDao();
	}

	@Override
	public void tryUploadFile(EgoAccount context, String conversationType,String coversationId, String fileId, String fileUrl,long fileBytesize,IWxCallback callback) {
		// Arguments pass through unchanged and in the same order, and the outcome is reported only
		// through callback.
		FileTransferCasProcesser.tryUploadFileViaCas(context, conversationType, coversationId, fileId, fileUrl, fileBytesize, callback);
	}

	@Override
	public void deleteFile(EgoAccount context, long ts, long tagId,
			String tagType, long userId, String deviceId, String fileId,IWxCallback callback) {
		FileTransferCasProcesser.deleteFileViaCas(context, ts, tagId, tagType, userId, deviceId, fileId, callback);
	}
}
