package com.taobao.avplayer.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.util.regex.Pattern;

/**
 * The device's CPU as the player's codec choice needs it: how many cores it has and each core's
 * top frequency in kHz, as the kernel gives them under /sys/devices/system/cpu.
 */
public class CpuUtil {

    private static final String CPU_DIR = "/sys/devices/system/cpu/";

    public static int getNumCores() {
        File[] cores = new File(CPU_DIR).listFiles(new FileFilter() {
            private final Pattern cpu = Pattern.compile("cpu[0-9]+");

            @Override
            public boolean accept(File file) {
                return cpu.matcher(file.getName()).matches();
            }
        });
        if (cores == null || cores.length == 0) {
            return Runtime.getRuntime().availableProcessors();
        }
        return cores.length;
    }

    /** The top frequency of core {@code index} in kHz, or "" when the kernel doesn't tell it. */
    public static String getMaxCpuFreq(int index) {
        File file = new File(CPU_DIR + "cpu" + index + "/cpufreq/cpuinfo_max_freq");
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (Exception e) {
            return "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
