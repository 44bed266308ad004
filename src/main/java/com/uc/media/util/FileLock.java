package com.uc.media.util;

import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

/**
 * A lock on a file that processes share: taken when made (waiting for another holder), locked
 * tells whether it was got; release gives it up.
 */
public final class FileLock {
    public final boolean locked;
    private RandomAccessFile file;
    private java.nio.channels.FileLock lock;

    public FileLock(String path) {
        boolean got = false;
        try {
            file = new RandomAccessFile(path, "rw");
            FileChannel channel = file.getChannel();
            lock = channel.lock();
            got = lock != null;
        } catch (Throwable t) {
            MediaLog.warn("ucmedia.FileLock", "lock " + path + " failed", t);
        }
        locked = got;
    }

    public void release() {
        try {
            if (lock != null) {
                lock.release();
            }
            if (file != null) {
                file.close();
            }
        } catch (Throwable t) {
            MediaLog.warn("ucmedia.FileLock", "release failed", t);
        }
    }
}
