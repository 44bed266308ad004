/*
 * Reports the CPU model name as an environment value. It reads /proc/cpuinfo line by line for the
 * first "Hardware" line and takes the text after its colon. If the file cannot be read, has no
 * such line, or the line has no colon, it uses Build.HARDWARE instead. The nested Factory makes a
 * new fetcher on each call.
 */
package com.taobao.mafia.sdk.fetcher;

import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class CpuNameFetcher extends AbsDataFetcher {

    @Override
    public Object evaluateData(Context context, IEnvironment environment, String key) {
        // CPU型号: the "Hardware" line of /proc/cpuinfo, else the board's hardware name
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                // For "Hardware\t: ABC" the colon is at index 9, and the trimmed rest gives "ABC".
                if (line.startsWith("Hardware")) {
                    int index = line.indexOf(':');
                    if (index >= 0) {
                        // Returning here still runs the finally block, so the reader is closed.
                        return line.substring(index + 1).trim();
                    }
                }
            }
        } catch (IOException e) {
            // falls back below
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
        return Build.HARDWARE;
    }

    public static class Factory implements IFetcherFactory<CpuNameFetcher> {

        @Override
        public CpuNameFetcher createProvider() {
            // Each call returns a new fetcher; no instance is shared.
            return new CpuNameFetcher();
        }
    }
}
