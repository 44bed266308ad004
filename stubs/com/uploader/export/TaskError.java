// Stand-in for the file uploader SDK (com.uploader.export): why an upload failed.
package com.uploader.export;

public class TaskError {
    public final String code;
    public final String info;

    public TaskError(String code, String info) {
        this.code = code;
        this.info = info;
    }

    @Override
    public String toString() {
        return "TaskError{code=" + code + ", info=" + info + "}";
    }
}
