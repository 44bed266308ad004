package com.tmall.wireless.spatial;

/**
 * 数学与字符串工具
 */
public final class SpatialMath {

    private SpatialMath() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * The logistic function, 1 / (1 + e^-x): 0.5 at 0, towards 1 for large x.
     */
    public static final class Sigmoid {

        private Sigmoid() {
        }

        public static float compute(float x) {
            return (float) (1.0 / (1.0 + Math.exp(-x)));
        }
    }
}
