package tb;

import android.os.Handler;
import android.os.Looper;

import com.uploader.export.ITaskListener;
import com.uploader.export.IUploaderTask;
import com.uploader.export.UploaderCreator;

/**
 * Uploads the IM bridge's files through the uploader SDK; the listener hears of the upload on the
 * main thread.
 */
public class FileUploader {

    public boolean upload(IUploaderTask task, ITaskListener listener) {
        return UploaderCreator.get().uploadAsync(task, listener, new Handler(Looper.getMainLooper()));
    }
}
