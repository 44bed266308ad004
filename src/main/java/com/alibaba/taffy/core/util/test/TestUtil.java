/*
 * Runs a job the given number of times, prints the total and truncated per-run milliseconds, and
 * returns the total.
 */
package com.alibaba.taffy.core.util.test;

public class TestUtil {

    public static long testPerformance(String testName, int times, Runnable job) {
        // Non-positive counts return 0 without running the job, which also guards the division
        // below.
        if (times <= 0) {
            return 0;
        }

        long start = System.currentTimeMillis();
        for (int i = 0; i < times; i++) {
            job.run();
        }
        long result = System.currentTimeMillis() - start;
        System.out.println(testName + " for " + times + " times");
        System.out.println("all time:\t" + result);
        System.out.println("per time:\t" + (result / times) + "\n");
        return result;
    }
}
