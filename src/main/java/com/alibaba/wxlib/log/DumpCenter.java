/*
 * Keeps a process-wide list of diagnostic dump listeners, at most one per class, and routes each
 * dump request to them by its first arguments. Registration and snapshots share the class lock.
 * Each dump iterates over a copy, so listeners run outside the lock and a concurrent addListener
 * cannot disturb the loop. Any Throwable raised during a dump is logged and swallowed.
 */
package com.alibaba.wxlib.log;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.util.SysUtil;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *
 *         IMChannel 整个框架的诊断信息Dump入口
 *
 */

public final class DumpCenter {

    private static List<IDumpListener> sEntitys = new ArrayList<IDumpListener>();

    /**
     * 实体类Dump 监听接口
     */
    public interface IDumpListener {
        void dump(FileDescriptor fd, PrintWriter writer, String[] args);
    }

    /**
     * A listener whose class name is already registered is ignored, so a second instance of the
     * same class never receives dumps.
     */
    public synchronized static void addListener(IDumpListener listener) {
        String hostClassName = listener.getClass().getName();
        Iterator<IDumpListener> interator = sEntitys.iterator();
        while (interator.hasNext()) {
            if (interator.next().getClass().getName().equals(hostClassName)) {
                return;
            }
        }
        sEntitys.add(listener);
    }

    /**
     * The copy is taken under the same lock as addListener, which gives callers a stable list to
     * iterate.
     */
    private synchronized static List<IDumpListener> copyListeners() {
        return new ArrayList<IDumpListener>(sEntitys);
    }

    /**
     * 1.命令行调用准则：
     *      list 获得所有reporteer列表，在命令行中会显示列表
     *      reporter 直接调用此指定类的dump方法，需要严格遵守
     * 2.命令行带的参数，依次传递进调用参数中
     */
    public static void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        // Null or empty args produce no output. The "traffic" test on args[1] comes before the
        // "all" test, so {"all", "traffic"} takes the traffic branch.
        try {
            if (args != null && args.length > 0) {
                //不带参数（带参数为只dump 对应的类名），则默认返回所有的接口类的列表提示用户直接输出
                if ("list".equals(args[0])) {
                    writer.println("dump classes list:");
                    Iterator<IDumpListener> interator = copyListeners().iterator();
                    while (interator.hasNext()) {
                        writer.println(interator.next().getClass().getSimpleName());
                    }
                    return;
                }else if (args.length > 1 && "traffic".equals(args[1])) {
                    // newArgs keeps the caller's arguments from index 1 on, while index 0 is
                    // overwritten with each listener's simple class name. The same array is reused
                    // for every listener, so a listener must not keep it.
                    String[] newArgs = new String[args.length];

                    Iterator<IDumpListener> interator = copyListeners().iterator();
                    while (interator.hasNext()) {
                        IDumpListener dumpListener = interator.next();
                        newArgs[0] = dumpListener.getClass().getSimpleName();
                        // In the main process only TrafficDumpUtil is called, and in the TCMS
                        // service process only TCMPushIO. In any other process every listener is
                        // called.
                        if(SysUtil.isMainProcess() && !newArgs[0].equals("TrafficDumpUtil") ||
                                        (SysUtil.isTCMSServiceProcess(SysUtil.sApp) && !newArgs[0].equals("TCMPushIO"))) {
                            continue;
                        }

                        if (args.length > 1) {
                            System.arraycopy(args, 1, newArgs, 1, args.length-1);
                        }

                        dumpListener.dump(fd,writer,newArgs);
                    }
                } else if ("all".equals(args[0])) {
                    writer.println("dump all classes info:");
                    String[] newArgs = new String[args.length];

                    List<IDumpListener> snapshot;
                    synchronized (DumpCenter.class) {
                        snapshot = new ArrayList<IDumpListener>(sEntitys);
                    }
                    Iterator<IDumpListener> interator = snapshot.iterator();
                    while (interator.hasNext()) {
                        IDumpListener dumpListener = interator.next();
                        //指定的类
                        newArgs[0] = dumpListener.getClass().getSimpleName();
                        if (args.length > 1) {
                            System.arraycopy(args, 1, newArgs, 1, args.length - 1);
                        }
                        dumpListener.dump(fd, writer, newArgs);
                    }
                } else {
                    //指定的类
                    Iterator<IDumpListener> interator = copyListeners().iterator();
                    while (interator.hasNext()) {
                        IDumpListener dumpListener = interator.next();
                        // Matches on the simple class name. The matching listener receives the
                        // original args, so its own name is still at index 0.
                        if (dumpListener.getClass().getSimpleName().equals(args[0])) {
                            dumpListener.dump(fd, writer, args);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            WxLog.w("DumpCenter", "dump crash.", e);
        }
    }

    /**
     * Passes a null FileDescriptor, so listeners reached this way must not depend on fd.
     */
    public static void dumpToFile(PrintWriter writer) {
        try {
            String[] newArgs = {"all"};
            dump(null, writer, newArgs);
        }catch (Throwable e){

        }
    }
}
