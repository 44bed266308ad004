/*
 * Shows the lines of a LOG file from the app cache directory in a scrolling list, drawing lines
 * that look like errors in red. onCreateView inflates the list and starts generateResult, which
 * reads the file off the main thread. When the read finishes, the lines are appended to the shared
 * result list and the adapter is told to redraw. The adapter reads result for both row count and
 * row text, so the list stays empty until the background read completes.
 */
package com.alibaba.triver.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.ariver.commonability.file.i;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.taobao.htao.android.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tb.ComponentRegistry;

public class LogcatViewerFragment extends Fragment {

    private static final String TAG = "LogcatViewerFragment";
    /**
     * Backs the adapter, and is touched only on the main thread: in showResult, called from
     * onPostExecute, and in the adapter callbacks.
     */
    private List<String> result = new ArrayList<>();

    static {
        ComponentRegistry.register(-1547529634);
    }

    /**
     * The arguments Bundle is empty; the fragment takes no parameters.
     */
    public static LogcatViewerFragment newInstance() {
        LogcatViewerFragment fragment = new LogcatViewerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.triver_fragment_logcat_viewer, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The read starts before the adapter is attached, but it finishes asynchronously, so rows
        // appear later through notifyDataSetChanged in showResult.
        generateResult();

        // adapter is set by a field initializer, so it already exists when onCreateView runs.
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        return view;
    }

    @SuppressLint("StaticFieldLeak")
    private void generateResult() {
        // Runs on the thread pool executor instead of the default serial executor, so it does not
        // wait behind other AsyncTasks.
        new AsyncTask<Object, Object, List<String>>() {
            @Override
            protected List<String> doInBackground(Object[] objects) {
                // Reads the current app's LOG file from the cache directory line by line
                File appPath = new File(getContext().getCacheDir() + File.separator + i.a("currentApp"));
                File logPath = new File(appPath, "LOG");
                List<String> lines = new ArrayList<>();
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new FileReader(logPath));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        lines.add(line);
                    }
                } catch (FileNotFoundException e) {
                    RVLogger.w(Log.getStackTraceString(e));
                } catch (IOException e) {
                    RVLogger.w(Log.getStackTraceString(e));
                } finally {
                    // reader stays null when the FileReader constructor throws, so close is
                    // attempted only for a file that was opened.
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            RVLogger.w(Log.getStackTraceString(e));
                        }
                    }
                }
                // This returns a separate list; onPostExecute appends it to the one the adapter
                // reads on the main thread.
                return lines;
            }

            @Override
            protected void onPostExecute(List<String> list) {
                showResult(list);
            }

            // Runs on the main thread, since onPostExecute calls it, which is where the adapter
            // reads result.
            protected void showResult(List<String> list) {
                result.addAll(list);
                adapter.notifyDataSetChanged();
                super.onPostExecute(list);
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Uses the shared analyzer item layout but shows only its sub_content text; the content and
     * status views are hidden at construction.
     */
    static class LogItemHolder extends RecyclerView.ViewHolder {

        public TextView contentText;
        public TextView subContentText;
        public ImageView statusIcon;

        static {
            ComponentRegistry.register(-833454289);
        }

        public LogItemHolder(View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.content);
            statusIcon = itemView.findViewById(R.id.status);
            statusIcon.setVisibility(View.GONE);
            subContentText = itemView.findViewById(R.id.sub_content);
            contentText.setVisibility(View.GONE);
        }
    }
    /**
     * Holds no state of its own; each row is one entry of the fragment's result list.
     */
    RecyclerView.Adapter adapter = new RecyclerView.Adapter() {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return inflateItem(parent, viewType);
        }

        public @NonNull LogItemHolder inflateItem(@NonNull ViewGroup parent, int viewType) {
            Context context = getContext();
            View view = LayoutInflater.from(context).inflate(R.layout.triver_analyzer_item, parent, false);
            return new LogItemHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((LogItemHolder)holder, position);
        }

        public void bindItem(@NonNull LogItemHolder holder, int position) {
            String log = result.get(position);
            // The match is case-insensitive, so a line such as "Request FAILED" or "ErrorCode=5"
            // turns red.
            if (log.toLowerCase().contains("error") || log.toLowerCase().contains("fail") || log.toLowerCase().contains("crash")) {
                holder.subContentText.setTextColor(Color.RED);
            } else {
                // Setting white explicitly matters because holders are recycled; without it, a
                // holder reused after an error line would stay red.
                holder.subContentText.setTextColor(Color.WHITE);
            }
            holder.subContentText.setText(log);
        }

        @Override
        public int getItemCount() {
            return result.size();
        }
    };
}
