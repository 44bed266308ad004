/*
 * Maps application events to numbered launcher time points and runs each through
 * LauncherManager.start. start() runs point 1 at once, then installs a one-shot activity callback
 * (point 2, plus registering the login receiver and online monitor), a permanent callback for
 * every activity's create, start, stop and destroy (points 8 to 11), a boot-finished listener
 * (points 3 or 4) and a login listener (points 5 to 7). A one-count latch lets one thread await
 * until another calls countDown, and the login flags are shared with LoginBroadcastRegister
 * through plain field access.
 */
package com.taobao.launcher;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;

import com.taobao.android.lifecycle.PanguApplication;
import com.taobao.tao.LoginBroadcastRegister;
import com.taobao.tao.OnLineMonitorRegister;
import com.taobao.tao.TaobaoApplication;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;

import static com.taobao.launcher.LauncherUtil.DEBUG;
import static com.taobao.launcher.LauncherUtil.multifunction;

/**
 * 在Application创建、Activity生命周期回调、启动完成以及登录广播等时间点触发对应的启动任务
 */
public final class LauncherController {

    private static final String TAG = TaobaoApplication.TAG;
    private final PanguApplication application;

    /**
     * The login register is built around the online monitor register, so the monitor has to be
     * created first.
     */
    public LauncherController(PanguApplication application) {
        this.application = application;
        onLineMonitorRegister = new OnLineMonitorRegister();
        loginBroadcastRegister = new LoginBroadcastRegister(onLineMonitorRegister);
    }

    /**
     * 预处理，提取一些必须的逻辑
     */
    public void preInit() {
        // Stores process uptime in milliseconds as a string in a JVM system property so other code
        // can read it with System.getProperty; an uptime of 1234 ms stores "1234".
        final String processStartTime = "" + SystemClock.uptimeMillis();
        System.setProperty("processStartTime", processStartTime);
        //提前加载SharedPreferences
        PreferenceManager.getDefaultSharedPreferences(application);
        // The returned preferences are discarded; the call only makes the named file start loading
        // before later use.
        application.getSharedPreferences("silence_sp", Context.MODE_PRIVATE);
    }
    public static final boolean NETWORK_HOME_CONCURRENCY = false;

    /**
     * 等待onCreate执行完成
     */
    public void await() {
        // An interrupt ends the wait early and is swallowed, so the caller proceeds as if
        // onCreate had finished.
        if (onCreateLatch == null) {
            throw new RuntimeException("onCreateLatch is NULL!!!");
        }
        try {
            if (DEBUG) {
                Log.e("LauncherUtil", "await onCreateLatch");
            }
            // The latch starts at one, so this blocks until the first countDown call and returns
            // immediately on any later await.
            onCreateLatch.await();
            if (DEBUG) {
                Log.e("LauncherUtil", "await onCreateLatch successfully");
            }
        } catch (InterruptedException ignore) {
            if (DEBUG) {
                Log.e("LauncherUtil", "TIME_POINT_APPLICATION_CREATED interrupted: " + ignore);
            }
        } finally {
            if (DEBUG) {
                Log.e("LauncherUtil", "await onCreateLatch finished");
            }
        }
    }

    /**
     * 标记onCreate执行完成
     */
    public void countDown() {
        if (onCreateLatch == null) {
            throw new RuntimeException("onCreateLatch is NULL!!!");
        }
        // Only the first call changes anything: the count goes from one to zero and releases every
        // waiter; later calls leave it at zero.
        onCreateLatch.countDown();
    }

    /**
     * Runs time point 1 on the calling thread, then registers the activity callbacks and assigns
     * the boot and login listeners; an activity created before this call is seen by neither
     * callback.
     */
    public void start() {
        // time stays 0 when DEBUG is off; it is only read inside DEBUG blocks.
        long time = 0;
        if (DEBUG){
            time = System.nanoTime();
        }
        //触发TIME_POINT_APPLICATION_CREATED
        LauncherManager.getInstance().start(1);

        if (DEBUG){
            multifunction(5,android.os.Process.myPid(),Thread.currentThread().getName(),"关键时间点","Application.onCreate时间点的任务执行耗时",System.nanoTime() - time);
        }
        // One-shot callback: it unregisters itself in onStarted, so its onCreated runs for each
        // activity created before the first onStarted arrives.
        application.registerCrossActivityLifecycleCallback(new PanguApplication.CrossActivityLifecycleCallback() {
            @Override
            public void onCreated(Activity activity) {
                if (DEBUG){
                    multifunction(5,android.os.Process.myPid(),Thread.currentThread().getName(),"关键时间点",String.format("达到%s.onCreate状态的耗时",activity),System.nanoTime() - TaobaoApplication.sLauncherStartTime);
                }
                //尽早注册观察者
                loginBroadcastRegister.registerOrUnRegister(true);
                onLineMonitorRegister.register();
                long time = 0;
                if (DEBUG){
                    time = System.nanoTime();
                }
                // Held weakly so the static field does not keep the activity alive after it is
                // destroyed; readers must handle a cleared reference.
                weakFirstActivity=new WeakReference<>(activity);
                //触发TIME_POINT_WELCOME_ON_CREATE
                LauncherManager.getInstance().start(2);
                if (DEBUG){
                    multifunction(5,android.os.Process.myPid(),Thread.currentThread().getName(),"关键时间点","第一个Activity（welcome）调用onCreate时间点的启动任务耗时",System.nanoTime() - time);
                }
            }

            @Override
            public void onStarted(Activity activity) {
                // Passes the started activity to the monitor's cancelInit before the callback
                // removes itself.
                onLineMonitorRegister.cancelInit(activity);
                //只监测第一个Activity的onStart，之后手动反注册掉
                application.unregisterCrossActivityLifecycleCallback(this);
            }

            @Override
            public void onStopped(Activity activity) {

            }

            @Override
            public void onDestroyed(Activity activity) {

            }
        });
        // Stays registered for the process lifetime and fires points 8 to 11 for every activity's
        // create, start, stop and destroy, so these tasks can run many times.
        application.registerCrossActivityLifecycleCallback(new PanguApplication.CrossActivityLifecycleCallback() {
            @Override
            public void onCreated(Activity activity) {
                long time = 0;
                if (DEBUG){
                    time = System.nanoTime();
                }
                //触发TIME_POINT_APPLICATION_LIFECYCLE_ON_CREATE
                LauncherManager.getInstance().start(8);

                if (DEBUG){
                    multifunction(5,android.os.Process.myPid(),Thread.currentThread().getName(),"关键时间点","CrossActivityLifeCycle调用onCreate时间点的启动任务耗时",System.nanoTime() - time);
                }
            }

            @Override
            public void onStarted(Activity activity) {
                long time = 0;
                if (DEBUG){
                    time = System.nanoTime();
                }
                //触发TIME_POINT_APPLICATION_LIFECYCLE_ON_START
                LauncherManager.getInstance().start(9);

                if (DEBUG){
                    multifunction(5,android.os.Process.myPid(),Thread.currentThread().getName(),"关键时间点","CrossActivityLifeCycle调用onStart时间点的启动任务耗时",System.nanoTime() - time);
                }
            }

            @Override
            public void onStopped(Activity activity) {
                long time = 0;
                if (DEBUG){
                    time = System.nanoTime();
                }
                //触发TIME_POINT_APPLICATION_LIFECYCLE_ON_STOP
                LauncherManager.getInstance().start(10);

                if (DEBUG){
                    multifunction(5,android.os.Process.myPid(),Thread.currentThread().getName(),"关键时间点","CrossActivityLifeCycle调用onStop时间点的启动任务耗时",System.nanoTime() - time);
                }
            }

            @Override
            public void onDestroyed(Activity activity) {
                // The login receiver is left registered: other activities may still be running
                // and need the login and logout points.
                long time = 0;
                if (DEBUG){
                    time = System.nanoTime();
                }
                //触发TIME_POINT_APPLICATION_LIFECYCLE_ON_DESTROY
                LauncherManager.getInstance().start(11);

                if (DEBUG){
                    multifunction(5,android.os.Process.myPid(),Thread.currentThread().getName(),"关键时间点","CrossActivityLifeCycle调用onDestory时间点的启动任务耗时",System.nanoTime() - time);
                }
            }
        });

        // isAccurate chooses the point: true runs 3 (accurate boot finished), false runs 4; each
        // branch logs, in DEBUG, the time since launcher start and the point's own duration.
        onLineMonitorRegister.mOnBootFinishedListener = new OnLineMonitorRegister.OnBootFinishedListener() {
            @Override
            public void onBootFinished(boolean isAccurate) {
                String usefulInfo = "online monitor said that we boot finished!!!, isAccurate: " + isAccurate;
                if (isAccurate) {
                    if (DEBUG){
                        multifunction(5,android.os.Process.myPid(),Thread.currentThread().getName(),"关键时间点","达到onAccurateBootFinished状态的耗时",System.nanoTime() - TaobaoApplication.sLauncherStartTime);
                    }
                    long time = 0;
                    if (DEBUG){
                        time = System.nanoTime();
                    }
                    //触发TIME_POINT_ON_ACCURATE_BOOT_FINISHED
                    LauncherManager.getInstance().start(3);

                    if (DEBUG){
                        multifunction(5,android.os.Process.myPid(),Thread.currentThread().getName(),"关键时间点","onAccurateBootFinished时间点的任务执行耗时",System.nanoTime() - time);
                    }

                } else {
                    if (DEBUG){
                        multifunction(5,android.os.Process.myPid(),Thread.currentThread().getName(),"关键时间点","达到onBootFinished状态的耗时",System.nanoTime() - TaobaoApplication.sLauncherStartTime);
                    }
                    long time = 0;
                    if (DEBUG){
                        time = System.nanoTime();
                    }
                    //触发TIME_POINT_ON_BOOT_FINISHED
                    LauncherManager.getInstance().start(4);
                    if (DEBUG){
                        multifunction(5,android.os.Process.myPid(),Thread.currentThread().getName(),"关键时间点","onBootFinished时间点的任务执行耗时",System.nanoTime() - time);
                    }
                }
            }
        };

        // The broadcast type chooses the point: 1 runs 5 (first login success), 2 runs 6 (every
        // login success), 3 runs 7 (every logout); any other type does nothing.
        loginBroadcastRegister.mOnLoginListener = new LoginBroadcastRegister.OnLoginListener() {
            @Override
            public void onReceiveLoginBroadcast(int type) {
                if (type == 1) {
                    long time = 0;
                    if (DEBUG){
                        time = System.nanoTime();
                    }
                    //触发TIME_POINT_LOGIN_SUCCESS
                    LauncherManager.getInstance().start(5);
                    if (DEBUG){
                        multifunction(5,android.os.Process.myPid(),Thread.currentThread().getName(),"关键时间点","第一次登陆成功时间点的任务执行耗时",System.nanoTime() - time);
                    }
                } else if (type == 2) {
                    long time = 0;
                    if (DEBUG){
                        time = System.nanoTime();
                    }
                    //每次收到login_success广播时触发
                    LauncherManager.getInstance().start(6);
                    if (DEBUG){
                        multifunction(5,android.os.Process.myPid(),Thread.currentThread().getName(),"关键时间点","每次获取到login_success广播的时间点耗时",System.nanoTime() - time);
                    }

                } else if (type == 3) {
                    long time = 0;
                    if (DEBUG){
                        time = System.nanoTime();
                    }
                    //每次收到logout广播时触发
                    LauncherManager.getInstance().start(7);
                    if (DEBUG){
                        multifunction(5,android.os.Process.myPid(),Thread.currentThread().getName(),"关键时间点","每次获取到logout广播的时间点耗时",System.nanoTime() - time);
                    }

                }
            }
        };

        if (DEBUG) {
            // Debug-only background thread that waits ten seconds, then calls multifunction(3); an
            // interrupt only prints the trace and the call still runs.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(10000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    multifunction(3);
                }
            }).start();
        }
        if (DEBUG) {
            // Logged at the end of start, measuring nanoseconds since
            // TaobaoApplication.sLauncherStartTime under the attachBaseContext label.
            multifunction(5,android.os.Process.myPid(),Thread.currentThread().getName(),"关键时间点","attachBaseContext()执行完成的耗时",System.nanoTime() - TaobaoApplication.sLauncherStartTime);
        }
    }


    //用计数器来保证onCreate方法被执行
    private CountDownLatch  onCreateLatch = new CountDownLatch(1);


    /**
     * Both registers are created in the constructor and shared by the callbacks and listeners set
     * up in start.
     */
    private final OnLineMonitorRegister onLineMonitorRegister;
    private final LoginBroadcastRegister loginBroadcastRegister;
    /**
     * Static and package-visible; null until the one-shot callback's onCreated stores an activity,
     * and replaced each time that onCreated runs again.
     */
    static WeakReference<Activity> weakFirstActivity=null;
    /**
     * Reads the register's mIsNotifyByLonin flag directly; sendLogin is its only writer in this
     * class.
     */
    public boolean isNotifyByLogin(){
        return loginBroadcastRegister.mIsNotifyByLonin;
    }
    /**
     * isLogin and setLoginState read and write the register's mIsLogin field directly, so a change
     * made by either side is seen by the other.
     */
    public boolean isLogin(){
        return loginBroadcastRegister.mIsLogin;
    }
    public void setLoginState(boolean isLogined){
        loginBroadcastRegister.mIsLogin=isLogined;
    }
    /**
     * Sends nothing; it only sets the register's notify flag.
     */
    public void sendLogin(boolean isNotifyByLogin){
        loginBroadcastRegister.mIsNotifyByLonin=isNotifyByLogin;
    }

}
