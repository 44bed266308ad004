/*
 * Drives android.media.MediaPlayer for the project's AbstractMediaPlayer and ties the native
 * player's life to the rendering Surface. When a surface is replaced on a player whose
 * lifecycleState is at least 4, the native player is released with its position saved. A new one
 * is then created, given the same source and prepared again; on prepare, restorePlayback seeks
 * back and starts or pauses according to lifecycleState. Native callbacks arrive through
 * PlayerListener, which holds this object weakly so that events from a released player are
 * dropped. Sources are opened by a DataSourceOpener strategy; after an IO error while preparing on
 * pre-Lollipop devices, the code can switch to a header-merging opener and reopen the source.
 */
package com.uc.media.impl;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.uc.media.CaptureConfig;
import com.uc.media.MediaSource2;
import com.uc.media.util.ErrorCodes;
import com.uc.media.util.MediaLog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * MediaPlayer implementation based on the Android system API
 */
public final class SystemMediaPlayer extends AbstractMediaPlayer {

    /**
     * -1 means no saved position. Set when a prepared player is released at a position above 0,
     * and cleared by a new data source or a completed seek.
     */
    private int savedPosition = -1;

    private android.media.MediaPlayer mediaPlayer;
    private PlayerListener listener;
    private DataSourceOpener dataSourceOpener;

    public SystemMediaPlayer(CaptureConfig config) {
        super(config.serial, config.muted, "SystemMediaPlayer");
        playerState = 2;

        // 默认使用系统 MediaPlayer 打开媒体
        dataSourceOpener = DefaultDataSourceOpener.INSTANCE;

        // Created at once, so setDataSource can reach the native player directly.
        createPlayer();
    }

    private void createPlayer() {
        MediaLog.verbose(logTag, "createImpl");

        mediaPlayer = new android.media.MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // Each native player gets its own listener, so clearing one listener's weak reference
        // silences only that player's callbacks.
        listener = new PlayerListener(this);

        mediaPlayer.setOnPreparedListener(listener);
        mediaPlayer.setOnCompletionListener(listener);
        mediaPlayer.setOnBufferingUpdateListener(listener);
        mediaPlayer.setOnSeekCompleteListener(listener);
        mediaPlayer.setOnVideoSizeChangedListener(listener);
        mediaPlayer.setOnErrorListener(listener);
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            int pos;
            // Saved only if the player is prepared and its position is above 0; otherwise any
            // earlier savedPosition is kept.
            if (prepared && (pos = mediaPlayer.getCurrentPosition()) > 0) {
                savedPosition = pos;
                MediaLog.verbose(logTag, "release MediaPlayer " + mediaPlayer + " - save current position " + savedPosition);
            }

            MediaLog.verbose(logTag, "release MediaPlayer " + mediaPlayer + " - state/prepared = " + ErrorCodes.describe(lifecycleState) + "/" + prepared);

            // The reference is cleared before release, so callbacks still queued from this native
            // player find no target and are ignored.
            listener.playerRef.clear();
            listener = null;

            // 清掉所有回调
            ReleaseHandler.release2(mediaPlayer);
            mediaPlayer = null;
            // Any player created next must complete preparation before surface, seek or start
            // calls reach it.
            prepared = false;
        }
    }

    @Override
    public final void setSurface(Surface surface) {
        // Surface changes are ignored while looping, and so is a repeated surface.
        if (looping || isSameSurface(this.surface, surface)) {
            return;
        }

        super.setSurface(surface);

        // Replacing an existing surface once lifecycleState reaches 4 tears down the native
        // player. Passing null here leaves mediaPlayer null until a non-null surface arrives.
        if (this.surface != null && mediaPlayer != null && lifecycleState >= 4) {
            if (lifecycleState == 5) {
                notifyPrepared(this);
            }
            releasePlayer();
        }

        this.surface = surface;

        if (this.surface != null) {
            if (mediaPlayer == null) {
                // The fresh player is given the stored source again; in state 5, notifyStart is
                // sent before reopening.
                createPlayer();

                // 使用新创建的 player 开始播放
                if (source != null && source.hasSource()) {
                    if (lifecycleState == 5) {
                        notifyStart(this);
                    }

                    try {
                        applyDataSource(context, source);
                    } catch (Throwable e) {
                        // A failure to reopen is reported as an error, and the new player is not
                        // prepared.
                        MediaLog.error(logTag, "reopen media on new surface exception", e);
                        notifyError(this, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, android.media.MediaPlayer.MEDIA_ERROR_IO);
                        return;
                    }

                    // Preparation starts here only if lifecycleState already reached 3; otherwise
                    // a later prepareAsync call starts it.
                    if (lifecycleState >= 3) {
                        MediaLog.verbose(logTag, "surface ready - prepareAsync");
                        mediaPlayer.prepareAsync();
                    }
                }
            } else {
                // The surface is handed over only once prepared; before that,
                // notifyPreparedPending attaches it.
                if (prepared) {
                    mediaPlayer.setSurface(this.surface);
                }
                restorePlayback();
            }
        }
    }

    /**
     * Brings a newly prepared player back to the position and play or pause state that
     * lifecycleState asks for.
     */
    private void restorePlayback() {
        if (!prepared) {
            if (lifecycleState >= 4) {
                MediaLog.verbose(logTag, "can't restore playback because of not prepared");
            }
            return;
        }

        // Seeks only to a saved position within [0, duration]. For example, 42000 with a duration
        // of 120000 seeks, but with a duration of -1 no seek happens.
        if ((looping || surface != null) && savedPosition >= 0 && savedPosition <= duration) {
            MediaLog.verbose(logTag, "restore playback - seekTo " + savedPosition);
            mediaPlayer.seekTo(savedPosition);
        }

        if (lifecycleState == 5) {
            if (!looping && surface == null) {
                // 视频流必须 surface 都准备就绪才能开始播放
                MediaLog.verbose(logTag, "can't restore playback because of surface not ready");
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            } else {
                MediaLog.verbose(logTag, "restore playback");
                mediaPlayer.start();
            }
        } else {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }

    @Override
    public final void prepareAsync() {
        // The base state changes first; if no native player exists because the surface was
        // removed, only that state changes.
        super.prepareAsync();

        if (mediaPlayer != null) {
            mediaPlayer.prepareAsync();
        }
    }

    @Override
    protected final int computePosition() {
        // Reports 0 while no native player exists.
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public final void setVolume(float left, float right) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(left, right);
        }
    }

    @Override
    public final void start2() {
        // The native start happens only when the base start succeeds, the player is prepared, and
        // there is a surface or looping is set; otherwise restorePlayback starts it later.
        if (start()) {
            if (mediaPlayer != null && prepared) {
                if (looping || surface != null) {
                    mediaPlayer.start();
                }
            }
        }
    }

    @Override
    public final void pause() {
        // Without a surface and without looping, the native player is left alone and only the base
        // state changes.
        if (mediaPlayer != null && prepared) {
            if (looping || surface != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                } else {
                    MediaLog.verbose(logTag, "MediaPlayer isn't playing, pause ignored");
                }
            }
        }
        // 放在最后，上面的逻辑结束后才做状态切换
        super.pause();
    }

    @Override
    public final void setDataSource(Context context, MediaSource2 source) throws IOException {
        // 当前打开方式不适用于该媒体时，恢复默认打开方式
        if (!dataSourceOpener.accepts(source)) {
            dataSourceOpener = DefaultDataSourceOpener.INSTANCE;
        }

        applyDataSource(context, source);

        // 刷新数据后，position 归零
        savedPosition = -1;
        super.setDataSource(context, source);
    }

    private void applyDataSource(Context context, MediaSource2 source) throws IOException {
        // With no native player nothing is opened here, but the base stores the source, so
        // setSurface can reopen it on a new player.
        if (mediaPlayer != null) {
            MediaLog.verbose(logTag, "setDataSource " + source);
            dataSourceOpener.setDataSource(mediaPlayer, context, source);
        }
    }

    /**
     * Tries to recover from an IO error during preparation by swapping the opener and reopening.
     * If that succeeds, the error is consumed and the base class is never told.
     */
    @Override
    public final boolean notifyError(com.uc.media.MediaPlayer mp, int type, int extra) {
        DataSourceOpener opener = null;

        // Requires lifecycleState 3 with preparation unfinished and the header opener not already
        // in use; that last check means this recovery is not retried with the same opener.
        if (type == android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN && extra == android.media.MediaPlayer.MEDIA_ERROR_IO) {
            if (lifecycleState == 3 && !prepared && dataSourceOpener != HeaderDataSourceOpener.instance) {
                // snapshot current dataSource
                final MediaSource2 source = this.source;

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && HeaderDataSourceOpener.needsHeaderWorkaround(source)) {
                    // singleton
                    if (HeaderDataSourceOpener.instance == null) {
                        HeaderDataSourceOpener.instance = new HeaderDataSourceOpener();
                    }

                    opener = HeaderDataSourceOpener.instance;
                }

                if (opener != null) {
                    MediaLog.error(logTag, "onError(1, -1004): File or network related operation errors. Use the IOErrorMediaPlayerOpener to open media");
                }
            }
        }

        // 使用 HeaderDataSourceOpener 重新打开媒体
        if (opener != null) {
            // On success, true is returned, as if the error were handled. If rebuilding throws,
            // execution falls through to the normal error report below.
            dataSourceOpener = opener;
            try {
                releasePlayer();
                createPlayer();
                applyDataSource(context, source);
                mediaPlayer.prepareAsync();
                return true;
            } catch (Throwable t) {
                MediaLog.error(logTag, "try to open media again exception", t);
            }
        }

        // Marks the player failed and resets the opener, so the next setDataSource starts again
        // from the default strategy.
        lifecycleState = -1;
        dataSourceOpener = DefaultDataSourceOpener.INSTANCE;

        return super.notifyError(mp, type, extra);
    }

    @Override
    public final void notifyPreparedPending(com.uc.media.MediaPlayer mp) {
        // The surface is attached at prepare time unless looping.
        if (!looping && surface != null) {
            mediaPlayer.setSurface(surface);
        }

        prepared = true;
        width = mediaPlayer.getVideoWidth();
        height = mediaPlayer.getVideoHeight();
        duration = mediaPlayer.getDuration();

        // A duration of 0 or less becomes -1, which also disables seeking back in restorePlayback.
        if (duration <= 0) {
            duration = -1;
        }

        MediaLog.info(logTag, "onPrepared - width/height/duration = " + width + "/" + height + "/" + duration);

        // A state of 4 or more means this is a re-prepare after a surface swap, so playback is
        // restored instead of reporting preparation again.
        if (lifecycleState >= 4) {
            restorePlayback();
        } else {
            // 在 super.notifyPreparedPending 之前置位
            lifecycleState = 4;
            super.notifyPreparedPending(this);
        }
    }

    @Override
    public final void notifyVideoSizeChanged(com.uc.media.MediaPlayer mp, int w, int h) {
        width = w;
        height = h;

        super.notifyVideoSizeChanged(this, w, h);
    }

    @Override
    public final void notifySeekComplete(com.uc.media.MediaPlayer mp) {
        super.notifySeekComplete(mp);

        // reset position
        savedPosition = -1;
    }

    /**
     * Strategy for handing a MediaSource2 to the native player; accepts() decides whether the
     * current strategy may be kept for a new source.
     */
    interface DataSourceOpener {
        boolean accepts(MediaSource2 source);

        void setDataSource(MediaPlayer mediaPlayer, Context context, MediaSource2 source) throws IOException;
    }

    /**
     * Stateless singleton used whenever no other strategy applies.
     */
    static final class DefaultDataSourceOpener implements DataSourceOpener {
        static DefaultDataSourceOpener INSTANCE = new DefaultDataSourceOpener();

        private DefaultDataSourceOpener() {
        }

        @Override
        public boolean accepts(MediaSource2 source) {
            return true;
        }

        @Override
        public void setDataSource(MediaPlayer mediaPlayer, Context context, MediaSource2 source) throws IOException {
            // Headers are passed only when non-empty. Without a URI, the source's file descriptor,
            // offset and length are used instead.
            if (source.uri != null) {
                if (source.headers == null || source.headers.isEmpty()) {
                    mediaPlayer.setDataSource(context, source.uri);
                } else {
                    Map<String, String> headers = source.headers;
                    mediaPlayer.setDataSource(context, source.uri, headers);
                }
            } else {
                mediaPlayer.setDataSource(source.fileDescriptor.getFileDescriptor(), source.offset, source.length);
            }
        }
    }

    // IOError-MediaPlayer 打开媒体策略
    static final class HeaderDataSourceOpener implements DataSourceOpener {
        /**
         * Created lazily in notifyError the first time the workaround is needed, then reused.
         */
        static HeaderDataSourceOpener instance = null;

        static boolean needsHeaderWorkaround(MediaSource2 source) {
            // True only for a URI source whose headers hold both User-Agent and Referer.
            return source != null && source.uri != null && source.headers != null && !source.headers.isEmpty()
                    && source.headers.containsKey("User-Agent")
                    && source.headers.containsKey("Referer");
        }

        @Override
        public boolean accepts(MediaSource2 source) {
            return needsHeaderWorkaround(source);
        }

        @Override
        public void setDataSource(MediaPlayer mediaPlayer, Context context, MediaSource2 source) throws IOException {
            // Referer 合并进 User-Agent 头中
            Map<String, String> headers = source.headers;
            // Works on a copy, so the source's map stays unchanged. For example, User-Agent A and
            // Referer B become the single header User-Agent "A\r\nReferer: B".
            if (headers.containsKey("Referer") && headers.containsKey("User-Agent")) {
                headers = new HashMap<>(headers);
                StringBuffer buf = new StringBuffer(headers.get("User-Agent"));
                buf.append("\r\nReferer: ").append(headers.get("Referer"));
                headers.put("User-Agent", buf.toString());
                headers.remove("Referer");
            }
            mediaPlayer.setDataSource(context, source.uri, headers);
        }
    }

    static class ReleaseHandler extends Handler {
        private static String TAG = "ucmedia.SystemMediaPlayer.AsyncRelease";

        /**
         * Created once with the class, on a minimum-priority background thread; stays null if that
         * fails, and release then runs on the caller's thread.
         */
        private static final ReleaseHandler instance = createHandler();

        private static ReleaseHandler createHandler() {
            ReleaseHandler rh = null;
            try {
                HandlerThread ht = new HandlerThread(TAG);
                ht.setPriority(Thread.MIN_PRIORITY);
                ht.start();
                rh = new ReleaseHandler(ht.getLooper());
            } catch (Throwable t) {
                MediaLog.warn(TAG, "create HandlerThread for async release MediaPlayer exception", t);
            }
            return rh;
        }

        private ReleaseHandler(Looper looper) {
            super(looper);
        }

        /**
         * Pauses and clears every callback first, so the native player sends nothing more while it
         * is being released.
         */
        static void release2(MediaPlayer mp) {
            if (mp != null) {
                try {
                    if (mp.isPlaying()) {
                        mp.pause();
                    }
                } catch (Throwable t) {
                    // ignore
                }

                try {
                    mp.setOnPreparedListener(null);
                    mp.setOnVideoSizeChangedListener(null);
                    mp.setOnCompletionListener(null);
                    mp.setOnErrorListener(null);
                    mp.setOnSeekCompleteListener(null);
                    mp.setOnBufferingUpdateListener(null);
                    mp.setOnInfoListener(null);
                } catch (Throwable t) {
                    // ignore
                }

                // The message is sent while holding the class monitor, and the handler needs that
                // monitor to notify. So the notify cannot happen before wait begins, and the
                // caller resumes once the surface is detached or after 2 seconds.
                if (instance != null) {
                    synchronized (ReleaseHandler.class) {
                        // 放在后台线程释放，等待 surface 解绑后再返回
                        instance.obtainMessage(1, mp).sendToTarget();
                        try {
                            ReleaseHandler.class.wait(2000);
                        } catch (Throwable t) {
                            MediaLog.warn(TAG, "async release MediaPlayer exception", t);
                        }
                    }
                } else {
                    // fail to createHandler ? release synchronously
                    releaseInternal(mp, false);
                }
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Only message code 1 carrying a MediaPlayer is handled; anything else is dropped.
            if (msg.what == 1 && msg.obj instanceof MediaPlayer) {
                releaseInternal((MediaPlayer) msg.obj, true);
            }
        }

        private static void releaseInternal(final MediaPlayer mp, final boolean async) {
            MediaLog.verbose(TAG, "release(" + mp + ") " + (async ? "async" : "sync") + " ...");

            try {
                // The surface is detached before the caller is woken, so it can reuse the surface
                // right away.
                mp.setSurface(null);
            } catch (Throwable t) {
                MediaLog.warn(TAG, mp + " setSurface exception", t);
                // ignore
            }

            // 让 handler 阻塞算法从此处解放
            if (async) {
                synchronized (ReleaseHandler.class) {
                    ReleaseHandler.class.notify();
                }
            }

            // The slower native release continues on the background thread after the caller has
            // been released.
            try {
                // release
                mp.release();
            } catch (Throwable t) {
                MediaLog.warn(TAG, mp + " release exception", t);
                // ignore
            }

            MediaLog.verbose(TAG, "release(" + mp + ") done");
        }
    }

    static final class PlayerListener implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
            MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
            MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener {

        private final String tag;
        WeakReference<SystemMediaPlayer> playerRef;

        /**
         * Shared counter starting at 1 that gives each listener's log tag a distinct suffix such
         * as logTag@1, then logTag@2.
         */
        private static int instanceCount = 1;

        PlayerListener(SystemMediaPlayer player) {
            this.tag = player.logTag + "@" + instanceCount++;

            this.playerRef = new WeakReference<>(player);
        }

        /**
         * Only logs that the listener is finalized, which helps show when released players become
         * unreachable.
         */
        @Override
        protected final void finalize() throws Throwable {
            super.finalize();

            MediaLog.verbose(tag, "finalize");
        }

        @Override
        public final void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
            SystemMediaPlayer mediaPlayer = playerRef.get();
            if (mediaPlayer != null) {
                mediaPlayer.notifyBufferingUpdate(mediaPlayer, percent);
            }
        }

        @Override
        public final void onCompletion(android.media.MediaPlayer mp) {
            SystemMediaPlayer mediaPlayer = playerRef.get();
            if (mediaPlayer != null) {
                mediaPlayer.notifyCompletion(mediaPlayer);
            }
        }

        /**
         * Returns true once the owner is gone, so the error counts as handled and the native
         * player does not also report completion.
         */
        @Override
        public final boolean onError(android.media.MediaPlayer mp, int type, int extra) {
            SystemMediaPlayer mediaPlayer = playerRef.get();
            if (mediaPlayer == null) {
                MediaLog.verbose(tag, "ignore onError message(I have released) - " + MediaErrors.describe(type, extra));
            } else {
                return mediaPlayer.notifyError(mediaPlayer, type, extra);
            }
            return true;
        }

        @Override
        public final void onPrepared(android.media.MediaPlayer mp) {
            SystemMediaPlayer mediaPlayer = playerRef.get();
            if (mediaPlayer == null) {
                MediaLog.verbose(tag, "ignore onPrepared message, I had released!");
            } else {
                mediaPlayer.notifyPreparedPending(mediaPlayer);
            }
        }

        @Override
        public final void onSeekComplete(android.media.MediaPlayer mp) {
            SystemMediaPlayer mediaPlayer = playerRef.get();
            if (mediaPlayer != null) {
                mediaPlayer.notifySeekComplete(mediaPlayer);
            }
        }

        @Override
        public final void onVideoSizeChanged(android.media.MediaPlayer mp, int w, int h) {
            SystemMediaPlayer mediaPlayer = playerRef.get();
            if (mediaPlayer != null) {
                // Uses the native player's own video dimensions rather than the callback
                // arguments.
                mediaPlayer.notifyVideoSizeChanged(mediaPlayer, mp.getVideoWidth(), mp.getVideoHeight());
            }
        }
    }
}
