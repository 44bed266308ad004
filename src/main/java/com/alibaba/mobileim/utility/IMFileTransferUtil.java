/*
 * Forwards a file-transfer message by uploading its file again through the file-transfer plugin
 * and handing the caller a new message built from the file meta it returns. Only subType 113 is
 * accepted, and the message must be a Message. The original's file meta goes into a temporary
 * message, whose node name, md5 and size feed tryUploadFile. On success the new message copies the
 * original's degrade info; upload errors pass through to cb unchanged.
 */
package com.alibaba.mobileim.utility;

import com.alibaba.mobileim.YWAccount;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.xplugin.filetransfer.FileTransferPluginCoreFactoryMgr;
import com.alibaba.mobileim.xplugin.filetransfer.interfacex.IXFileTransferPluginCoreFactory;
import com.alibaba.wxlib.util.SysUtil;

public class IMFileTransferUtil {
    public static void forwardFileTransferMessage(final YWAccount account,final YWMessage message,String fromFilePath,String fileName, final IWxCallback cb) {
        if(message.getSubType()==113){
            // This temporary message only supplies upload parameters; it is never passed to cb.
            final Message imMessage = (Message) FileTransferCoreProcesser.buildFileTransferMessage(((Message)message).getFileMeta());
            IXFileTransferPluginCoreFactory pf = FileTransferPluginCoreFactoryMgr.getInstance().getPluginFactory();
            if(pf==null){
                if(SysUtil.isDebug()) {
                    // In non-debug builds a missing plugin just returns, so cb is never called.
                    throw new RuntimeException(FileTransferPluginCoreFactoryMgr.getInstance().getPluginNotFoundHint());
                }
                return;
            }

            pf.createFileTransferCore().tryUploadFile(account.getWxAccount().getWXContext(), fromFilePath, fileName, imMessage.getNodeName(), imMessage.getMd5(), imMessage.getNodeSize(), new IWxCallback() {
                @Override
                public void onSuccess(Object... result) {
                    // result[0] must be an Integer and result[1] a String. Only retCode 1 yields a
                    // message; any other code becomes error -3 with a fixed text.
                    int retCode = (Integer)result[0];
                    String newFileMeta = (String)result[1];
                    if(retCode == 1) {
                        YWMessage ym = FileTransferCoreProcesser.buildFileTransferMessage(newFileMeta);
                        ym.setDegradeInfo(((Message)message).getDegradeInfo());
                        cb.onSuccess(ym);
                    }else{
                        cb.onError(-3, "文件不存在或已过期");
                    }
                }

                @Override
                public void onError(int code, String info) {
                    WxLog.e("@ft", code+info);
                    cb.onError(code, info);
                }

                @Override
                public void onProgress(int progress) {

                }
            });
        }else{
            // For other subtypes, non-debug builds do nothing, so cb is never called.
            if(SysUtil.isDebug()) {
                throw new RuntimeException("it is not  IM_FILE_TRANSFER msg, forward msg of type:" + message.getSubType());
            }
        }
    }

}
