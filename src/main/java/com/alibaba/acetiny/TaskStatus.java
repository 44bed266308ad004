package com.alibaba.acetiny;

/** A download task's state; its ordinal is handed to the native task (Task.setStatus). */
enum TaskStatus {
    Running,
    Finished,
    Failed
}
