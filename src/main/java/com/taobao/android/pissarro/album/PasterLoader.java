/*
 * Reads a JSON catalog file into PasterGroup objects on the thread pool and delivers them on the
 * main thread. A single shared loader serves all callers. read does the parsing and returns an
 * empty list for a missing file, an I/O error or bad JSON. The callback therefore gets a list in
 * those cases rather than null.
 */
package com.taobao.android.pissarro.album;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.taobao.android.pissarro.album.entities.PasterGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads the sticker catalog that Config.getPasterConfig names: a JSON file holding an array of
 * groups, each {"name": "...", "pasters": ["image file", ...]}. Read off the main thread; the
 * callback gets the groups on the main thread, none when no catalog is set or it can't be read.
 */
public class PasterLoader {

    private static final String TAG = "PasterLoader";

    private static PasterLoader sInstance;

    private final Context mContext;

    public interface Callback {
        void onLoaded(List<PasterGroup> list);
    }

    private PasterLoader(Context context) {
        // Keeps the application context, so the singleton holds on to no activity.
        mContext = context.getApplicationContext();
    }

    /**
     * synchronized, so two first calls still create only one loader; later calls ignore the
     * context they pass.
     */
    public static synchronized PasterLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PasterLoader(context);
        }
        return sInstance;
    }

    public void load(final String pasterConfig, final Callback callback) {
        new AsyncTask<Void, Void, List<PasterGroup>>() {
            @Override
            protected List<PasterGroup> doInBackground(Void... voids) {
                return read(pasterConfig);
            }

            @Override
            protected void onPostExecute(List<PasterGroup> groups) {
                // A null callback just drops the result.
                if (callback != null) {
                    callback.onLoaded(groups);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    static List<PasterGroup> read(String pasterConfig) {
        // With no path, or a path that is not a regular file, it returns an empty list without
        // opening anything.
        if (pasterConfig == null || !new File(pasterConfig).isFile()) {
            return Collections.emptyList();
        }
        try (InputStream in = new FileInputStream(pasterConfig)) {
            // The buffer is sized by the file's length. The loop is needed because one read may
            // return fewer bytes than asked.
            byte[] bytes = new byte[(int) new File(pasterConfig).length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                // If the stream ends early, for example because the file shrank, it stops and
                // parses what was read.
                if (n < 0) {
                    break;
                }
                read += n;
            }
            // Only the bytes actually read are decoded, as UTF-8.
            JSONArray array = new JSONArray(new String(bytes, 0, read, "UTF-8"));
            List<PasterGroup> groups = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // An element that is not an object throws JSONException, which empties the whole
                // catalog.
                JSONObject group = array.getJSONObject(i);
                // A group without "pasters" keeps an empty list; a missing name becomes the empty
                // string through optString.
                JSONArray pasters = group.optJSONArray("pasters");
                List<String> files = new ArrayList<>();
                for (int j = 0; pasters != null && j < pasters.length(); j++) {
                    files.add(pasters.getString(j));
                }
                groups.add(new PasterGroup(group.optString("name"), files));
            }
            return groups;
        } catch (IOException | JSONException e) {
            Log.w(TAG, "sticker catalog unreadable: " + pasterConfig, e);
            return Collections.emptyList();
        }
    }
}
