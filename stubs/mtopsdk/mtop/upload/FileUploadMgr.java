/*
 * Stand-in for the mtop file upload SDK (mtopsdk.mtop.upload.FileUploadMgr), which uploads a file
 * to the CDN of the upload server and answers its download URL. Here the CDN is the folder that
 * the system property mtop.upload.dir names: the file is copied into <dir>/<bizCode>/ on a
 * background thread and its file: URL is answered. Without that setting the upload fails the way
 * the SDK fails with no network.
 */
package mtopsdk.mtop.upload;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import mtopsdk.mtop.upload.domain.UploadFileInfo;

public class FileUploadMgr {
    private static final FileUploadMgr INSTANCE = new FileUploadMgr();

    public static FileUploadMgr getInstance() {
        return INSTANCE;
    }

    /** flag: an option of the SDK's upload that this stand-in does not use. */
    public void addTask(final UploadFileInfo info, final FileUploadBaseListener listener, boolean flag) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload(info, listener);
            }
        }, "FileUploadMgr").start();
    }

    private void upload(UploadFileInfo info, FileUploadBaseListener listener) {
        listener.onStart();
        String dir = System.getProperty("mtop.upload.dir");
        if (dir == null || dir.isEmpty()) {
            listener.onError("NETWORK_ERROR", "ANDROID_SYS_NETWORK_ERROR", "网络竟然崩溃了");
            return;
        }
        File source = new File(info.getFilePath());
        File target = new File(new File(dir, String.valueOf(info.getBizCode())), source.getName());
        target.getParentFile().mkdirs();
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            listener.onError("FILE_ERROR", "FILE_NOT_READABLE", String.valueOf(e.getMessage()));
            return;
        }
        listener.onProgress(100);
        String url = target.toURI().toString();
        listener.onFinish(url);
        listener.onFinish(info, url);
    }
}
