/*
 * Hosts a native rendering engine on an Android SurfaceView and drives it from a dedicated render
 * thread that has its own Looper. The UI thread turns touch, focus, surface lifecycle, pause,
 * resume, destroy and launch requests into messages or calls on that thread's Handler, so the
 * lifecycle and launch calls into the engine run on one thread in posting order. While running,
 * the render thread re-posts a NEXT_FRAME message every 33 ms to draw, and on each tick it also
 * services the downloader used for remote bundles. Launch results return to the main thread
 * through CallbackWrapper. The constructor blocks until the Handler exists, because state events
 * posted while it is null are dropped.
 */
package com.alibaba.acetiny;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import java.net.URL;
import java.util.UUID;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import static com.alibaba.acetiny.AceTiny.log;

public class RenderView extends SurfaceView implements SurfaceHolder.Callback{
    /**
     * Created and started in the constructor; every later public method delegates to it.
     */
    private RenderThread m_Thread;
    private static String TAG = "AceTiny";
    private AceTiny mAceTiny;
    /**
     * Guards initEventListener so the touch and focus listeners are installed at most once.
     */
    public boolean HasEventListener = false;

    /**
     * The single Message.what value the render thread's Handler answers to; the RunStateEvent
     * carried in msg.obj selects the action.
     */
    private static final int RUN_STATE_CHANGED_MSG_CODE = 0x08dd;
    /**
     * Upper bound for the UI thread's waits in surfaceDestroyed and pause, so a stalled render
     * thread cannot hold the UI thread indefinitely.
     */
    private static final int ANR_TIMEOUT_SECONDS = 4;

    public RenderView(Context context, AceTiny aceTiny){
        super(context);
        // Registering the callback before the thread starts means surface events arrive through
        // the surface methods below once the holder has a surface.
        getHolder().addCallback(this);
        mAceTiny = aceTiny;
        initEventListener();

        m_Thread = new RenderThread(getHolder(), mAceTiny);
        m_Thread.start();

        // Spins in 1 ms sleeps until run() has created the Handler and set threadReady, so the
        // surface and launch calls that follow are not dropped by the null-Handler checks in
        // RenderThread.
        while(!m_Thread.isReady()){
            try {
                Thread.sleep(1);
            }catch (Exception e){
                e.printStackTrace();
            }

            log(TAG, "render thread in step up");
        }
    }

    private void initEventListener(){
        // A repeated call returns here, so a second set of listeners is never created.
        if(HasEventListener) {
            return;
        }
        HasEventListener = true;

        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The masked action drops the pointer-index bits that ACTION_POINTER_DOWN/UP
                // carry; actionIndex names the pointer that changed.
                int actionMasked = event.getActionMasked();
                int actionIndex = event.getActionIndex();
                switch (actionMasked) {
                    // For example, a second finger touching down arrives as ACTION_POINTER_DOWN
                    // with index 1; it is rewritten to ACTION_DOWN and falls through into the next
                    // block, which reports only pointer 1's id and position.
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        actionMasked = MotionEvent.ACTION_DOWN;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP: {
                        // Likewise a lifted secondary finger is reported as a plain ACTION_UP, so
                        // the engine sees only DOWN and UP for single-pointer changes.
                        if(actionMasked == MotionEvent.ACTION_POINTER_UP) {
                            actionMasked = MotionEvent.ACTION_UP;
                        }
                        int id = event.getPointerId(actionIndex);
                        mAceTiny.touchevent(id, actionMasked, (int) event.getX(actionIndex), (int) event.getY(actionIndex));
                        break;
                    } case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_CANCEL: {
                        // MOVE and CANCEL carry no single acting pointer, so every active pointer
                        // is sent with the unchanged action.
                        for (int i = 0; i < event.getPointerCount(); ++i) {
                            int id = event.getPointerId(i);
                            mAceTiny.touchevent(id, actionMasked, (int) event.getX(i), (int) event.getY(i));
                        }
                    }
                }
                // Returning true consumes every touch, keeping later events of the same gesture
                // routed to this view.
                return true;
            }
        });

        RenderView self = this;
        this.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Only focus changes of this view itself reach the engine.
                if(view == self) {
                    mAceTiny.onFocusChanged(b);
                }
            }
        });
    }

    /**
     * Passes the new size as message arguments; the render thread rebuilds the engine surface with
     * it and only then sets surfaceReady, which allows frames to draw.
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int width, int height){
        log(TAG, "surfaceChanged " + width + " x " + height);
        m_Thread.onSurfaceChanged(width, height);
    }

    /**
     * SURFACE_ACQUIRED only logs on the render thread; drawing waits for surfaceChanged.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder){
        log(TAG, "surfaceCreated");
        m_Thread.onSurfaceAcquired();
    }

    /**
     * The surface becomes invalid when this returns, so the UI thread waits until the render
     * thread has processed SURFACE_LOST before letting it go.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder){
        log(TAG, "surfaceDestroyed");
        m_Thread.onSurfaceLost();
        // Released by a runnable queued after SURFACE_LOST; since the Handler runs messages in
        // order, the release proves surfaceReady is already false.
        final Semaphore semaphore = new Semaphore(0);
        Handler handler = m_Thread.mHandler;
        // When there is no Handler or post returns false, nothing would release the semaphore, so
        // the wait is skipped.
        if(handler != null && handler.post(new Runnable() {
            @Override
            public void run() {
                semaphore.release();
            }
        })) {
            try {
                // Waits at most ANR_TIMEOUT_SECONDS and then proceeds anyway, only logging.
                if(!semaphore.tryAcquire(ANR_TIMEOUT_SECONDS, TimeUnit.SECONDS)){
                    log(TAG, "Timeout while waiting for the render thread to release the surface.");
                }
            } catch(InterruptedException e){
                log(TAG, "UI thread got interrupted while waiting for the render thread to release the surface.");
            }
        }
    }

    /**
     * Blocks the caller until the render thread has handled PAUSE, or until the timeout elapses.
     */
    public void pause()
    {
        log(TAG, "Pause");
        final Semaphore semaphore = new Semaphore(0);
        Runnable callback = new Runnable() {
            @Override
            public void run() {
                semaphore.release();
            }
        };
        // pause2 queues PAUSE and then the callback, so the callback runs, and the semaphore is
        // released, after engine.pause().
        this.m_Thread.pause2(callback);

        try {
            // If pause2 returned early because there was no Handler, nothing releases the
            // semaphore and this waits the full timeout.
            boolean has_ret = semaphore.tryAcquire(ANR_TIMEOUT_SECONDS, TimeUnit.SECONDS);
            if(!has_ret){
                log(TAG, "Timeout while trying to pause the AceTiny Engine.");
            }
        } catch(InterruptedException e){
            log(TAG, "UI thread got interrupted while trying to pause the AceTiny Engine.");
        }
    }

    /**
     * Asynchronous: RESUME sets running, and the shared tail of the message handler then starts
     * the 33 ms frame loop.
     */
    public void resume()
    {
        log(TAG, "Resume");
        this.m_Thread.resume2();
    }

    public void destroy(){
        log(TAG, "Destroy");
        // QUIT makes the render thread tear down the downloader and engine and then quit its
        // Looper, which ends run().
        m_Thread.quit2();

        // Polls every 1 ms until run() has returned, so after destroy() the engine is no longer in
        // use.
        while(m_Thread.isAlive()){
            try {
                Thread.sleep(1);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    // 加载本地小程序
    public void startLocal(Context context, LaunchParams launchParams, AceTinyViewInterface callback) {
        // 参数异常检测
        if(launchParams.localDir == null || launchParams.appId == null || launchParams.bundleName == null) {
            if(callback != null) {
                callback.onFailed();
            }
            return;
        }
        if(launchParams.userId != null) {
            m_Thread.setUserId(launchParams.userId);
        }

        // Marks the engine as not in mini-app mode before loading.
        mAceTiny.InMiniApp = false;
        // A null remote URL selects the local branch of loadGame, which loads localDir/bundleName
        // directly.
        m_Thread.start(context, launchParams.appId, null, null,
                        launchParams.localDir, launchParams.bundleName, null, callback);
    }

    // 加载远端小程序
    public void startRemote(Context context, LaunchParams launchParams, AceTinyViewInterface callback) {
        // A remote launch needs the URL, a download directory, the app id and the bundle name; any
        // one missing fails through the callback without touching the thread.
        if(launchParams.remoteUrl == null || launchParams.downloadDir == null
                || launchParams.appId == null || launchParams.bundleName == null) {
            if(callback != null) {
                callback.onFailed();
            }
            return;
        }
        if(launchParams.userId != null) {
            m_Thread.setUserId(launchParams.userId);
        }
        mAceTiny.InMiniApp = false;
        m_Thread.start(context, launchParams.appId, launchParams.downloadDir, launchParams.remoteUrl,
                null, launchParams.bundleName, null, callback);
    }

    // A remote start as an embed's configure gives it
    public void startRemote(Context context, AceTinyInitConfigure configure, AceTinyViewInterface callback) {
        // Copies the configure's fields into LaunchParams and validates them through the overload
        // above, so both entry points share the same checks.
        LaunchParams launchParams = new LaunchParams();
        launchParams.appId = configure.AppId;
        launchParams.userId = configure.UserID;
        launchParams.remoteUrl = configure.RemotePath;
        launchParams.downloadDir = configure.LocalDownloadSubDir;
        launchParams.bundleName = configure.AssemblyName;
        startRemote(context, launchParams, callback);
    }

    /*
     * 加载远端小程序, 优先使用指定目录中的代码包
     * 若指定目录中没有代码包，则认为启动失败（debug 模式下改为从远端下载）
     */
    public void startRemoteMiniApp(Context context, LaunchParams launchParams, AceTinyViewInterface callback) {
        // The app id is passed as the download directory, and miniAppDir as the directory searched
        // first for the bundle.
        if(launchParams.remoteUrl == null || launchParams.appId == null
                || launchParams.miniAppDir == null || launchParams.bundleName == null) {
            if(callback != null) {
                callback.onFailed();
            }
            return;
        }
        if(launchParams.userId != null) {
            m_Thread.setUserId(launchParams.userId);
        }
        mAceTiny.InMiniApp = true;
        m_Thread.start(context, launchParams.appId, launchParams.appId, launchParams.remoteUrl,
                null, launchParams.bundleName, launchParams.miniAppDir, callback);
    }

    /*
     * Post a JSONObject event
     * 1st param is event data
     * 2nd param is a callback, notified on the main thread with the engine's result
     */
    public void sendEvent(JSONObject eventData, final AceTinyEventInterface callback)
    {
        // The event is serialized and handed to the engine on the render thread; the callback
        // receives the engine's return value on the main thread.
        m_Thread.sendEvent2(eventData, callback);
    }

    /*
     * Stores the frame buffer size
     * appWidth        : The frame buffer width
     * appHeight       : The frame buffer height
     */
    public void setFrameBufferSize(int appWidth, int appHeight)
    {
        // Only records the size on RenderThread and raises its sizeChanged flag.
        m_Thread.setFrameSize(appWidth, appHeight);
    }

    /**
     * Owns the engine's thread: state set by start() is consumed here by loadGame, and every
     * message is handled in the order it was posted.
     */
    private class RenderThread extends Thread
    {
        String appId;
        String remoteUrl;
        String localDir;
        String bundleName;
        String miniAppDir;
        String downloadDir;
        /**
         * Default sent as uid in tracking requests until setUserId replaces it.
         */
        String userId="unknow";
        /**
         * Set by loadGame to appId, a dash and a random UUID, and sent with each tracking request.
         */
        String uuid="";
        /**
         * Null until run() creates it; the posting methods check it and drop events while it is
         * null.
         */
        Handler mHandler;
        /**
         * True between RESUME and PAUSE/QUIT; NEXT_FRAME does nothing and is not re-posted while
         * it is false.
         */
        boolean running = false;
        /**
         * Set by SURFACE_CHANGED and cleared by SURFACE_LOST; frames are skipped while it is
         * false.
         */
        boolean surfaceReady = false;
        AssetManager assets;
        /**
         * Created on the first remote load and kept for later loads, until QUIT shuts it down and
         * clears it.
         */
        Downloader downloader;
        /**
         * A wrapper around null makes every callback a no-op until start() supplies a real
         * callback.
         */
        CallbackWrapper callback = new CallbackWrapper(null);
        /**
         * Reset by each start(); once the engine reports its scene loaded, onSceneLoadFinished is
         * delivered once and polling stops.
         */
        boolean sceneLoaded = false;
        /**
         * Volatile because the UI thread polls it while run() sets it.
         */
        volatile boolean threadReady = false;
        /**
         * Value returned by the latest addTask; download callbacks for other tasks are ignored.
         */
        long taskId = -1;
        int frameWidth = 0;
        int frameHeight = 0;
        boolean sizeChanged = false;
        SurfaceHolder surfaceHolder;

        Context context;
        AceTiny engine;

        /**
         * Sends a GET with the user id, the run's uuid and the given query arguments,
         * synchronously on the calling thread; failures are only logged or printed.
         */
        void track(String args){
             String trackUrl="https://telemetry.example/logstores/engine-log/track?APIVersion=0.6.0&platform=Android&uid=";
             trackUrl += userId + "&uuid=" + uuid + "&" + args;
            try{
                 URL url = new URL(trackUrl);
                 HttpsURLConnection connection = (HttpsURLConnection)url.openConnection();
                 try {
                     connection.connect();
                     if(connection.getResponseCode() != 200) {
                         log(TAG, "tracking failed");
                     } else{
                         log(TAG, "tracking ok");
                     }
                 } finally {
                     connection.disconnect();
                 }
             }catch (Exception e){
                 e.printStackTrace();
             }
        }

        public RenderThread(SurfaceHolder holder, AceTiny e){
            engine = e;
            surfaceHolder = holder;
        }

        public void setUserId(String id) { userId=id; }

        /**
         * Runs on the render thread for INIT_GAME and takes one of three paths: local bundle when
         * remoteUrl is null, mini-app directory first when miniAppDir is set, otherwise a download
         * whose completion callback loads the bundle.
         */
        private void loadGame() {
            // A new uuid per load, so each run's tracking requests can be grouped together.
            uuid = appId + "-"+  UUID.randomUUID().toString();
            if(appId != null){
                track("__topic__=init&bid=" + appId);
            }

            // The engine receives the app's AssetManager before any bundle is loaded.
            assets = context.getAssets();
            engine.setAssetManager(assets);

            // loadCodeFromBundle returning a value above zero counts as success; only then are the
            // surface set up and the engine started.
            if(remoteUrl == null){
                if(engine.loadCodeFromBundle(localDir+"/"+bundleName) > 0){
                    engine.initSurface(surfaceHolder.getSurface(),
                            surfaceHolder.getSurfaceFrame().left, surfaceHolder.getSurfaceFrame().top, surfaceHolder.getSurfaceFrame().width(), surfaceHolder.getSurfaceFrame().height());
                    engine.start(remoteUrl, localDir);
                    callback.onSuccess();
                } else{
                    callback.onFailed();
                }
            }else {
                // The download callbacks compare against taskId, which is assigned after addTask
                // below, and they read localDir and bundleName at callback time.
                if(downloader == null) {
                    downloader = new Downloader(context, downloadDir, remoteUrl, new DownloadCallback() {
                        @Override
                        public void onFailed(Task task, String id, String reason) {
                            if(task.getNativeHandle() == taskId) {
                                log(TAG, "download["+remoteUrl+"] error, code "+"download error");
                                callback.onFailed();
                            }
                        }

                        @Override
                        public void onFinish(Task task, String id) {
                            if(task.getNativeHandle() == taskId) {
                                log(TAG, "download["+remoteUrl+"] ok");
                                // On completion the bundle is loaded from the finished task's
                                // destination directory, which also replaces localDir for
                                // engine.start.
                                localDir = task.getDestDir();
                                if(engine.loadCodeFromBundle(localDir + "/" + bundleName) > 0) {
                                    engine.initSurface(surfaceHolder.getSurface(), surfaceHolder.getSurfaceFrame().left, surfaceHolder.getSurfaceFrame().top, surfaceHolder.getSurfaceFrame().width(), surfaceHolder.getSurfaceFrame().height());
                                    engine.start(remoteUrl, localDir);
                                    callback.onSuccess();
                                } else{
                                    callback.onFailed();
                                }
                            }
                        }
                    });

                    // Until a download finishes, localDir points at the downloader's resource
                    // path.
                    localDir = downloader.getLocalResPath();
                }


                // Without a mini-app directory, the bundle is always fetched through the
                // downloader.
                if(miniAppDir == null){
                    taskId = downloader.addTask(bundleName, 3);
                } else{
                    // 首先判断所指定的目录下是否有我们所需的代码包
                    if(engine.loadCodeFromBundle(miniAppDir+"/"+bundleName) <= 0){
                         // The bundle is missing from the mini-app directory; only a debuggable
                         // app falls back to downloading it, and any other app fails.
                         log("AceTiny", "no code in miniapp bundle");
                         // debug 模式下回退到从远端下载
                         if((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0){
                              taskId = downloader.addTask(bundleName, 3);
                         } else{
                              callback.onFailed();
                         }

                    } else{
                         // The bundle was loaded from miniAppDir, so the engine starts at once
                         // without downloading.
                         engine.initSurface(surfaceHolder.getSurface(),
                                 surfaceHolder.getSurfaceFrame().left, surfaceHolder.getSurfaceFrame().top, surfaceHolder.getSurfaceFrame().width(), surfaceHolder.getSurfaceFrame().height());
                         engine.start(remoteUrl, localDir);
                         callback.onSuccess();
                    }
                }
            }
        }

        public boolean isReady()
        {
            return threadReady;
        }
        /**
         * Sets up the Looper, publishes the Handler to the engine, marks the thread ready, and
         * then processes messages until QUIT quits the Looper.
         */
        public void run()
        {
            setName("AceMain");
            Looper.prepare();
            mHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // Returning false leaves messages with other what values, such as plain posted
                    // Runnables, to the Handler's normal dispatch.
                    if(msg.what != RUN_STATE_CHANGED_MSG_CODE){
                        return false;
                    } else{
                        RunStateEvent e = (RunStateEvent) msg.obj;
                        if(e == RunStateEvent.NEXT_FRAME){
                            // When not running, returning here ends the frame chain, because
                            // nothing re-posts NEXT_FRAME.
                            if(!running){
                                return true;
                            }
                            // The downloader is serviced before the surface check, so downloads
                            // advance even while there is no surface to draw on.
                            if(downloader != null){
                                downloader.pool();
                            }
                            if(!surfaceReady){
                                return true;
                            }
                            engine.frame();
                        } else if(e == RunStateEvent.QUIT){
                            log(TAG, "Thread QUIT");

                            // Teardown order: stop the downloader, destroy the engine, clear
                            // running, shut down the downloader, report exit, and finally quit the
                            // Looper, which lets run() and destroy() return.
                            if(downloader != null) {
                                downloader.stop();
                            }

                            engine.destroy();
                            running = false;

                            if(downloader != null) {
                                downloader.shutDown();
                                downloader = null;
                            }
                            track("__topic__=exit&bid="+appId);
                            Looper.myLooper().quit();
                        } else if(e == RunStateEvent.RESUME){
                            log(TAG, "Thread RESUME");
                            engine.resume();
                            running = true;
                        } else if(e == RunStateEvent.PAUSE){
                            log(TAG, "Thread PAUSE");
                            engine.pause();
                            running = false;
                        } else if(e == RunStateEvent.SURFACE_LOST){
                            log(TAG, "Thread SURFACE_LOST");
                            // From here on NEXT_FRAME skips drawing until SURFACE_CHANGED sets the
                            // flag again.
                            surfaceReady = false;
                        } else if(e == RunStateEvent.SURFACE_ACQUIRED){
                            log(TAG, "Thread SURFACE_ACQUIRED");
                        } else if(e == RunStateEvent.SURFACE_CHANGED){
                            log(TAG, "Thread SURFACE_CHANGED");
                            // Uses the width and height carried in arg1 and arg2 rather than the
                            // holder's frame size.
                            engine.initSurface(surfaceHolder.getSurface(),
                                    surfaceHolder.getSurfaceFrame().left,
                                    surfaceHolder.getSurfaceFrame().top,
                                    msg.arg1, msg.arg2);
                            surfaceReady = true;
                        } else if(e == RunStateEvent.INIT_GAME){
                            loadGame();
                        }

                        // After every state event, and on each frame while running, the engine is
                        // polled until it reports its scene loaded.
                        if(!sceneLoaded && running){
                            sceneLoaded = engine.onSceneLoadFinished();
                            if(sceneLoaded){
                                callback.onSceneLoadFinished();
                            }
                        }

                        // Re-posts the next frame 33 ms later (about 30 frames per second) only
                        // when none is queued, so a RESUME during a running loop does not start a
                        // second chain.
                        if(running && !mHandler.hasMessages(RUN_STATE_CHANGED_MSG_CODE, RunStateEvent.NEXT_FRAME)){
                            Message msg2 = Message.obtain(mHandler, RUN_STATE_CHANGED_MSG_CODE, RunStateEvent.NEXT_FRAME);
                            mHandler.sendMessageDelayed(msg2, 33);
                        }
                        return true;
                    }
                }
            });
            // Handed to the engine before threadReady is set, so it is in place when the
            // constructor returns.
            engine.AceMainHandler = mHandler;
            threadReady = true;
            // Blocks until QUIT calls quit on this Looper.
            Looper.loop();
        }

        public void quit2()
        {
            postStateEvent(RunStateEvent.QUIT);
        }

        public void resume2()
        {
            postStateEvent(RunStateEvent.RESUME);
        }

        /**
         * Posts PAUSE and then the callback as separate messages, so the callback runs only after
         * the pause is processed; with no Handler, neither is posted.
         */
        public void pause2(final Runnable callback)
        {
            if (null == mHandler){
                return;
            }

            postStateEvent(RunStateEvent.PAUSE);
            Message.obtain(mHandler, callback).sendToTarget();
        }

        public void onSurfaceLost()
        {
            postStateEvent(RunStateEvent.SURFACE_LOST);
        }

        public void onSurfaceAcquired()
        {
            postStateEvent(RunStateEvent.SURFACE_ACQUIRED);
        }

        public void onSurfaceChanged(int width, int height){
            if(mHandler != null) {
                // Width and height travel as arg1 and arg2, with the event in obj.
                Message.obtain(mHandler, RUN_STATE_CHANGED_MSG_CODE, width, height, RunStateEvent.SURFACE_CHANGED).sendToTarget();
            }
        }

        private void postStateEvent(RunStateEvent e)
        {
            if(mHandler != null) {
                Message.obtain(mHandler, RUN_STATE_CHANGED_MSG_CODE, e).sendToTarget();
            }
        }

        /**
         * Stores the launch fields on the caller's thread, where loadGame later reads them on the
         * render thread, and then queues INIT_GAME.
         */
        public void start(Context con, String id, String saveDir, String url, String resDir, String name, String systemPkgDir, AceTinyViewInterface cb) {
            appId = id;
            remoteUrl = url;
            localDir = resDir;
            bundleName = name;
            context = con;
            downloadDir = saveDir;
            // A null cb keeps the previous wrapper instead of replacing it.
            if(cb !=  null){
                callback = new CallbackWrapper(cb);
            }
            miniAppDir = systemPkgDir;
            sceneLoaded = false;

            // If the native library failed to load, the failure goes directly to cb on the
            // caller's thread and INIT_GAME is never posted.
            if(!AceTiny.SoLoadOk) {
                if(cb != null) {
                    cb.onFailed();
                }
                return;
            }

            AceTiny.setDevicePerformance(DeviceInfo.getPerformance(con));
            postStateEvent(RunStateEvent.INIT_GAME);
        }

        /**
         * Runs the engine call on the render thread and posts its integer result to the main
         * looper; if there is no Handler the event is dropped, but "Begin SendEvent" is still
         * logged.
         */
        public void sendEvent2(final JSONObject obj, final AceTinyEventInterface callback)
        {
            if(mHandler != null) {
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        String eventData = obj.toJSONString();
                        final int ret = engine.sendEvent(eventData);
                        if (callback != null) {
                            Handler mainHandler = new Handler(Looper.getMainLooper());
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    log(TAG, "End SendEvent");
                                    callback.onResponse(ret);
                                }
                            });
                        }
                    }
                };
                mHandler.post(task);
            }
            log(TAG, "Begin SendEvent");
        }

        public void setFrameSize(int w, int h){
            sizeChanged = true;
            frameWidth = w;
            frameHeight = h;
        }
    }

    /**
     * Moves engine callbacks from the render thread onto the main looper; a null callback turns
     * every method into a no-op.
     */
    private class CallbackWrapper implements AceTinyViewInterface
    {
        AceTinyViewInterface callback;
        public CallbackWrapper(AceTinyViewInterface cb)
        {
            callback = cb;
        }
        /**
         * Field initializers run before the constructor body, so this is set before any callback
         * can arrive.
         */
        Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
        public void onSuccess() {
            if(callback == null){
                return;
            }

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }

        @Override
        public void onFailed() {
            if(callback == null){
                return;
            }

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailed();
                }
            });
        }

        @Override
        public void onSceneLoadFinished(){
            if(callback==null){
                return;
            }

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSceneLoadFinished();
                }
            });
        }
    }

    /**
     * Values carried in msg.obj with RUN_STATE_CHANGED_MSG_CODE; handleMessage compares them by
     * identity.
     */
    enum RunStateEvent
    {
        PAUSE,
        RESUME,
        QUIT,
        SURFACE_LOST,
        SURFACE_ACQUIRED,
        SURFACE_CHANGED,
        NEXT_FRAME,
        INIT_GAME,
        SEND_EVENT,
    }
}
