/*
 * Keeps recorded voice clips in one directory under the app's external cache and converts between
 * a clip's file name and a numeric voice id. createTempVoiceFile makes a new .amr file and then
 * prunes the directory on a background thread. getVoiceId turns a file name into an id, and
 * getFileUriById turns an id back into a full path. getFileUriById returns "" when the id is
 * empty, malformed or would resolve outside the directory. Every path comes from getDirPath, so
 * the methods give null or "" when the external cache is unavailable.
 */
package com.taobao.wopc.foundation.wvplugin.founction.audio;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class VoiceFileManager {

    public static String getFileUriById(Context context, String voiceId) {
        if (TextUtils.isEmpty(voiceId)) {
            return "";
        }

        String dirPath = getDirPath(context);
        if (dirPath == null) {
            return "";
        }
        // A piece that is not a decimal number makes parseInt throw NumberFormatException here,
        // and this method then returns "".
        String name;
        try {
            // Example: "973A983A" splits into "97" and "98", which decode to the name "ab".
            name = ascii2Name(voiceId);
        } catch (NumberFormatException e) {
            return "";
        }
        // A decoded name may contain separators or "..". A name such as "../x" resolves outside
        // the directory and is rejected.
        if (!isInsideDir(dirPath, name)) {
            return "";
        }
        return dirPath + File.separator + name;
    }

    private static boolean isInsideDir(String dirPath, String name) {
        try {
            // Canonical paths resolve ".." and links. Only a file whose direct parent is the voice
            // directory itself passes, so a name inside a subdirectory fails as well.
            File parent = new File(dirPath, name).getCanonicalFile().getParentFile();
            return parent != null && parent.equals(new File(dirPath).getCanonicalFile());
        } catch (IOException e) {
            return false;
        }
    }

    public static File createTempVoiceFile(Context context) {
        String dirPath = getDirPath(context);
        if (dirPath == null) {
            return null;
        }
        File voiceFile = null;
        File dirFIle = new File(dirPath);
        // If mkdirs fails, createTempFile throws IOException; that is logged and the method
        // returns null.
        if (!dirFIle.exists()) {
            dirFIle.mkdirs();
        }
        try {
            // createTempFile inserts a generated part between "VOICE" and ".amr", so each
            // recording gets a distinct name.
            voiceFile = File.createTempFile("VOICE", ".amr", dirFIle);
        } catch (IOException e) {
            Log.e("", "", e);
        }
        if (voiceFile != null) {
            // Passing the new file's name makes the cleanup skip the file just created.
            clearFilesExclude(context, voiceFile.getName());
        }
        return voiceFile;
    }

    public static String getVoiceId(File voiceFile) {
        return name2Ascii(voiceFile.getName());
    }

    //名字转ASCII码
    private static String name2Ascii(String voiceId) {
        // Each char becomes its decimal code followed by "3A", so "ab" becomes "973A983A". Decimal
        // digits never contain 'A', so the separator cannot occur inside a code, and ascii2Name
        // can split on it unambiguously.
        char[] chars = voiceId.toCharArray();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < chars.length; i++) {
            sb.append((int) chars[i]);
            sb.append("3A");
        }
        return sb.toString();
    }

    private static String ascii2Name(String id) {
        // split drops trailing empty strings, so the final "3A" adds no piece. An empty piece in
        // the middle or at the start, as in "973A3A98", reaches parseInt("") and throws
        // NumberFormatException.
        String[] ascs = id.split("3A");
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < ascs.length; i++) {
            // The cast keeps only the low 16 bits, so a number above 65535 wraps to a different
            // char.
            sb.append((char) Integer.parseInt(ascs[i]));
        }
        return sb.toString();
    }

    private static String getDirPath(Context context) {
        String dirPath = null;
        File rootDir = context.getExternalCacheDir();
        // dirPath stays null when the external cache is missing or does not exist yet.
        if (rootDir != null && rootDir.exists()) {
            dirPath = rootDir.getAbsolutePath() + File.separator + "YIYyMnTYUGkjhgbNV";
        }
        return dirPath;
    }

    private static void clearFilesExclude(Context context, final String filePath) {
        final String dirPath = getDirPath(context);
        // The serial executor runs cleanups from successive recordings one at a time, in the order
        // they were started.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                if (!TextUtils.isEmpty(dirPath)) {
                    File dirFIle = new File(dirPath);
                    if (dirFIle.exists()) {
                        double totalSize = 0;
                        File[] files = dirFIle.listFiles();
                        // With more than 30 entries, everything except the current file is deleted
                        // regardless of size. Otherwise the same set is deleted only when the
                        // sizes sum to more than 10,485,760 bytes.
                        if (files.length > 30) {
                            for (File f : files) {
                                if (!filePath.equals(f.getName())) {
                                    f.delete();
                                }
                            }
                        } else {
                            for (File f : files) {
                                totalSize += f.length();
                            }

                            //如果文件占用的空间大于10MB，就清空所有
                            if (totalSize > 1024 * 1024 * 10) {
                                for (File f : files) {
                                    if (!filePath.equals(f.getName())) {
                                        f.delete();
                                    }
                                }
                            }
                        }
                    }
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }
}
