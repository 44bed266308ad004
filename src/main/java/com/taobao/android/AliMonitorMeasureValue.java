/*
 * Holds one measured number with an optional offset, a finished flag and optional histogram
 * buckets, and is sent across processes as a Parcelable and recycled through
 * AliMonitorBalancedPool. The create methods poll the pool and pass their arguments to fill.
 * setBuckets splits a measure's bounds into half-open ranges and counts the current value. Each
 * merge adds another value and offset and counts that value in its range, and clean clears all
 * state for reuse.
 */
package com.taobao.android;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AliMonitorMeasureValue implements Parcelable, AliMonitorIMerge<AliMonitorMeasureValue>, AliMonitorReusable {

    public static final Creator<AliMonitorMeasureValue> CREATOR = new Creator<AliMonitorMeasureValue>() {
        @Override
        public AliMonitorMeasureValue createFromParcel(Parcel source) {
            return AliMonitorMeasureValue.readFromParcel(source);
        }

        @Override
        public AliMonitorMeasureValue[] newArray(int size) {
            return new AliMonitorMeasureValue[size];
        }
    };
    public void merge(Object o) {
        // The cast runs before the synchronized merge and its catch, so an argument of another
        // type throws ClassCastException to the caller.
        this.merge((AliMonitorMeasureValue)o);
    }


    /**
     * 偏移量；为null时表示无偏移量；
     */
    private Double offset;

    /**
     * 是否结束；
     */
    private boolean finish;

    /**
     * 测量值
     */
    private double value;

    /**
     * 区间
     */
    private List<AliMonitorMeasureValue.Bucket> buckets;

    /**
     * 偏移量；无偏移量时为null；
     */
    public Double getOffset() {
        return offset;
    }

    /**
     * 标记是否结束；
     */
    public boolean isFinish() {
        return finish;
    }

    /**
     * 设置是否结束；
     *
     * @param finish 是否结束；
     */
    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    @Deprecated
    public AliMonitorMeasureValue() {

    }

    @Deprecated
    public AliMonitorMeasureValue(double value) {
        this.value = value;
    }

    @Deprecated
    public AliMonitorMeasureValue(double value, double offset) {
        this.offset = offset;
        this.value = value;
        this.finish = false;
    }

    /**
     * 通过复用池或者新建一个实例
     */
    public static AliMonitorMeasureValue create() {
        // With no parameters fill changes nothing, so the fields are whatever the polled instance
        // already held.
        return AliMonitorBalancedPool.getInstance().poll(AliMonitorMeasureValue.class);
    }

    public static AliMonitorMeasureValue create(double value) {
        return AliMonitorBalancedPool.getInstance().poll(AliMonitorMeasureValue.class, value);
    }

    public static AliMonitorMeasureValue create(double value, double offset) {
        return AliMonitorBalancedPool.getInstance().poll(AliMonitorMeasureValue.class, value, offset);
    }

    /**
     * 设置偏移量；
     *
     * @param offset 偏移量
     */
    public void setOffset(double offset) {
        this.offset = offset;
    }

    /**
     * 默认度量值
     */
    public double getValue() {
        return value;
    }

    /**
     * 赋值到Value里面
     */
    public void setValue(double value) {
        this.value = value;
    }

    public synchronized void merge(AliMonitorMeasureValue t) {
        try {
            if (t != null) {
                // Example: value 2 with no offset, merged with value 3 and offset 1.5, gives value
                // 5 and offset 1.5; a null offset is first set to 0 so the sum can start.
                value += t.getValue();
                if (t.getOffset() != null) {
                    if (offset == null) {
                        offset = 0d;
                    }
                    offset += t.getOffset();
                }

                //处理统计区间
                AliMonitorMeasureValue.Bucket bucket = getBucket(t.getValue());
                if (bucket != null) {
                    bucket.increase();
                }
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public synchronized void clean() {
        this.value = 0;
        this.offset = null;
        this.finish = false;
        // With buckets back to null, a later setBuckets can build ranges again; it skips that step
        // while a list exists.
        this.buckets = null;
    }

    @Override
    public synchronized void fill(Object... params) {
        if (params != null) {
            if (params.length > 0) {
                // Parameters must be boxed Doubles; an Integer, for example, throws
                // ClassCastException out of fill and through AliMonitorBalancedPool.poll.
                this.value = (Double) params[0];
            }

            if (params.length > 1) {
                // An offset parameter also clears finish; with only one parameter, offset and
                // finish keep their values.
                this.offset = (Double) params[1];
                this.finish = false;
            }
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            dest.writeInt(finish ? 1 : 0);
            // Buckets are not written, and a null offset is written as 0, so the reader cannot
            // tell it apart from a real zero.
            dest.writeDouble(offset == null ? 0 : offset);
            dest.writeDouble(value);
        } catch (Throwable e) {
        }
    }

    static AliMonitorMeasureValue readFromParcel(Parcel source) {
        AliMonitorMeasureValue ret = null;
        try {
            // Reads in the order writeToParcel writes (flag, offset, value); the offset always
            // comes back non-null, as 0.0 where it was null.
            boolean finished = source.readInt() != 0;
            Double offset = source.readDouble();
            double value = source.readDouble();
            ret = AliMonitorMeasureValue.create();
            ret.finish = finished;
            ret.offset = offset;
            ret.value = value;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取统计区结果, 未指定区间时为null；
     *
     * @return [x,y)
     */
    public synchronized Map<String, Double> getBuckets() {
        Map<String, Double> bucketValueMap;
        if (buckets == null) {
            bucketValueMap = null;
        } else {
            bucketValueMap = new HashMap<String, Double>();
            for (AliMonitorMeasureValue.Bucket b : buckets) {
                // Empty ranges are left out, so a non-null result can still be an empty map.
                if (b.count > 0) {

                    // Example: bounds 0.0 and 10.0 with one value of 5 give the key "0.0,10.0"
                    // mapped to 1.0; null bounds print as -∞ or ∞.
                    bucketValueMap.put((b.min == null ? "-∞" : b.min) + "," + (b.max == null ? "∞" : b.max), (double) b.count);
                }
            }
        }
        return bucketValueMap;
    }

    /**
     * 在给定了测量度量后调用，以进行区间设置；
     *
     * @param measure
     */
    protected synchronized void setBuckets(AliMonitorMeasure measure) {
        List<Double> bounds = measure.getBounds();
        // This runs once until clean: bounds [0, 10, 100] give ranges [0,10) and [10,100), and
        // fewer than two bounds give none.
        if (bounds != null && bounds.size() >= 2 && buckets == null) {
            buckets = new ArrayList<AliMonitorMeasureValue.Bucket>();
            for (int i = 0; i + 1 < bounds.size(); i++) {
                buckets.add(new AliMonitorMeasureValue.Bucket(bounds.get(i), bounds.get(i + 1)));
            }
            // The value held now is counted once; a value outside every range, such as 150 above,
            // is not counted.
            AliMonitorMeasureValue.Bucket b = getBucket(value);
            if (b != null) {
                b.increase();
            }
        }
    }

    /**
     * Not synchronized itself; its callers, merge and setBuckets, hold the lock. It returns the
     * first range that contains v, or null when there are no ranges or none match.
     */
    private AliMonitorMeasureValue.Bucket getBucket(double v) {
        AliMonitorMeasureValue.Bucket b = null;
        if (buckets != null) {
            for (int i = 0; i < buckets.size(); i++) {
                if (buckets.get(i).in(v)) {
                    b = buckets.get(i);
                    break;
                }
            }
        }
        return b;
    }

    /**
     * 区间；
     */
    private class Bucket {
        private Double min;
        private Double max;
        private long count = 0;

        public Bucket(Double min, Double max) {
            this.min = min;
            this.max = max;
        }

        /**
         * Tests the half-open range [min, max), and a null v never matches. A null max becomes
         * Double.MAX_VALUE, so Double.MAX_VALUE and positive infinity fall outside an open-ended
         * top range.
         */
        public boolean in(Double v) {
            boolean t = false;
            if (v != null) {
                Double min = this.min;
                Double max = this.max;
                if (min == null) {
                    min = Double.NEGATIVE_INFINITY;
                }
                if (max == null) {
                    max = Double.MAX_VALUE;
                }
                if (v >= min && v < max) {
                    t = true;
                }
            }
            return t;
        }

        public void increase() {
            count++;
        }
    }
}
