// Stand-in for the file uploader SDK (com.uploader.export): uploads a task, telling the listener on the handler's thread.
package com.uploader.export;

import android.os.Handler;

public interface IUploaderManager {
    boolean uploadAsync(IUploaderTask task, ITaskListener listener, Handler handler);
}
