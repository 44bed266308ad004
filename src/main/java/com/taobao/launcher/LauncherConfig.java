/*
 * Holds the serializable startup task table: a top-level item array filled by ListGenerator at
 * construction, where each item carries its time point, type, tag, source, target processes,
 * barrier data, a preference name and key, an interval and a nested item array.
 */
package com.taobao.launcher;

import java.io.Serializable;

/**
 * 启动器的具体任务配置类
 */
public class LauncherConfig implements Serializable{
    public LauncherItem[] list = ListGenerator.create();

    public static class LauncherItem implements Serializable {
        /**
         * 任务是处于哪个时间点
         */
        public int timeInPoint;
        public String name;
        public String src;
        public String tag;
        /**
         * LauncherManager indexes only items whose type is "top" by timeInPoint, and registers
         * builders under the names top, flow, sync, async, bundle_async and broadcast.
         */
        public String type;
        public String[] process;
        /**
         * 这个任务是属于某个栅栏的，就是它的标签
         */
        public String cyclicBarrier;
        /**
         * 这是一个栅栏，它需要等待几个任务
         */
        public int cyclicBarrierCount;
        /**
         * 它自定义的sp的名字
         */
        public String spName;
        /**
         * 它关注的开关
         */
        public String spConditionKey;

        public int interval;

        public LauncherItem[] list;

        /**
         * Leaves interval at 0 and list at null.
         */
        public LauncherItem(int timeInPoint,String type, String tag, String name, String src, String[] process,String cyclicBarrier,int cyclicBarrierCount,String spName,String spConditionKey) {
            this.timeInPoint = timeInPoint;
            this.name = name;
            this.tag = tag;
            this.src = src;
            this.type = type;
            this.process = process;
            this.cyclicBarrier = cyclicBarrier;
            this.cyclicBarrierCount = cyclicBarrierCount;
            this.spName = spName;
            this.spConditionKey = spConditionKey;
        }

        public LauncherItem() {
        }

        public LauncherItem(String name, String tag) {
            this.name = name;
            this.tag = tag;
        }
    }

}
