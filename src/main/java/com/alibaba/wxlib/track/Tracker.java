/*
 * Records timed sessions, each a JSON object with a name, start time, duration and a list of timed
 * steps, and writes them as JSON lines to a per-process dump file. enable opens that file on a
 * dedicated HandlerThread and sets enableDump only afterwards, so every other call does nothing
 * until that posted job has run. Sessions and steps store their start time in "consume" and
 * overwrite it with the elapsed milliseconds when they end. endSession schedules dump, which
 * writes out and removes every session in the map 5 seconds after the last schedule.
 */
package com.alibaba.wxlib.track;

import android.app.Application;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.util.SysUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记录流程的耗时和结构状况。
 *
 */
public class Tracker {
    public static final String TAG = "Tracker";
    /**
     * Keyed by session id; a concurrent map is used because the Tracker thread removes entries
     * while other threads may add them.
     */
    static Map<String, JSONObject> sSessionMap = new ConcurrentHashMap<String, JSONObject>();
    static volatile int count = 0;
    static long lastSavedTime = 0;
    static Timer timer = null;
    static volatile TimerTask task = null;
    private static Handler handler;
    /**
     * A single shared formatter; SimpleDateFormat is not thread-safe, so startSession formats
     * under its monitor.
     */
    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
    static PrintWriter writer = null;
    static boolean enableDump = false;
    static private HandlerThread thread = new HandlerThread("Tracker-Thread");

    public static void enable(final Application app) {
        if(app==null){
            WxLog.w(TAG, "enable failed cos app = null.");
            return;
        }
        // Starting the thread a second time throws, and that is swallowed here, so repeated enable
        // calls reuse the running thread.
        try{
            thread.start();
        }catch(Throwable e){
            //HandlerThread 已经开启
        }
        // A new Handler is created on each enable call, but all of them share the one looper, so
        // posted work stays ordered on the Tracker thread.
        handler = new Handler(thread.getLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                String storageState = Environment.getExternalStorageState();
                // Without mounted external storage no file is opened and enableDump stays false,
                // so tracking remains off.
                if (storageState == null || !storageState.equals(Environment.MEDIA_MOUNTED)) {
                    return;
                }
                String dirPath = StorageConstant.getDebugLogcatPath();

                File fileDir = new File(dirPath);
                if(!fileDir.exists()){
                    fileDir.mkdirs();
                }

                String processName = SysUtil.getCurProcessName(app);

                File file = new File(dirPath+processName+".dump");
                File fileTmp = new File(dirPath+processName+".dump.tmp");

                // The previous run's dump is moved to the .tmp name before a new file is created
                // in its place.
                if(file.exists()){
                    file.renameTo(fileTmp);// rename file
                }

                try {
                    if (writer != null) {
                        writer.close();
                    }
                    // Auto-flush is on, so each println reaches the file without an explicit
                    // flush. If opening fails, the exception is printed and enableDump is still
                    // set below.
                    writer = new PrintWriter(new FileOutputStream(file), true);
                    writer.println("pid:" + android.os.Process.myPid());
                    writer.println("hardware info:");
                    writer.println("  model:" + android.os.Build.MODEL);
                    writer.println("  cpuinfo:" + android.os.Build.CPU_ABI);
                    writer.println("  sdk:" + android.os.Build.VERSION.SDK_INT);
                    writer.println("  release:" + android.os.Build.VERSION.RELEASE);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                enableDump =  true;
            }
        });

    }

    /**
     * 开始一次会话。一次会话表示一次及关联的完整操作。
     * <p>
     * 新建会话（同名会话会被覆盖），并返回会话的key
     * 
     * @param sessionId
     * @return sessionKey
     */
    public static String startSession(String sessionId) {
        // Returns "" while disabled or on a JSON error. The returned key is simply sessionId, and
        // starting the same id again replaces the earlier session together with its steps.
        if(!enableDump){
            return "";
        }
        WxLog.d(TAG, "startSession:"+sessionId);
        JSONObject session = new JSONObject();
        try {
            session.put("name", sessionId);
            String time;
            synchronized (simpleDateFormat) {
                time = simpleDateFormat.format(new Date(System.currentTimeMillis()));
            }
            session.put("time", time);
            // Start time in epoch milliseconds, replaced by the duration when endSession runs.
            session.put("consume", System.currentTimeMillis());
            session.put("steps", new JSONArray());
            sSessionMap.put(sessionId, session);
        } catch (JSONException e) {
            WxLog.w(TAG, "startSession error.", e);
            return "";
        }

        return sessionId;
    }

    /**
     * 结束会话
     * 
     * @param sessionKey 调用{@link #startSession(String)}返回的值
     */
    public static void endSession(String sessionKey, int result) {
        if(!enableDump){
            return;
        }
        WxLog.d(TAG, "endSession:"+sessionKey);
        JSONObject session = sSessionMap.get(sessionKey);
        if(session==null){
            WxLog.w(TAG, "endSession,can't find sessionId");
            return ;
        }
        try {
            // A start time in epoch milliseconds is far above 1000000, while a stored duration is
            // below it whenever the session lasted under 1000000 ms, about 16.7 minutes.
            long startTime = session.getLong("consume");
            if (startTime < 1000000l) {
                //consume已是耗时而非开始时间，说明会话已结束
                return;
            }
            session.put("consume", System.currentTimeMillis() - startTime);
            session.put("result", result);
        } catch (JSONException e) {
            WxLog.w(TAG, "endSession error.", e);
        }
        // Reached even after a JSON error, but not for a session that had already ended; each such
        // call pushes the dump 5 seconds further out.
        dump();
    }

    /**
     * 开始一个步骤，步骤可以在一个会话中有多次。
     */
    public static Object beginStep(String sessionKey, String stepName) {
        // Returns the step JSONObject itself as the handle for endStep, or null when disabled,
        // when the session is unknown or on a JSON error. Steps are appended in call order, and
        // any number may be open at once.
        if(!enableDump){
            return null;
        }
        JSONObject session = sSessionMap.get(sessionKey);
        if(session==null){
            WxLog.w(TAG, "beginStep, can't find sessinId");
            return null;
        }
        JSONArray steps;
        try {
            steps = session.getJSONArray("steps");

            JSONObject step = new JSONObject();
            step.put("name", stepName);
            step.put("consume", System.currentTimeMillis());
            steps.put(step);
            return step;
        } catch (JSONException e) {
            WxLog.w(TAG, "beginStep error.", e);
        }
        return null;
    }

    /**
     * 结束 {@link #beginStep(String, String)} 对应的步骤
     * 
     * @param stepObj {@link #beginStep(String, String)} 返回的值
     */
    public static void endStep(Object stepObj, int result,String sessionKey) {
        if(!enableDump){
            return ;
        }
        // sessionKey is only checked for presence; the step is updated directly through stepObj,
        // which must be a handle returned by beginStep. endStep never schedules a dump.
        JSONObject session = sSessionMap.get(sessionKey);
        if(session==null || stepObj ==null){
            WxLog.w(TAG, "endStep, can't find sessinId");
            return ;
        }
        if(!(stepObj instanceof JSONObject)){
            WxLog.w(TAG, "endStep, can't find stepObj");
            return ;
        }
        JSONObject step = (JSONObject) stepObj;
        try {
            long startTime = step.getLong("consume");

            step.put("consume", System.currentTimeMillis() - startTime);
            step.put("result", result);
        } catch (JSONException e) {
            WxLog.w(TAG, "endStep error", e);
        }
    }

    private static void dump() {
        // handler is non-null here because enableDump is set only from a job posted through it.
        if(!enableDump){
            return;
        }
        long currentTime = System.currentTimeMillis();
        int sessionSize = sSessionMap.size();
        // The task is built on the first dump and reused for every later schedule.
        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    WxLog.d(TAG, "start dump task. size:" + sSessionMap.size());
                    Collection<JSONObject> sessions = sSessionMap.values();
                    // An empty map ends the run without writing anything.
                    if(sessions.size() == 0){
                    	timer = null;    
                        return;
                    }
                    try{
                        Iterator<JSONObject> iterator = sessions.iterator();
                        for(;iterator.hasNext();){
                            JSONObject next = iterator.next();
                            // When no writer is open, sessions are still removed, just not
                            // written.
                            if(writer!=null){
                                writer.println(next.toString());
                                WxLog.d(TAG, next.toString());
                            }
                            iterator.remove();
                        }
                    }catch(ConcurrentModificationException e){
                        WxLog.w(TAG, "dump interrupted, remaining sessions kept.", e);
                    }
                    // Every session written above, including ones still open, has been removed, so
                    // later beginStep/endSession calls for them find nothing.
                    WxLog.d(TAG, "dump completed, sSessionMap.size=" + sSessionMap.size());
                    timer = null;
                }
            };

        }
        WxLog.d(TAG, "call dump task.");
        // Removing before reposting debounces the dump: several endSession calls within 5 seconds
        // give one dump, run 5000 ms after the last of them.
        handler.removeCallbacks(task);
        handler.postDelayed(task, 5 * 1000);
    }

}
