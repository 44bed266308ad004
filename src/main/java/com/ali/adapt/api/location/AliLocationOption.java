package com.ali.adapt.api.location;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Location request options. Create them with newBuilder(); build() fills every unset field with
 * its enum's DEFAULT, so no getter returns null.
 */
public class AliLocationOption implements Parcelable {
    private DataModel dataModel;

    private TimeLimit timeLimit;

    private Accuracy accuracy;

    private Timeout timeout;

    /**
     * Only build() calls this, after the defaults have been applied, so every copied field is
     * non-null.
     */
    private AliLocationOption(Builder builder) {
        dataModel = builder.dataModel;
        timeLimit = builder.timeLimit;
        accuracy = builder.accuracy;
        timeout = builder.timeout;
    }

    /**
     * This is the only way to get a Builder, because its constructor is private.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    public DataModel getDataModel() {
        return dataModel;
    }

    public TimeLimit getTimeLimit() {
        return timeLimit;
    }

    public Accuracy getAccuracy() {
        return accuracy;
    }

    public Timeout getTimeout() {
        return timeout;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public AliLocationOption(Parcel in) {
    }

    public static final Creator<AliLocationOption> CREATOR = new Creator<AliLocationOption>() {
        @Override
        public AliLocationOption createFromParcel(Parcel in) {
            return new AliLocationOption(in);
        }

        @Override
        public AliLocationOption[] newArray(int size) {
            return new AliLocationOption[size];
        }
    };

    /**
     * {@code AliLocationOption} builder static inner class.
     */
    public static final class Builder {
        private DataModel dataModel;
        private TimeLimit timeLimit;
        private Accuracy accuracy;
        private Timeout timeout;

        /**
         * {@code AliLocationOption.Builder} builder.
         */
        private Builder() {
        }

        /**
         * Sets the {@code dataModel} and returns a reference to this Builder enabling method chaining.
         *
         * @param val the {@code dataModel} to set
         * @return a reference to this Builder
         */
        public Builder dataModel(DataModel val) {
            dataModel = val;
            return this;
        }

        /**
         * Sets the {@code timeLimit} and returns a reference to this Builder enabling method chaining.
         *
         * @param val the {@code timeLimit} to set
         * @return a reference to this Builder
         */
        public Builder timeLimit(TimeLimit val) {
            timeLimit = val;
            return this;
        }

        /**
         * Sets the {@code accuracy} and returns a reference to this Builder enabling method chaining.
         *
         * @param val the {@code accuracy} to set
         * @return a reference to this Builder
         */
        public Builder accuracy(Accuracy val) {
            accuracy = val;
            return this;
        }

        /**
         * Sets the {@code timeout} and returns a reference to this Builder enabling method chaining.
         *
         * @param val the {@code timeout} to set
         * @return a reference to this Builder
         */
        public Builder timeout(Timeout val) {
            timeout = val;
            return this;
        }

        /**
         * Returns a {@code AliLocationOption} built from the parameters previously set.
         *
         * @return a {@code AliLocationOption} built with parameters of this {@code AliLocationOption.Builder}
         */
        public AliLocationOption build() {

            // A null field, whether never set or set to null, falls back to its enum's DEFAULT.
            // The default is written back into this builder, so a later build() reuses it unless
            // the setter is called again.
            if (dataModel == null) {
                dataModel = DataModel.DEFAULT;
            }

            if (timeLimit == null) {
                timeLimit = TimeLimit.DEFAULT;
            }

            if (accuracy == null) {
                accuracy = Accuracy.DEFAULT;
            }

            if (timeout == null) {
                timeout = Timeout.DEFAULT;
            }

            return new AliLocationOption(this);
        }
    }
}
