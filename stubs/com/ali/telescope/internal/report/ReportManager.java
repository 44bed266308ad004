/*
 * Stand-in for the Telescope monitor SDK's report manager: reports are kept in memory in the order
 * they came; none is uploaded (the monitor's server is not in this app).
 */
package com.ali.telescope.internal.report;

import java.util.ArrayList;
import java.util.List;

public class ReportManager {
    private static final ReportManager INSTANCE = new ReportManager();

    private final List<Object> mReports = new ArrayList<>();

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    public synchronized void append(Object report) {
        mReports.add(report);
    }
}
