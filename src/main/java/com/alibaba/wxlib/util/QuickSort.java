/*
 * Sorts an array in place with a generic quicksort that takes the middle element as pivot and
 * partitions from both ends; null arrays and arrays shorter than two are left alone. Elements must
 * be non-null, because compareTo is called on them.
 */
package com.alibaba.wxlib.util;

/**
 * 数组快速排序（按元素的自然顺序，原地排序）
 */
public class QuickSort {

    public static <T extends Comparable<? super T>> void quicksort(T[] array) {
        if (array == null || array.length < 2) {
            return;
        }
        quicksort(array, 0, array.length - 1);
    }

    private static <T extends Comparable<? super T>> void quicksort(T[] a, int low, int high) {
        while (low < high) {
            // The unsigned shift gives the midpoint without int overflow for large indexes.
            T pivot = a[(low + high) >>> 1];
            int i = low;
            int j = high;
            // After partitioning, a[low..j] are at most the pivot and a[i..high] at least the
            // pivot; e.g. [3,1,2] with pivot 1 becomes [1,3,2] with i=1 and j=0.
            while (i <= j) {
                while (a[i].compareTo(pivot) < 0) {
                    i++;
                }
                while (a[j].compareTo(pivot) > 0) {
                    j--;
                }
                if (i <= j) {
                    T t = a[i];
                    a[i] = a[j];
                    a[j] = t;
                    i++;
                    j--;
                }
            }
            // 先递归较短的一段，较长的一段继续循环，栈深度不超过 log(n)
            if (j - low < high - i) {
                quicksort(a, low, j);
                low = i;
            } else {
                quicksort(a, i, high);
                high = j;
            }
        }
    }
}
