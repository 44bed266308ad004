package com.taobao.location.common;

/**
 * What a caller asks of one location: how long to wait for it, how exact it must be, whether the
 * address is wanted and how old a fix the device already holds may be. Unset, each is DEFAULT.
 */
public class TBLocationOption {

    /** how long to wait for a new fix; DEFAULT leaves it to the client */
    public enum Timeout {
        DEFAULT(0), HALF_SECOND(500), ONE_SECOND(1000), TWO_SECONDS(2000), THREE_SECONDS(3000),
        FIVE_SECONDS(5000), TEN_SECONDS(10000);

        private final long milliSeconds;

        Timeout(long milliSeconds) {
            this.milliSeconds = milliSeconds;
        }

        public long getMilliSeconds() {
            return milliSeconds;
        }

        /** the timeout of these milliseconds, else DEFAULT */
        public static Timeout valueOf(long milliSeconds) {
            for (Timeout timeout : values()) {
                if (timeout.milliSeconds == milliSeconds) {
                    return timeout;
                }
            }
            return DEFAULT;
        }
    }

    /** how exact the fix must be, in metres; DEFAULT takes any */
    public enum Accuracy {
        DEFAULT(0), TENMETER(10), HEKTOMETER(100);

        private final int meters;

        Accuracy(int meters) {
            this.meters = meters;
        }

        public int getMeters() {
            return meters;
        }

        /** the accuracy at this index, else DEFAULT */
        public static Accuracy valueOf(int index) {
            return index >= 0 && index < values().length ? values()[index] : DEFAULT;
        }
    }

    /** whether the answer needs the address */
    public enum DataModel {
        DEFAULT, NEED_ADDRESS;

        /** the data model at this index, else DEFAULT */
        public static DataModel valueOf(int index) {
            return index >= 0 && index < values().length ? values()[index] : DEFAULT;
        }
    }

    /** how old a fix the device already holds may be; DEFAULT always asks for a new one */
    public enum TimeLimit {
        DEFAULT(0), TEN_MIN(10 * 60 * 1000L);

        private final long milliSeconds;

        TimeLimit(long milliSeconds) {
            this.milliSeconds = milliSeconds;
        }

        public long getMilliSeconds() {
            return milliSeconds;
        }

        /** the time limit at this index, else DEFAULT */
        public static TimeLimit valueOf(int index) {
            return index >= 0 && index < values().length ? values()[index] : DEFAULT;
        }
    }

    private Timeout timeout = Timeout.DEFAULT;
    private Accuracy accuracy = Accuracy.DEFAULT;
    private DataModel dataModel = DataModel.DEFAULT;
    private TimeLimit timeLimit = TimeLimit.DEFAULT;

    public Timeout getTimeout() {
        return timeout;
    }

    public void setTimeout(Timeout timeout) {
        this.timeout = timeout == null ? Timeout.DEFAULT : timeout;
    }

    public Accuracy getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(Accuracy accuracy) {
        this.accuracy = accuracy == null ? Accuracy.DEFAULT : accuracy;
    }

    public DataModel getDataModel() {
        return dataModel;
    }

    public void setDataModel(DataModel dataModel) {
        this.dataModel = dataModel == null ? DataModel.DEFAULT : dataModel;
    }

    public TimeLimit getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(TimeLimit timeLimit) {
        this.timeLimit = timeLimit == null ? TimeLimit.DEFAULT : timeLimit;
    }
}
