/*
 * Sorts capture sizes by ascending cost, the sum of the first value and the second value's
 * distance from target, each penalized above a threshold.
 */
package com.uc.media;

import java.util.Comparator;

final class CaptureSizeComparator implements Comparator {
    int target;

    // Values above the threshold are penalized by the given weight.
    private static int weightedCost(int value, int threshold, int weight) {
        // Example: 10000 over threshold 8000 with weight 4 costs 16000.
        return value >= threshold ? threshold + (value - threshold) * weight : value;
    }

    private int cost(WebarCapture.Size size) {
        return weightedCost(size.first, 8000, 4)
                + weightedCost(Math.abs(target - size.second), 5000, 3);
    }

    @Override
    public final int compare(Object o1, Object o2) {
        WebarCapture.Size s1 = (WebarCapture.Size) o1;
        WebarCapture.Size s2 = (WebarCapture.Size) o2;
        return cost(s1) - cost(s2);
    }
}
