/*
 * Builds one process-wide manager at class initialization: it loads the launcher configuration,
 * indexes the "top" items by time point, and registers a Launcher builder for each task type, each
 * builder chaining shared executor instances. start(timePoint) then creates a launcher from the
 * "top" builder and hands it the item indexed for that point.
 */
package com.taobao.launcher;

import android.os.Environment;
import android.util.SparseArray;

import com.taobao.android.launcher.Launcher;
import com.taobao.launcher.LauncherConfig.LauncherItem;
import com.taobao.launcher.executors.BroadcastExecutor;
import com.taobao.launcher.executors.BundleSyncExecutor;
import com.taobao.launcher.executors.InterceptExecutor;
import com.taobao.launcher.executors.IteratorExecutor;
import com.taobao.launcher.executors.MethodReflectExecutor;

import java.io.File;

import static com.taobao.launcher.LauncherUtil.DEBUG;
import static com.taobao.launcher.LauncherUtil.multifunction;

/**
 * 按时间点管理启动任务，并注册各类任务对应的执行器
 */
public class LauncherManager {


    //保持单例
    private LauncherManager() {
        // mConfig has no initializer, so it is null here and the configuration is always loaded,
        // once, in this constructor.
        if (mConfig == null){
            if (DEBUG){
                long currentTime = System.nanoTime();
                //先检测sdcard里面是否有json文件，没有的话，使用默认的内部配置
                File configFile = new File(Environment.getExternalStorageDirectory(),"launcherConfig-1.0.0.json");
                if (configFile.exists()){
                    mConfig = (LauncherConfig) multifunction(6,"launcherConfig-1.0.0.json");
                    multifunction(1,"sdcard config file read success");
                }
                else {
                    mConfig = new LauncherConfig();
                    multifunction(1,"inner config file read success");
                }
                multifunction(5,android.os.Process.myPid(),Thread.currentThread().getName(),"关键时间点","initJsonConfig",System.nanoTime() - currentTime);
            }
            else {
                mConfig = new LauncherConfig();
            }
        }
        //把启动任务，按照时间点做个散列
        if (mLaunchersOfPointInTime == null && mConfig.list != null){
            mLaunchersOfPointInTime = new SparseArray<>(mConfig.list.length);
            int len = mConfig.list.length;
            for (int i = 0 ; i < len ; i ++){
                if (mConfig.list[i] != null && "top".equals(mConfig.list[i].type)){
                    mLaunchersOfPointInTime.put(mConfig.list[i].timeInPoint,mConfig.list[i]);
                }
            }
        }
        IteratorExecutor iteratorExecutor =new IteratorExecutor();
        InterceptExecutor interceptExecutor = new InterceptExecutor();
        BundleSyncExecutor bundleSyncExecutor = new BundleSyncExecutor();
        BroadcastExecutor broadcastExecutor = new BroadcastExecutor();
        MethodReflectExecutor methodReflectExecutor = new MethodReflectExecutor();

        // The executor objects are shared: the same interceptExecutor instance is added ahead of
        // the real executor for sync, async, bundle_async and broadcast, and flow wraps the same
        // iteratorExecutor that top uses.
        Launcher.addBuilder("top",new Launcher.Builder().add(iteratorExecutor));
        Launcher.addBuilder("flow", new Launcher.Builder().add(new ConcreteAsyncDecorator(iteratorExecutor)));
        Launcher.addBuilder("sync", new Launcher.Builder().add(interceptExecutor).add(new ConcreteSyncDecorator(methodReflectExecutor)));
        Launcher.addBuilder("async", new Launcher.Builder().add(interceptExecutor).add(new ConcreteAsyncDecorator(methodReflectExecutor)));
        Launcher.addBuilder("bundle_async", new Launcher.Builder().add(interceptExecutor).add(new ConcreteAsyncDecorator(bundleSyncExecutor)));
        Launcher.addBuilder("broadcast", new Launcher.Builder().add(interceptExecutor).add(broadcastExecutor));
        Launcher.defaultBuilder("sync");

    }

    /**
     * 获取启动器的singleton实例
     */
    public static LauncherManager getInstance() {
        // sInstance is created eagerly during class initialization, so the first use of the class
        // triggers the constructor's config loading and builder registration.
        return sInstance;
    }

    public void start(int timePoint) {
        // A new launcher is built on each call; a point with no top item gets null from
        // SparseArray.get.
        Launcher<LauncherItem> launcher = Launcher.Builder.create("top");
        launcher.start(mLaunchersOfPointInTime.get(timePoint));
    }


    private static final LauncherManager sInstance = new LauncherManager();

    private LauncherConfig mConfig;

    private SparseArray<LauncherItem> mLaunchersOfPointInTime;



}
