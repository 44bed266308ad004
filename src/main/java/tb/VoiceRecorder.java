/*
 * Records the microphone into a cache file per recording, then uploads or deletes it. startRecord
 * opens a MediaRecorder and notes the start time; stopRecord turns the elapsed time into seconds,
 * stops the recorder and hands the file to the uploader with a prefilled result; cancelRecord and
 * release stop and delete the file. The recorder, file and startTime fields are shared; stop()
 * clears recorder and file but leaves the file on disk, so each caller keeps its own reference
 * first and decides whether to delete it.
 */
package tb;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.taobao.milavan.hybrid.UploadResultCallback;

import java.io.File;

/**
 * The IM bridge's voice recording: records the microphone into an AMR file in the cache; a stopped
 * record is uploaded and answered with its url and duration (in seconds), a canceled one is
 * deleted.
 */
public class VoiceRecorder {

    /**
     * Business type under which every recording is uploaded.
     */
    private static final String BIZ_TYPE = "milavan_im_oss";
    /**
     * The top value getMaxAmplitude reports, used to scale a reading to 0–100.
     */
    private static final int MAX_AMPLITUDE = 32767;

    private final Context context;
    private final FileUploader uploader;
    private MediaRecorder recorder;
    private File file;
    private long startTime;

    public VoiceRecorder(Context context, FileUploader uploader) {
        this.context = context;
        this.uploader = uploader;
    }

    public void startRecord(WVCallBackContext callback) {
        // Any earlier recording in progress is stopped and its file deleted before a new one
        // starts.
        release();
        try {
            // Named by the current millisecond, so recordings started at different moments do not
            // overwrite each other.
            file = new File(context.getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr");
            recorder = new MediaRecorder();
            // MediaRecorder needs this order: source, output format, encoder, output file, then
            // prepare and start; a different order throws.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            // Elapsed realtime is unaffected by wall-clock changes, so the duration stays right if
            // the clock is set mid-recording.
            startTime = SystemClock.elapsedRealtime();
            callback.success();
        } catch (Exception e) {
            release();
            fail(callback, e.getMessage());
        }
    }

    public void stopRecord(WVCallBackContext callback) {
        if (recorder == null) {
            fail(callback, "not recording");
            return;
        }
        // Whole seconds, truncated: a 2.9 s recording reports 2.
        long duration = (SystemClock.elapsedRealtime() - startTime) / 1000;
        // Taken before stop(), which nulls the field.
        File recorded = file;
        stop();
        WVResult result = new WVResult();
        result.addData("duration", duration);
        result.addData("filePath", recorded.getAbsolutePath());
        // The result already carries duration and local path; the wrapper gets it with the
        // callback so the answer is made once the upload reports back.
        uploader.upload(new UploadRequest(recorded.getAbsolutePath(), "amr", BIZ_TYPE),
                new UploadListenerAdapter(new UploadResultCallback(callback, result)));
    }

    public void cancelRecord(WVCallBackContext callback) {
        File recorded = file;
        // Works even when nothing is recording: stop() does nothing and the call still succeeds.
        stop();
        if (recorded != null) {
            recorded.delete();
        }
        callback.success();
    }

    /** the loudness since the last ask, 0 to 100 */
    public void getCurrentVolume(WVCallBackContext callback) {
        WVResult result = new WVResult();
        int volume = 0;
        if (recorder != null) {
            try {
                // Multiplying before dividing keeps precision within int range: a reading of 16384
                // gives 1638400 / 32767 = 50.
                volume = recorder.getMaxAmplitude() * 100 / MAX_AMPLITUDE;
            } catch (Exception ignored) {
                volume = 0;
            }
        }
        result.addData("volume", volume);
        callback.success(result);
    }

    public void release() {
        File recorded = file;
        stop();
        if (recorded != null) {
            recorded.delete();
        }
    }

    private void stop() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Exception ignored) {
                // a record stopped at once has no data
            }
            recorder.release();
            recorder = null;
        }
        // Cleared even with no recorder, so a later cancel or release cannot delete this file
        // again.
        file = null;
    }

    private static void fail(WVCallBackContext callback, String message) {
        WVResult result = new WVResult();
        result.addData("msg", message);
        callback.error(result);
    }
}
