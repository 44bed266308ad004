// Stand-in for the mini app engine's trace log store (com.alibaba.triver.trace.TraceLogStorage), which keeps the
// engine's remote log lines (one JSON object a line) of the running app; called members only. The engine is not in this
// app, so the lines are read from the file that the system property "triver.trace.log" names; without it there is no log.
package com.alibaba.triver.trace;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class TraceLogStorage {
    public static String getLog() {
        String path = System.getProperty("triver.trace.log");
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
