/*
 * Submitting a PhenixCreator yields a TaskId, which can later be passed back to cancel that load.
 */
package com.taobao.phenix.intf;

/**
 * 加卸载任务的定义
 * 
 */
public interface ITaskDispatcher {
    /**
     * Subclasses must set url and implement cancel; Url() just returns the stored field.
     */
    abstract class TaskId {
        protected String url;

        /**
         * http request可以用唯一URL进行表示
         */
        public String Url() {
            return url;
        }

        /**
         * 用来取消正在加载中的task
         */
        public abstract boolean cancel();

    }

    TaskId submit(PhenixCreator creator);

    void cancel(TaskId taskId);
}
