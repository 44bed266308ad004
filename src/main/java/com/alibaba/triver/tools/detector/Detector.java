/*
 * Declares a check that inspects a Context and then exposes its outcome through getResult as a
 * Result holding a tag, a code, a message and a Type category. Result is Parcelable and writes its
 * four fields as strings in a fixed order, storing the type by its enum name. Callers run check
 * before reading getResult.
 */
package com.alibaba.triver.tools.detector;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import tb.ComponentRegistry;

public interface Detector {
    enum Type {
        CORESDK,
        COREENV,
        OPTIONSDK
    }

    class Result implements Parcelable {
        public String tag;
        public String code;
        public String message;
        public Type type;

        static {
            ComponentRegistry.register(1137565308);
            ComponentRegistry.register(1630535278);
        }

        public Result(){}
        /**
         * Reads the fields in the same order writeToParcel writes them; the type is rebuilt by
         * name with valueOf.
         */
        protected Result(Parcel in) {
            tag = in.readString();
            code = in.readString();
            message = in.readString();
            type = Type.valueOf(in.readString());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(tag);
            dest.writeString(code);
            dest.writeString(message);
            // Type does not override toString, so this writes the constant's name, which valueOf
            // reads back.
            dest.writeString(type.toString());
        }

        @Override
        public int describeContents() {
            return 0;
        }


        @Override
        public String toString() {
            return "tag:" + tag
                    + " code:" + code
                    + " message:" + message
                    + " type:" + type;
        }

        public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
            public Result createFromParcel(Parcel parcel) {
                return new Result(parcel);
            }

            public Result[] newArray(int i) {
                return new Result[i];
            }
        };
    }

    /**
     * Read after check, which decides the result's contents.
     */
    Result getResult();

    void check(Context context);
}
