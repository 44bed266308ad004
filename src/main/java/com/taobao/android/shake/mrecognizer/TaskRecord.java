/*
 * Records microphone audio on a background thread, wraps the PCM samples in a WAV file in the
 * cache directory, uploads that file, sends the resulting URL in a search request, and reports the
 * outcome to a Callback on the main thread. doInBackground runs doRecord, convertRawToWav and
 * doCommit in that order, and onPostExecute turns the response into onResult or onError. stop()
 * ends recording early but still uploads what was captured, while cancel() throws everything away
 * and reports an error at once. The two volatile flags are shared between the caller's thread and
 * the worker and are checked again between steps.
 */
package com.taobao.android.shake.mrecognizer;

import android.content.Context;
import android.media.AudioFormat;
import android.media.MediaRecorder.AudioSource;
import android.os.AsyncTask;

import com.taobao.android.shake.mrecognizer.network.MtopLatourAudioserachSearchRequest;
import com.taobao.android.shake.mrecognizer.recoder.VoiceRecorderPCM;
import com.taobao.android.shake.mrecognizer.util.AudioUtils;
import com.taobao.android.shake.mrecognizer.util.UploadCDN;
import com.taobao.android.shake.util.ShakeLogger;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

/**
 * A null result means the work failed or was cancelled before a response arrived.
 */
public class TaskRecord extends AsyncTask<Void, Void, MtopResponse> {
    private static final String TAG = "IDST ";
    /**
     * Recording limit in milliseconds, passed to the recorder unless stop() came first.
     */
    private int maxTime;
    /**
     * Assigned inside a block synchronized on this object, so stop() sees either null or the
     * recorder that will run.
     */
    private VoiceRecorderPCM voiceRecorder;
    private Context   context;
    private Callback  callback;
    private String    groupId;
    private String    bizName;
    /**
     * Volatile because stop() and cancel() run on the caller's thread while doInBackground runs on
     * the worker.
     */
    private volatile boolean stop;
    /**
     * Checked before and after each step and in onPostExecute, so after cancel() no further
     * callback fires.
     */
    private volatile boolean cancel;

    public TaskRecord(Context context, int timeOutMs, String groupId, String bizName
            , Callback callback) {
        this.groupId = groupId;
        this.bizName = bizName;
        this.maxTime = timeOutMs;
        this.callback = callback;
        // Only the application context is kept, and it is used only to find the cache directory.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized with the block in doRecord. If stop() runs first, the recorder is built with a
     * 300 ms limit. Otherwise it stops the running recorder, and the PCM captured so far is still
     * converted and uploaded.
     */
    public synchronized void stop() {
        stop = true;
        if (voiceRecorder != null) {
            voiceRecorder.stop();
        }
    }

    /**
     * Unlike stop(), this calls onError("-1") right away on the calling thread. The flag then
     * makes the background steps return null and keeps onPostExecute silent, so this is the only
     * callback.
     */
    public void cancel() {
        cancel = true;
        if (voiceRecorder != null) {
            voiceRecorder.stop();
        }
        callback.onError("-1","Already Canceled");
    }

    @Override
    protected MtopResponse doInBackground(Void... params) {
        if (cancel) {
            return null;
        }
        String path = context.getCacheDir().getAbsolutePath();
        String imageType = "wav";
        // The current time in milliseconds gives each recording its own file name.
        String fileName = path + File.separator + System.currentTimeMillis() + "." + imageType;
        if (AudioUtils.createEmptyFile(fileName) && !cancel) {
            byte[] pcm = this.doRecord(maxTime);
            if (pcm != null && pcm.length != 0 && !cancel) {
                // The empty file is created a second time before writing, because the first
                // creation came before a possibly long recording.
                if (!AudioUtils.createEmptyFile(fileName) || cancel) {
                    new File(fileName).delete();
                    return null;
                }
                try {
                    convertRawToWav(VoiceRecorderPCM.SAMPLE_RATE, 16, 1, pcm, new File(fileName));
                } catch (Exception e) {
                    // Any write failure removes the partial file, so no file with a broken header
                    // stays in the cache.
                    new File(fileName).delete();
                    return null;
                }
                // doCommit deletes the file itself after the upload, whether the upload worked or
                // not.
                return this.doCommit(fileName, imageType);
            } else {
                // Empty PCM means the recorder failed to initialise or stopped before one whole
                // frame was read. The null result becomes "Other Error" in onPostExecute.
                new File(fileName).delete();
                return null;
            }
        }
        new File(fileName).delete();
        return null;
    }

    @Override
    protected void onPostExecute(MtopResponse result) {
        super.onPostExecute(result);
        // When cancelled, cancel() has already reported, so nothing is sent here.
        if (!cancel) {
            if (result == null) {
                callback.onError("-1","Other Error");
                return;
            }
            // Success needs both a successful API call and a true "succ" field in the data JSON.
            // The "data" string is then passed on as the result. Other API failures pass the mtop
            // return code and message through.
            if (result.isApiSuccess() && result.getDataJsonObject() != null) {
                JSONObject json = result.getDataJsonObject();
                try {
                    boolean isSucc = json.optBoolean("succ");
                    if (!isSucc) {
                        callback.onError("-1","Other Error");
                    } else {
                        callback.onResult(json.optString("data"));
                    }
                } catch (Exception e) {
                    // Here the error is only logged, so the callback gets no call.
                    ShakeLogger.logE(TAG + "TaskRecord" + e.getMessage());
                }
            } else {
                callback.onError(result.getRetCode(),result.getRetMsg());
            }
        }
    }

    private byte[] doRecord(int time) {
        synchronized (this) {
            voiceRecorder = new VoiceRecorderPCM(stop?300:time,
                    AudioSource.MIC, VoiceRecorderPCM.SAMPLE_RATE, 
                    AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
        }
        // start() blocks this worker until the time limit, stop() or a failed read. If
        // initialisation fails it returns false, and getPcmData then yields an empty array.
        voiceRecorder.start();
        return voiceRecorder.getPcmData();
    }

    private MtopResponse doCommit(String filePath, String imageType) {
        UploadCDN uploadCDN = new UploadCDN();
        // The upload is synchronous, and a null URL means it failed.
        String url = uploadCDN.uploadToCDNSync("tmallscanlogo", filePath, imageType, null);
        if (url != null && !cancel) {
            new File(filePath).delete();
            MtopLatourAudioserachSearchRequest mtopLatourAudioserachSearchRequest = new MtopLatourAudioserachSearchRequest();
            mtopLatourAudioserachSearchRequest.url = url;
            mtopLatourAudioserachSearchRequest.groupId = groupId;
            mtopLatourAudioserachSearchRequest.bizName = bizName;
            // The POST is sent synchronously on the worker thread, and its response goes to
            // onPostExecute.
            return RemoteBusiness.build(mtopLatourAudioserachSearchRequest).reqMethod(MethodEnum.POST).syncRequest();
        } else {
            new File(filePath).delete();
            return null;
        }
    }

    /**
     * Writes the header with a data length of 0, copies the PCM in 4096-byte chunks while counting
     * bytes, then patches the two size fields once the total is known.
     */
    private void convertRawToWav(int frequency, int sampleBits, int channelCount, byte[] pcmData, File file)
            throws IOException {
        FileOutputStream dos = null;
        DataOutputStream ddos = null;
        DataInputStream dis = null;
        ByteArrayInputStream bis = null;
        try {
            dos = new FileOutputStream(file);
            ddos = new DataOutputStream(dos);
            int sampleBitsSpace = 0;
            // Bytes per sample, rounded up: 16 bits gives 2, and 12 bits would also give 2.
            if (sampleBits % 8 == 0) {
                sampleBitsSpace = sampleBits / 8;
            } else {
                sampleBitsSpace = sampleBits / 8 + 1;
            }
            byte[] data = asByteArray(frequency, sampleBits, sampleBitsSpace, channelCount, 0);
            ddos.write(data);
            bis = new ByteArrayInputStream(pcmData);
            dis = new DataInputStream(bis);
            int length = 0;
            byte[] buf = new byte[4096];
            int size;
            while ((size = dis.read(buf)) != -1) {
                length += size;
                ddos.write(buf, 0, size);
            }
            modifyRiffSizeData(file, length);
        } finally {
            AudioUtils.closeSilently(dos);
            AudioUtils.closeSilently(ddos);
            AudioUtils.closeSilently(dis);
            AudioUtils.closeSilently(bis);
        }
    }

    /**
     * Writes 36 plus the data length at offset 4 and the data length at offset 40. These are the
     * RIFF size and data size fields of the standard 44-byte WAV header. For example, one second
     * of 16 kHz 16-bit mono is 32000 bytes, giving 32036 and 32000.
     */
    private void modifyRiffSizeData(File file, int pcmTotal) throws IOException {
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "rw");
            raf.seek(4);
            raf.write(AudioUtils.toByteArray(36 + pcmTotal, false));
            raf.seek(40);
            raf.write(AudioUtils.toByteArray(pcmTotal, false));
        } finally {
            AudioUtils.closeSilently(raf);
        }
    }

    /**
     * Builds the WAV header field by field, passing true only for the four-letter chunk tags. With
     * this class's arguments (16000, 16, 2, 1) the byte rate is 1*16000*2 = 32000 and the block
     * align is 2. On IOException it returns an empty array, and the file then gets no header.
     */
    private byte[] asByteArray(int frequency, int sampleBits, int sampleBitSpace, int channelCount, int pcmTotal) {
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            final int CHUNK_RIFF = 0x52494646; // RIFF
            final int CHUNK_FORMAT = 0x57415645; // WAVE
            final int CHUNK_FORMAT_TYPE = 0x666d7420; // fmt
            final int CHUNK_DATA = 0x64617461; // data
            final short formatTag = 0x0001; // 编码格式
            final int formatOffset = 0x0010;
            final int offset = 0x0024; // 文件头大小减去 RIFF 标识与长度字段(字节)
            baos.write(AudioUtils.toByteArray(CHUNK_RIFF, true));
            baos.write(AudioUtils.toByteArray(offset + pcmTotal, false));
            baos.write(AudioUtils.toByteArray(CHUNK_FORMAT, true));
            baos.write(AudioUtils.toByteArray(CHUNK_FORMAT_TYPE, true));
            baos.write(AudioUtils.toByteArray(formatOffset, false)); // format offset
            baos.write(AudioUtils.toByteArray(formatTag, false)); // audio format
            baos.write(AudioUtils.toByteArray((short) channelCount, false)); // 通道数
            baos.write(AudioUtils.toByteArray(frequency, false)); // 采样率
            baos.write(AudioUtils.toByteArray(channelCount * frequency * sampleBitSpace, false)); // 码率
            baos.write(AudioUtils.toByteArray((short) (channelCount * sampleBitSpace), false)); // block align
            baos.write(AudioUtils.toByteArray((short) sampleBits, false)); // bits per sample
            baos.write(AudioUtils.toByteArray(CHUNK_DATA, true));
            baos.write(AudioUtils.toByteArray(pcmTotal, false));
            return baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return new byte[0];
        } finally {
            AudioUtils.closeSilently(baos);
        }
    }

    public interface Callback {
        void onError(String errorCode,String errorMsg);
        void onResult(String id);
    }
}
