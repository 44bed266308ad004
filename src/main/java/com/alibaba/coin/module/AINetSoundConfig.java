/*
 * Packs Wi-Fi and account credentials into a length-prefixed, checksummed message and splits it
 * into 32-byte frames. A native library renders each frame as a WAV file in the cache directory.
 * The clips then play in an endless cycle, with looping background music on the ring stream.
 * startSoundBroadcast drives the whole path: getMessageData builds the bytes, writeWavFile calls
 * genAudio for each frame, and MediaPlayer completion listeners chain each clip to the next.
 * stopSoundBroadcast releases the players, stops the music and restores the saved stream volumes.
 * One shared instance holds the players, the saved volumes and the encoding flag between these
 * calls.
 */
package com.alibaba.coin.module;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * 声波广播器
 */
public class AINetSoundConfig {
    static {
        // A failed library load is only printed, so the class still loads. genAudio then throws an
        // Error when called, and writeWavFile turns that into a null file.
        try {
            System.loadLibrary("AWT_Generator");
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

    }

    /**
     * Size of the message buffer. The one-byte length field already limits real messages to 127
     * bytes, which is below this size.
     */
    private static final int MAX_DATA_LENGTH = 200;

    private static AINetSoundConfig instance;
    private Context context;
    private File cacheDir;
    /**
     * Set by encodeSixBit and read by getFirstDataByte, so the Wi-Fi name must be encoded before
     * the flag byte is built.
     */
    private boolean needs6bEncoding = false;
    private MediaPlayer[] players;
    /**
     * -1 means no volume has been saved, and the stop methods then skip restoring that stream.
     */
    private int savedMusicVolume = -1;
    private int savedVoiceVolume = -1;
    private MediaPlayer musicPlayer;

    private AINetSoundConfig(Context context) {
        this.context = context;
        this.cacheDir = this.context.getCacheDir();
    }

    /**
     * The context from the first call is kept for the life of the process; contexts passed in
     * later calls are ignored.
     */
    public static AINetSoundConfig getInstance(Context context) {
        if (instance == null) {
            synchronized(AINetSoundConfig.class) {
                if (instance == null) {
                    instance = new AINetSoundConfig(context);
                }
            }
        }
        return instance;
    }

    /**
     * Start broadcasting sound data.
     *
     * @param wifiName         WiFi name
     * @param wifiPassword     WiFi password
     * @param aiId        The account ID
     * @param aiIdPassword The account token
     * @throws IOException if an encoded audio file can't be loaded
     */
    public void startSoundBroadcast(String wifiName, String wifiPassword, String aiId, String aiIdPassword) throws IOException {
        SoundLogger.log("#Broadcast_SOUND#", "startEncodeAndPlayAudio");
        byte[] messageBytes = getMessageData(wifiName, wifiPassword, aiId, aiIdPassword);
        // Truncates the 200-byte buffer to the length stored in its first byte, which counts the
        // header, the fields and both checksum bytes. Each chunk must be 30 bytes or fewer so it
        // fits after the two frame header bytes.
        byte[][] sixbitBytes = ByteChunker.split(Arrays.copyOf(messageBytes, messageBytes[0]), 30);
        File[] encodeAudioFile = new File[sixbitBytes.length];
        int size = sixbitBytes.length;
        for (int i = 0; i < size; i++) {
            byte[] encodeContent = new byte[32];
            // Only the last frame gets a filled tail. For example, a 10-byte final chunk sets
            // positions 10 to 31 to j*2 (position 31 becomes 62). The copy below then overwrites
            // positions 2 to 11 with data, leaving the pattern from position 12 on.
            if (i == size - 1) {
                for (int j = sixbitBytes[i].length; j < encodeContent.length; j++) {
                    encodeContent[j] = (byte) (j << 1);
                }
            }
            // Frame header: the total number of frames, then this frame's 1-based position, so the
            // frames can be counted and ordered.
            encodeContent[0] = (byte) sixbitBytes.length;
            encodeContent[1] = (byte) (i + 1);
            System.arraycopy(sixbitBytes[i], 0, encodeContent, 2, sixbitBytes[i].length);
            // File names are fixed per position, so each broadcast overwrites the files of the
            // previous one in the cache directory.
            String tmpPlayerFile = "encoded_" + (i + 1) + ".wav";
            File audioFile = writeWavFile(encodeContent, tmpPlayerFile);
            encodeAudioFile[i] = audioFile;
        }

        players = new MediaPlayer[encodeAudioFile.length];
        SoundLogger.log("#Broadcast_SOUND#", "audioFiles.length is " + encodeAudioFile.length);
        for (int index = 0; index < players.length; index++) {
            // A frame whose audio could not be generated leaves a null slot with no player.
            if (encodeAudioFile[index] != null) {
                players[index] = new MediaPlayer();
                players[index].setDataSource(encodeAudioFile[index].getAbsolutePath());
                players[index].prepare();
                final int i = index;
                // Each listener starts the next clip after a 1.5 s pause and wraps from the last
                // clip back to the first, so playback never ends on its own. With three clips the
                // order is 1, 2, 3, 1, …; a single clip replays itself.
                players[index].setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    int playCount = 0;

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // stopSoundBroadcast sets players to null, so a completion that arrives
                        // after stop does nothing.
                        if (null != players && players.length > 0) {
                            playCount++;
                            SoundLogger.log("#Broadcast_SOUND#", "playCount is " + playCount);
                            try {
                                // pause between clips before playing the next one
                                Thread.sleep(1500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            int index = (i + 1) % players.length;
                            players[index].seekTo(0);
                            players[index].start();
                        }
                    }
                });
            }
        }

        if (null != players && players.length > 0) {
            // Both volumes are read before any change so the stop methods can restore them.
            savedVoiceVolume = AudioVolumeManager.getInstance(context).getVolume(AudioManager.STREAM_MUSIC);
            savedMusicVolume = AudioVolumeManager.getInstance(context).getVolume(AudioManager.STREAM_RING);
            AudioVolumeManager.getInstance(context).setVolume(AudioManager.STREAM_MUSIC, 0.3f);
            if (players[0] != null) {
                players[0].start();
            }

            //启动背景音乐
            playBackgroundMusic();
        }
    }

    /**
     * Stop broadcasting the sound data.
     */

    public void stopSoundBroadcast() {
        // If media players exist, restore adjusted the volume and stop media playback.
        if (null != players && players.length > 0) {
            if (savedVoiceVolume != -1) {
                AudioVolumeManager.getInstance(context).setVolume(AudioManager.STREAM_MUSIC, savedVoiceVolume);
            }

            // Errors from each player, including an empty slot, are swallowed so the remaining
            // players are still released.
            for (MediaPlayer player : players) {
                try {
                    player.stop();
                    player.release();
                } catch (Throwable t) {

                }
            }
            // Clearing the array also stops the completion listeners from chaining to the next
            // clip.
            players = null;
        }

        stopBackgroundMusic();
    }

    /**
     * Play the background music.
     */
    public void playBackgroundMusic() {
        // Replaces the field on each call. The music loops on the ring stream at a raised volume
        // until stopBackgroundMusic runs.
        musicPlayer = new MediaPlayer();
        musicPlayer.setLooping(true);
        musicPlayer.setAudioStreamType(AudioManager.STREAM_RING);
        AudioVolumeManager.getInstance(context).setVolume(AudioManager.STREAM_RING, 0.7f);

        try {
            //加载素材
            musicPlayer.setDataSource("https://cdn.example/x1app/sound_music/musicfile.wav");
            // 异步的方式装载流媒体文件
            musicPlayer.prepareAsync();
            musicPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    try {
                        // The field is checked again because stopBackgroundMusic may have released
                        // and cleared the player before preparation finished.
                        if (musicPlayer != null) {
                            musicPlayer.start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stop playing the background music.
     */
    private void stopBackgroundMusic() {
        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer.release();
            musicPlayer = null;
        }

        if (savedMusicVolume != -1) {
            AudioVolumeManager.getInstance(context).setVolume(AudioManager.STREAM_RING, savedMusicVolume);
        }
    }

    /**
     * Native encoder that turns the data into an audio file.
     * @param fileName The path of the audio file to write.
     * @param content The data to encode.
     * @return return 0 if successful.
     */
    private native int genAudio(String fileName, byte[] content);

    /**
     * Write the audio file.
     * @param payloadData The data to be broadcast.
     * @param name The file name.
     * @return If the process succeeds, return a File instance; else, return null.
     */
    private File writeWavFile(byte[] payloadData, String name) {
        File file = null;
        try {
            file = new File(cacheDir, name);
            // Any result other than 0, or an Error such as a missing native library, yields null.
            int result = genAudio(file.getAbsolutePath(), payloadData);
            SoundLogger.log("#Broadcast_SOUND#", "genAudio " + file + " + result:" + result);
            if (result != 0) {
                file = null;
            }
        } catch (Error e) {
            e.printStackTrace();
            file = null;
        }
        return file;
    }

    /**
     * Layout: a length byte, a flag byte, one length byte per field (the Wi-Fi name length only
     * when a name is given), the field bytes in order, then two checksum bytes. Only the Wi-Fi
     * name passes through encodeSixBit; the other fields are raw UTF-8. A length over the limit
     * throws IllegalArgumentException; any other exception is printed and the partly filled buffer
     * is returned. Example: name "ab", an 8-byte password, a 4-byte id and a 6-byte token give
     * 8+2+8+4+6 = 28.
     */
    private byte[] getMessageData(String wifiName, String encryptedWifiPassword,
                                  String aliID, String aliIDPassword) {
        byte[] data = new byte[MAX_DATA_LENGTH];
        try {
            byte[] encodedWifiPassword = encryptedWifiPassword.getBytes("UTF-8");
            byte[] encodedaAiId = aliID.getBytes("UTF-8");
            byte[] encodedaAiIdPassword = aliIDPassword.getBytes("UTF-8");
            int index = 0;

            if (wifiName != null && wifiName.length() > 0) {
                byte[] encodedWifiName = encodeSixBit(wifiName.getBytes("UTF-8"));
                // six header bytes plus two checksum bytes
                int messageLength = 8 + encodedWifiName.length +
                        encodedWifiPassword.length + encodedaAiId.length +
                        encodedaAiIdPassword.length;
                checkMessageLength(messageLength, messageLength, data.length);
                data[index++] = (byte) messageLength;

                data[index++] = getFirstDataByte(true);
                data[index++] = (byte) encodedWifiName.length;
                data[index++] = (byte) encodedWifiPassword.length;
                data[index++] = (byte) encodedaAiId.length;
                data[index++] = (byte) encodedaAiIdPassword.length;
                for (int i = 0; i < encodedWifiName.length; i++) {
                    data[index++] = encodedWifiName[i];
                }
                for (int i = 0; i < encodedWifiPassword.length; i++) {
                    data[index++] = encodedWifiPassword[i];
                }
                for (int i = 0; i < encodedaAiId.length; i++) {
                    data[index++] = encodedaAiId[i];
                }
                for (int i = 0; i < encodedaAiIdPassword.length; i++) {
                    data[index++] = encodedaAiIdPassword[i];
                }
            } else {
                // Without a name there are only five header bytes, so the fixed part is 7 instead
                // of 8.
                int messageLength = 7 + encodedWifiPassword.length + encodedaAiId.length
                        + encodedaAiIdPassword.length;
                checkMessageLength(messageLength, messageLength, data.length);
                data[index++] = (byte) messageLength;
                data[index++] = getFirstDataByte(false);
                data[index++] = (byte) encodedWifiPassword.length;
                data[index++] = (byte) encodedaAiId.length;
                data[index++] = (byte) encodedaAiIdPassword.length;
                for (int i = 0; i < encodedWifiPassword.length; i++) {
                    data[index++] = encodedWifiPassword[i];
                }
                for (int i = 0; i < encodedaAiId.length; i++) {
                    data[index++] = encodedaAiId[i];
                }
                for (int i = 0; i < encodedaAiIdPassword.length; i++) {
                    data[index++] = encodedaAiIdPassword[i];
                }
            }

            // Sums the unsigned value of every byte written so far and splits the sum into two
            // 7-bit halves. For example, a sum of 300 gives 2 (300 >> 7) and 44 (300 & 127).
            int checkSum = 0;
            for (int i = 0; i < index; i++) {
                checkSum += (data[i] & 255);
            }
            data[index++] = (byte) (checkSum >> 7 & 127);
            data[index] = (byte) (checkSum & 127);
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * lengthField must fit a positive signed byte, because it is stored as one and later used as
     * an array length. totalLength must fit the buffer.
     */
    private static void checkMessageLength(int lengthField, int totalLength, int capacity) {
        if (lengthField > Byte.MAX_VALUE || totalLength > capacity) {
            throw new IllegalArgumentException("Message data too long: " + totalLength);
        }
    }

    /**
     * Printable ASCII (32 to 126) is returned unchanged. Other input has its bits spread
     * least-significant first and regrouped into 6-bit values, ceil(8n/6) of them. For example,
     * one byte gives 8 bits and (8+5)/6 = 2 values; the second holds bits 6 and 7 plus four zero
     * bits. Null or empty input returns null.
     */
    private byte[] encodeSixBit(byte[] data) {
        if (null == data || data.length == 0) {
            return null;
        }

        boolean isPrintable = isPrintable(data);
        byte[] sevenB = null;
        if (isPrintable) {
            needs6bEncoding = false;
            sevenB = new byte[data.length];
            for (int i = 0; i < data.length; i++) {
                sevenB[i] = data[i];
            }
        } else {
            needs6bEncoding = true;
            // The seven extra zero slots let the last 6-bit group read past the final real bit
            // without going out of bounds.
            byte[] eightB = new byte[(data.length << 3) + 7];
            int index = 0;
            for (int i = 0; i < data.length; i++) {
                eightB[index++] = (byte) (data[i] >> 0 & 1);
                eightB[index++] = (byte) (data[i] >> 1 & 1);
                eightB[index++] = (byte) (data[i] >> 2 & 1);
                eightB[index++] = (byte) (data[i] >> 3 & 1);
                eightB[index++] = (byte) (data[i] >> 4 & 1);
                eightB[index++] = (byte) (data[i] >> 5 & 1);
                eightB[index++] = (byte) (data[i] >> 6 & 1);
                eightB[index++] = (byte) (data[i] >> 7 & 1);
            }

            int length = ((data.length << 3) + 5) / 6;
            sevenB = new byte[length];
            for (int i = 0; i < sevenB.length; i++) {
                int k = i * 6;
                sevenB[i] = (byte) (eightB[k + 0] << 0 | eightB[k + 1] << 1 |
                        eightB[k + 2] << 2 | eightB[k + 3] << 3 | eightB[k + 4] << 4 |eightB[k + 5] << 5);
            }
        }
        return sevenB;
    }

    /**
     * Bit 0 marks that a Wi-Fi name is present, and the bit with value 32 marks that the name is
     * six-bit encoded.
     */
    private byte getFirstDataByte(boolean hasWifiName) {
        byte firstData = new Byte((byte) 0);
        if (hasWifiName) {
            firstData = (byte) (firstData | 1);
        }
        if (needs6bEncoding) {
            firstData = (byte) (firstData | 32);
        }
        return firstData;
    }

    /**
     * Null or empty input counts as printable.
     */
    private boolean isPrintable(byte[] data) {
        if (null != data && data.length != 0) {
            for (int i = 0; i < data.length; i++) {
                int byteData = data[i] & 255;
                if (byteData < 32 || byteData > 126) {
                    return false;
                }
            }
            return true;
        } else {
            return true;
        }
    }

}
