package com.alibaba.mobileim.search.task;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The search tasks of the open search screens, by task mark, so that a "more" screen reuses the
 * task of the screen that opened it and the list adapter finds a row's task by mark or by view
 * type (the task's serial order).
 */
public class SearchTaskManager {

    public static final Map<String, BaseSearchTask> searchTasks = new ConcurrentHashMap<String, BaseSearchTask>();

    public static BaseSearchTask getSearchTask(String taskMark) {
        if (taskMark == null) {
            return null;
        }
        return searchTasks.get(taskMark);
    }

    public static BaseSearchTask getSearchTaskByOrder(int serialOrder) {
        for (BaseSearchTask task : searchTasks.values()) {
            if (task.getSerialOrder() == serialOrder) {
                return task;
            }
        }
        return null;
    }

    public static void saveSearchTask(String taskMark, BaseSearchTask task) {
        searchTasks.put(taskMark, task);
    }

    public static void clear() {
        searchTasks.clear();
    }
}
