// Stand-in for the file uploader SDK (com.uploader.export): uploads a task, telling the listener on the handler's thread.
package com.uploader.export;

import android.content.Context;
import android.os.Handler;

public interface IUploaderManager {
    /** The stand-in needs no set-up: its one server is the upload folder. */
    default boolean initialize(Context context, IUploaderDependency dependency) {
        return true;
    }

    boolean uploadAsync(IUploaderTask task, ITaskListener listener, Handler handler);
}
