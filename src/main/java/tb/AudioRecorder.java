/*
 * startRecord names the clip audio_ followed by the current milliseconds, creates the cache
 * folder, configures a MediaRecorder to write AAC in an MPEG-4 file with a time limit, and starts
 * it. stopRecord stops and releases the recorder and reports the id to the listener. The recorder
 * field is the only recording state: it is non-null from a successful start until stop, and both
 * methods check it to refuse calls made out of turn. Reaching the limit calls stopRecord through
 * the info listener, so success is reported whether the recording was stopped on request or at its
 * limit.
 */
package tb;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;

/**
 * Records an audio clip from the microphone into a file of its own (AudioFileUtils), for at most the given seconds;
 * the listener hears the clip's local id once the recording stops (asked, or at its longest), or the error.
 */
public class AudioRecorder {

    public interface RecordListener {
        void onSuccess(String localId);

        void onError(String errCode, String errMsg);
    }

    private final Context context;
    private RecordListener listener;
    private MediaRecorder recorder;
    private String localId;

    public AudioRecorder(Context context) {
        this.context = context;
    }

    public void setRecordListener(RecordListener listener) {
        this.listener = listener;
    }

    public void startRecord(int maxSec) {
        if (recorder != null) {
            error("INVALID_ACTION", "already recording");
            return;
        }
        // The id is kept in a field, so that stopRecord reports or deletes this same file.
        localId = "audio_" + System.currentTimeMillis();
        File file = AudioFileUtils.fileOf(context, localId);
        // The wopc_audio folder may not exist yet, and MediaRecorder does not create it.
        file.getParentFile().mkdirs();
        recorder = new MediaRecorder();
        try {
            // MediaRecorder requires the source, then the format, then the encoder to be set
            // before prepare, and throws IllegalStateException when they come out of that order.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // Seconds are converted to milliseconds, so 60 becomes 60000; MediaRecorder treats
            // zero or a negative value as no limit.
            recorder.setMaxDuration(maxSec * 1000);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                        stopRecord();
                    }
                }
            });
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // Releasing the recorder and clearing the field keeps the next startRecord from being
            // refused as already recording; the file is deleted because it holds nothing usable.
            recorder.release();
            recorder = null;
            file.delete();
            error("DEVICE_ERROR", String.valueOf(e.getMessage()));
        }
    }

    public void stopRecord() {
        if (recorder == null) {
            error("INVALID_ACTION", "not recording");
            return;
        }
        boolean written = true;
        try {
            // stop throws a RuntimeException when no valid audio was captured, and the file it
            // leaves is not playable.
            recorder.stop();
        } catch (RuntimeException e) {
            // stopped before any sound was taken
            written = false;
        }
        // The recorder is released on both paths so that a new recording can start.
        recorder.release();
        recorder = null;
        if (written) {
            if (listener != null) {
                listener.onSuccess(localId);
            }
        } else {
            // Deleting the file keeps AudioFileUtils.getFilePath from returning a broken clip
            // under this id.
            AudioFileUtils.fileOf(context, localId).delete();
            error("RECORD_TOO_SHORT", "nothing recorded");
        }
    }

    public boolean isRecording() {
        return recorder != null;
    }

    private void error(String code, String message) {
        if (listener != null) {
            listener.onError(code, message);
        }
    }
}
