package com.taobao.homepage.view.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import java.util.ArrayList;

/**
 * Loads the pictures of a carousel's next page before it shows, and tells its listener on the main
 * thread once each of them came or failed. rePreLoad loads the last list again (it is in the image
 * cache by then, so it completes at once).
 */
public class ImagePreLoadManager {

    /** A picture to load: its address. */
    public static class ImageInfo {
        public String url;

        public ImageInfo(String url) {
            this.url = url;
        }
    }

    /** The outcome of one picture's load. */
    public static class DownloadTask {
        public final ImageInfo imageInfo;
        public boolean success;

        DownloadTask(ImageInfo imageInfo) {
            this.imageInfo = imageInfo;
        }
    }

    public interface PreLoadAllCompleteListener {
        void onComplete(ArrayList<DownloadTask> resultList);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context lastContext;
    private ArrayList<ImageInfo> lastList;

    public void preLoad(Context context, ArrayList<ImageInfo> imageList, final PreLoadAllCompleteListener listener) {
        lastContext = context;
        lastList = imageList;
        final ArrayList<DownloadTask> tasks = new ArrayList<>();
        if (imageList != null) {
            for (ImageInfo info : imageList) {
                if (info != null && info.url != null && info.url.length() > 0) {
                    tasks.add(new DownloadTask(info));
                }
            }
        }
        if (tasks.isEmpty()) {
            complete(tasks, listener);
            return;
        }
        final int[] pending = {tasks.size()};
        for (final DownloadTask task : tasks) {
            Phenix.instance().with(context).load(task.imageInfo.url)
                    .succListener(new IPhenixListener<SuccPhenixEvent>() {
                        @Override
                        public boolean onHappen(SuccPhenixEvent event) {
                            task.success = true;
                            countDown(pending, tasks, listener);
                            return true;
                        }
                    })
                    .failListener(new IPhenixListener<FailPhenixEvent>() {
                        @Override
                        public boolean onHappen(FailPhenixEvent event) {
                            countDown(pending, tasks, listener);
                            return true;
                        }
                    })
                    .fetch();
        }
    }

    /** Loads the last list again and tells the listener when it is there. */
    public void rePreLoad(PreLoadAllCompleteListener listener) {
        preLoad(lastContext, lastList, listener);
    }

    private void countDown(int[] pending, ArrayList<DownloadTask> tasks, PreLoadAllCompleteListener listener) {
        synchronized (pending) {
            if (--pending[0] != 0) {
                return;
            }
        }
        complete(tasks, listener);
    }

    private void complete(final ArrayList<DownloadTask> tasks, final PreLoadAllCompleteListener listener) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(tasks);
            }
        });
    }
}
