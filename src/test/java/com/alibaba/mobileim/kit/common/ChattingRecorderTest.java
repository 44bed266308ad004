package com.alibaba.mobileim.kit.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.wxlib.util.SysUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Voice messages: a recording hands back its amr file and length, one released before the
 * shortest length is refused as too short (the record bar then shows its "too short" hint).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChattingRecorderTest {

    @Test
    public void recordingHandsBackTheFileOrIsRefusedWhenTooShort() {
        // the IM SDK's start sets the application for its storage paths
        SysUtil.sApp = RuntimeEnvironment.getApplication();
        final List<Object> results = new ArrayList<Object>();
        IWxCallback callback = new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                results.add(result);
            }

            @Override
            public void onError(int code, String info) {
                results.add(code);
            }

            @Override
            public void onProgress(int progress) {
            }
        };

        ChattingRecorder recorder = new ChattingRecorder(callback, 0L, 60000L, 500L);
        recorder.startRecorder();
        recorder.stop();
        assertEquals(1, results.size());
        Object[] voice = (Object[]) results.get(0);
        assertTrue(((String) voice[0]).endsWith(".amr"));
        assertTrue(voice[1] instanceof Integer);

        results.clear();
        ChattingRecorder tooShort = new ChattingRecorder(callback, 1000L, 60000L, 500L);
        tooShort.startRecorder();
        tooShort.stop();
        assertEquals(0, results.get(0));
    }
}
