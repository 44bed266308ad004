/*
 * Blocks the caller until the AceTiny native library finishes pre-initialization, then passes an
 * engine id on to it. When the library is not yet loaded, waitForSoLoaded starts AceTiny.preInit
 * on a new thread, and that call's callback sets the volatile SoLoaded flag. The caller then polls
 * the flag every 5 ms for up to 4 seconds. receiveEngineId runs this wait before calling
 * AceTiny.setEngineID.
 */
package com.alibaba.acetiny.miniapp;

import androidx.annotation.Keep;

import com.alibaba.acetiny.AceTiny;
import com.alibaba.acetiny.PreInitCallback;

import tb.ModuleInitializer;

@Keep
public class AceWasmDeps
{
    static
    {
        ModuleInitializer.register(-1762768743);
        ModuleInitializer.register(-1508038884);
    }

    private static volatile boolean SoLoaded = false;
    private static final int ANR_TIMEOUT_MILLISECONDS = 1000*4;

    public static void waitForSoLoaded()
    {
        // Holding the class lock stops concurrent callers from each starting a preInit thread
        // while the first caller is still waiting.
        synchronized (AceWasmDeps.class)
        {

            if (!SoLoaded) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        com.alibaba.acetiny.AceTiny.preInit(new PreInitCallback() {
                            @Override
                            public void onPreInitFinished() {
                                SoLoaded = true;
                            }
                        });
                    }
                }).start();
            }

            // Elapsed time is counted as 5 ms per sleep rather than read from a clock, so about
            // 800 sleeps reach the 4000 ms limit. After that the loop exits even if SoLoaded is
            // still false.
            long waitTime = 0;
            while (SoLoaded == false) {
                if (waitTime < ANR_TIMEOUT_MILLISECONDS) {
                    waitTime += 5;
                    try {
                        Thread.sleep(5);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    com.alibaba.acetiny.AceTiny.log("AceTiny", "AceWasmDeps in step up");
                } else {
                    break;
                }
            }
        }
    }


    public void receiveEngineId(int input)
    {
        waitForSoLoaded();
        com.alibaba.acetiny.AceTiny.setEngineID(input);
    }

}
