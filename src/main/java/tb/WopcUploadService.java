package tb;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import mtopsdk.mtop.upload.FileUploadBaseListener;
import mtopsdk.mtop.upload.FileUploadMgr;
import mtopsdk.mtop.upload.domain.UploadFileInfo;

/**
 * The open platform's file upload for its WindVane plugins: a local file goes through the mtop file upload
 * (FileUploadMgr) under the given business code, and the listener hears the file's URL or the error on the main thread.
 */
public class WopcUploadService {

    public interface UploadListener {
        void onSuccess(String resourceURL);

        void onError(String errCode, String errMsg);
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public WopcUploadService(Context context) {
    }

    /** extraInfo: more fields of the upload, which the mtop upload takes none of. */
    public void upload(String filePath, String bizCode, Map<String, String> extraInfo, final UploadListener listener) {
        UploadFileInfo info = new UploadFileInfo();
        info.setFilePath(filePath);
        info.setBizCode(bizCode);
        FileUploadMgr.getInstance().addTask(info, new FileUploadBaseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onFinish(final String downloadUrl) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(downloadUrl);
                    }
                });
            }

            @Override
            public void onFinish(UploadFileInfo uploadFileInfo, String downloadUrl) {
            }

            @Override
            public void onError(final String errorCode, final String errorMsg) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(errorCode, errorMsg);
                    }
                });
            }

            @Override
            public void onError(String errorType, String errorCode, String errorMsg) {
                onError(errorCode, errorMsg);
            }
        }, false);
    }
}
