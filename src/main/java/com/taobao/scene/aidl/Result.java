/*
 * Carries a scene query's outcome across the binder: writeToParcel writes success as an int, then
 * data, then desc, and CREATOR reads them back in the same order, so the two must change together.
 */
package com.taobao.scene.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The answer of a scene query across processes: success, the value as JSON, or why it failed.
 */
public class Result implements Parcelable {
    private boolean success;
    private String data;
    private String desc;

    public Result() {
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(success ? 1 : 0);
        dest.writeString(data);
        dest.writeString(desc);
    }

    /**
     * Parcelable requires this static CREATOR; the ISceneService proxy uses it to rebuild a Result
     * from the reply.
     */
    public static final Creator<Result> CREATOR = new Creator<Result>() {
        @Override
        public Result createFromParcel(Parcel in) {
            Result result = new Result();
            // Only 1 reads as true, matching the 1 or 0 that writeToParcel writes.
            result.success = in.readInt() == 1;
            result.data = in.readString();
            result.desc = in.readString();
            return result;
        }

        @Override
        public Result[] newArray(int size) {
            return new Result[size];
        }
    };
}
