/*
 * Connects camera frames from the web core to an AR detector and sends the detector's output back
 * to the page. The constructor registers this object with ARBridgeManager as the frame listener
 * and starts a background HandlerThread. onARFrame copies each frame into one of two FrameSlots
 * and posts a FrameTask, which hands the frame to the detector on that thread. Results come back
 * through onResult and onInit: they either raise events on the WebViewHost mapped to the detector
 * or, in sync mode, finish the waiting slot's ARFrameCallback and free the slot. The slots' busy
 * flags, detector and syncMode are shared between the calling thread and the frame thread.
 */
package com.uc.sdk_glue;

import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;

import com.uc.core.rename.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.uc.webkit.ARBridgeManager;
import com.uc.webkit.ARFrameCallback;
import com.uc.webkit.ARFrameListener;
import com.uc.webkit.ARFrameResult;
import com.uc.webkit.WebViewHost;
import com.uc.webview.export.extension.ARManager;
import com.uc.webview.export.extension.IARDetector;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ARManagerImpl extends ARManager implements ARFrameListener {

    /**
     * Created on the first getSingleton call; each construction starts a thread and registers
     * itself through ARBridgeManager.setFrameListener.
     */
    private static ARManagerImpl instance = null;
    /**
     * Event type strings passed to WebViewHost.sendAREvent together with a string payload.
     */
    private static String sessionParamEvent = "SessionParam";
    private static String sessionParamFailEvent = "SessionParamFail";
    private static String sessionSetCamRetEvent = "SessionSetCamRet";
    private static String detectorResultEvent = "DetectorResult";
    private static String detectorInitResultEvent = "DetectorInitResult";
    private static String allDetectorMetadataEvent = "AllDetectorMetadata";
    private static String detectorMetadataEvent = "DetectorMetadata";
    private static String detectorFailEvent = "DetectorFail";
    private static String detectorReleaseEvent = "DetectorRelease";
    private static String detectorVersionEvent = "DetectorVersion";
    
    /**
     * findCallback searches this host-to-detector map backwards, from detector to host, to decide
     * where detector events go.
     */
    private Map<WebViewHost, IARDetector> detectorMap = null;
    /**
     * Registrations keyed by name; registering the same name again replaces the earlier entry.
     */
    private Map<String, DetectorEntry> entryMap = null;
    private IARDetector detector = null;
    /**
     * When true, a slot stays busy after the detector receives its frame until onResult completes
     * its callback, and onARFrame returns true. When false, results go out as DetectorResult
     * events instead.
     */
    private boolean syncMode = false;

    private Long frameTimestamp = Long.valueOf(0);

    private Method syncMethod = null;
    /**
     * Handler bound to frameThread; every detector.setARSessionFrame call made for onARFrame runs
     * on that thread, not the caller's.
     */
    private Handler frameHandler = null;
    private HandlerThread frameThread = null;
    private int sessionState = 0;

    private int errorCount = 0;
    private int frameCount = 0;
    private int imageFormat = 0;
    private int rotationHint = 0;
    /**
     * Set by the updateCameraParameters function call and cleared on sessionStop, but only when
     * webCallback is present.
     */
    private String cameraParameters = null;

    private ARFrameCallback frameCallback = null;
    private boolean sessionRunning = false;

    private boolean initialized = false;
    private boolean stopped = false;
    
    /**
     * Host that receives the session events from onFuncCall; while it is null those calls only
     * update fields.
     */
    private WebViewHost webCallback = null;

    private FrameBuffers frameBuffers = null;

    /**
     * Filled by reflection in buildDetectorInfo; an empty name or a null clazz means invoke drops
     * the registration.
     */
    final class DetectorInfo {
        public String name = "";
        public Class<?> clazz = null;
        public HashMap<String, String> metadata = null;
        public Object validCallback = null;
    }

    /**
     * Stored registration. registerARDetector and invoke function 2 fill detectorPath; invoke
     * function 3 fills clazz and validCallback instead.
     */
    final class DetectorEntry {
        public String detectorPath = null;
        public Class<?> clazz = null;
        public HashMap<String, String> metadata = null;
        public Object validCallback = null;
    }

    /**
     * busy is volatile because it is set and cleared on the frame thread and also read on the
     * threads that call onARFrame and onResult.
     */
    final class FrameSlot {
        public IARDetector.ARSessionFrame frame = null;
        public volatile boolean busy = false;
        public String label = null;
        /**
         * Callback from the onARFrame call that last filled this slot; in sync mode onResult
         * answers through it.
         */
        public ARFrameCallback frameCallback = null;

        public FrameSlot() {
            frame = new IARDetector.ARSessionFrame();
            busy = false;
        }
    }

    // Two frame slots; a slot stays busy while the detector works on its frame.
    final class FrameBuffers {
        /**
         * Along these paths at most one slot is busy at a time, because onARFrame posts only when
         * neither is. The second slot takes newly arriving frames while the first is with the
         * detector.
         */
        private int slotCount = 2;
        FrameSlot[] slots = null;
        Field frameIdField = null;
        Field imageRotationField = null;

        public FrameBuffers() {
            slots = new FrameSlot[slotCount];
            for (int i = 0; i < slotCount; i++) {
                slots[i] = new FrameSlot();
            }

            // frameId and imageRotation are set through reflection
            Field[] fields = new IARDetector.ARSessionFrame().getClass().getDeclaredFields();
            // getDeclaredFields lists only fields that ARSessionFrame declares itself, and
            // setAccessible allows non-public ones to be written. If either name is absent, its
            // Field stays null and that value is never set or read.
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                field.setAccessible(true);
                if (field.getName().equals("frameId")) {
                    frameIdField = field;
                }
                if (field.getName().equals("imageRotation")) {
                    imageRotationField = field;
                }
            }
        }

        /**
         * Picks the slot onResult is waiting on: slot 0 if it is busy, otherwise slot 1. With
         * neither busy it returns the idle slot 1, and onResult's busy check then skips it.
         */
        public final FrameSlot readySlot() {
            return slots[0].busy ? slots[0] : slots[1];
        }

        /**
         * Returns 0 when frameIdField is missing, when it holds a non-Integer, or when reflection
         * fails, so 0 can also mean the id is unknown.
         */
        public final int readFrameId(IARDetector.ARSessionFrame frame) {
            int result = 0;
            if (frameIdField != null) {
                try {
                    Object value = frameIdField.get(frame);
                    if (value instanceof Integer) {
                        result = Integer.parseInt(value.toString());
                    }
                } catch (IllegalAccessException e) {
                    ThrowableExtension.printStackTrace(e);
                } catch (IllegalArgumentException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            return result;
        }
    }

    final class FrameTask implements Runnable {
        private FrameSlot fs = null;

        public FrameTask(FrameSlot f) {
            fs = f;
        }

        /**
         * Runs on frameThread; busy is already true from onARFrame. Outside sync mode, or with no
         * detector, the slot is freed as soon as setARSessionFrame returns, so the next frame can
         * be posted. In sync mode only onResult frees it.
         */
        @Override
        public final void run() {
            fs.busy = true;
            if (detector != null) {
                detector.setARSessionFrame(fs.frame);
            }
            if (!syncMode || detector == null) {
                fs.busy = false;
            }
        }
    }

    /**
     * The maps exist before this object becomes the frame listener. The HandlerThread is started
     * before its looper is taken, since getLooper returns null for a thread that was never
     * started.
     */
    public ARManagerImpl() {
        entryMap = new HashMap<String, DetectorEntry>();
        detectorMap = new HashMap<WebViewHost, IARDetector>();
        ARBridgeManager.getInstance();
        ARBridgeManager.setFrameListener(this);

        frameThread = new HandlerThread("ARManagerSetFrameThread");
        frameThread.start();
        frameHandler = new Handler(frameThread.getLooper());

        frameBuffers = new FrameBuffers();
    }

    public static ARManager getSingleton() {
        if (instance == null) {
            instance = new ARManagerImpl();
        }
        return instance;
    }

    /**
     * Registers by path only, with no metadata or class.
     */
    @Override
    public void registerARDetector(String name, String detectorPath) {
        DetectorEntry entry = new DetectorEntry();
        entry.detectorPath = detectorPath;
        entryMap.put(name, entry);
    }

    /**
     * Same as onResult(result, false): in sync mode no DetectorResult event is sent, but a waiting
     * slot is still completed and freed.
     */
    @Override
    public void onResult(String arg0) {
        this.onResult(arg0, Boolean.valueOf(false));
    }

    /**
     * A non-Boolean second argument makes the call do nothing. In sync mode the flag decides only
     * whether the page also gets a DetectorResult event; the busy slot gets an ARFrameResult built
     * from its data, the result string and its frame id. Outside sync mode every result becomes an
     * event. With no detector, the ready slot is just freed.
     */
    @Override
    public void onResult(String arg0, Object arg1) {
        if (arg1 instanceof Boolean) {
            boolean close = ((Boolean) arg1).booleanValue();
            if (detector != null) {
                if (syncMode) {
                    if (close) {
                        WebViewHost webHost = findCallback(detector);
                        if (webHost != null) {
                            webHost.sendAREvent(detectorResultEvent, arg0);
                        }
                    }
                    FrameSlot fs = frameBuffers.readySlot();
                    if (fs.busy) {
                        ARFrameResult fcd = new ARFrameResult(
                                "syncFrame", fs.frame.data, arg0, frameBuffers.readFrameId(fs.frame));
                        // busy is cleared only after onFrameResult returns, so no new frame is
                        // posted to the detector while the callback runs.
                        fs.frameCallback.onFrameResult(fcd);
                        fs.busy = false;
                    }
                } else {
                    WebViewHost webHost = findCallback(detector);
                    if (webHost != null) {
                        webHost.sendAREvent(detectorResultEvent, arg0);
                    }
                }
            } else {
                FrameSlot fs = frameBuffers.readySlot();
                fs.busy = false;
            }
        }
    }

    /**
     * Linear scan for a host whose detector equals the given one. HashMap order is unspecified, so
     * if two hosts share a detector either may be returned. When nothing matches it returns null,
     * and callers then send nothing.
     */
    private WebViewHost findCallback(IARDetector detector) {
        for (Map.Entry<WebViewHost, IARDetector> entry : detectorMap.entrySet()) {
            IARDetector d = entry.getValue();
            if (d != null && d.equals(detector)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Sends the init code as text to the host mapped to the current detector; for example, 0 is
     * sent as "0".
     */
    @Override
    public void onInit(int arg0) {
        if (detector != null) {
            WebViewHost webHost = findCallback(detector);
            if (webHost != null) {
                webHost.sendAREvent(detectorInitResultEvent, String.valueOf(arg0));
            }
        }
    }

    /**
     * Unknown names are ignored. params is cast to String, so another type throws
     * ClassCastException. Success and error share the SessionSetCamRet event and differ only in
     * payload: "ok" versus the error text.
     */
    @Override
    public final void onFuncCall(String funcName, Object params) {
        if (funcName.equals("updateCameraParameters")) {
            cameraParameters = (String) params;
            if (webCallback != null) {
                webCallback.sendAREvent(sessionSetCamRetEvent, "ok");
            }
        } else if (funcName.equals("sessionStop")) {
            sessionRunning = false;
            if (webCallback != null) {
                cameraParameters = null;
            }
        } else if (funcName.equals("setCameraParametersError")) {
            String error = (String) params;
            if (webCallback != null) {
                webCallback.sendAREvent(sessionSetCamRetEvent, error);
            }
        }
    }

    /**
     * Returns false without copying when stopped or when there is no detector; otherwise returns
     * syncMode, even when the frame was dropped. Example: slot 0 is with the detector, so this
     * frame fills slot 1, the busy check sees slot 0, and nothing is posted; slot 1 is overwritten
     * by the next frame.
     */
    @Override
    public final boolean onARFrame(byte data[], int width, int height, int orientation,
            int rotation, int id, ARFrameCallback callback) {
        if (stopped || detector == null) {
            return false;
        }

        FrameSlot fs = frameBuffers.slots[0].busy ? frameBuffers.slots[1] : frameBuffers.slots[0];
        fs.frameCallback = callback;
        IARDetector.ARSessionFrame f = fs.frame;
        // The slot's array is reused while lengths match and replaced when they differ. For
        // example, two 1000-byte frames share one array, and a following 1200-byte frame gets a
        // new one.
        if (f.data == null || f.data.length != data.length) {
            f.data = new byte[data.length];
        }
        System.arraycopy(data, 0, f.data, 0, data.length);
        f.width = width;
        f.height = height;
        f.format = imageFormat;
        // orientation goes into the frame's rotation field, while the separate rotation argument
        // goes into imageRotation below.
        f.rotation = orientation;

        if (frameBuffers.frameIdField != null) {
            try {
                frameBuffers.frameIdField.set(f, Integer.valueOf(id));
            } catch (IllegalAccessException e) {
                ThrowableExtension.printStackTrace(e);
            } catch (IllegalArgumentException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        if (frameBuffers.imageRotationField != null) {
            try {
                frameBuffers.imageRotationField.set(f, Integer.valueOf(rotation));
            } catch (IllegalAccessException e) {
                ThrowableExtension.printStackTrace(e);
            } catch (IllegalArgumentException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        if (frameHandler != null) {
            boolean busy = frameBuffers.slots[0].busy || frameBuffers.slots[1].busy;
            if (!busy) {
                // Marked busy before posting, so a frame arriving before FrameTask runs sees the
                // busy slot and is not posted.
                fs.busy = true;
                frameHandler.post(new FrameTask(fs));
            }
        }
        return syncMode;
    }

    /**
     * Function 2 stores a path and metadata under the key in params[0]. Function 3 reads a
     * registration object by reflection. Any other number does nothing, and the result is always
     * null.
     */
    @Override
    public Object invoke(int function, Object[] params) {
        switch (function) {
            
            case 2: {
                String key = (String)params[0];
                String detectorPath = (String)params[1];
                // Unchecked cast: a third parameter that is not a HashMap throws
                // ClassCastException here.
                HashMap<String, String> metadata = (HashMap<String, String>)params[2];
                DetectorEntry entry = new DetectorEntry();
                entry.detectorPath = detectorPath;
                entry.metadata = metadata;
                entryMap.put(key, entry);
                break;
            }
            
            case 3: {
                Object iARManagerRegister = params[0];
                DetectorInfo ipi = buildDetectorInfo(iARManagerRegister);
                // Registrations without a name or a class are dropped without notice; entries
                // stored here have no detectorPath.
                if (!ipi.name.equals("") && ipi.clazz != null) {
                    DetectorEntry entry = new DetectorEntry();
                    entry.clazz = ipi.clazz;
                    entry.metadata = ipi.metadata;
                    entry.validCallback = ipi.validCallback;
                    entryMap.put(ipi.name, entry);
                }
                break;
            }
            
            default:
                break;
        }
        return null;
    }

    /**
     * Reads only the fields declared on the object's own class, matched by name. An
     * IllegalAccessException stops the loop, so later fields keep their defaults. A field of
     * another type throws a ClassCastException that is not caught here.
     */
    private DetectorInfo buildDetectorInfo(Object iARManagerRegister) {
        DetectorInfo ipi = new DetectorInfo();
        
        Field[] fields = iARManagerRegister.getClass().getDeclaredFields();
        try {
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                field.setAccessible(true);

                if (field.getName().equals("name")) {
                    ipi.name = (String) field.get(iARManagerRegister);
                } else if (field.getName().equals("clazz")) {
                    ipi.clazz = (Class<?>) field.get(iARManagerRegister);
                } else if (field.getName().equals("metadata")) {
                    ipi.metadata = (HashMap<String, String>) field.get(iARManagerRegister);
                } else if (field.getName().equals("vaildCallback")) {
                    Object validCallback = field.get(iARManagerRegister);
                    if (validCallback != null) {
                        try {
                            Method vaild = validCallback.getClass().getDeclaredMethod("vaild", 
                                    new Class[]{String.class, View.class});
                            if (vaild != null) {
                                vaild.setAccessible(true);
                                ipi.validCallback = validCallback;
                            }
                        } catch (NoSuchMethodException e) {
                            // no "vaild" method: the callback is left unset
                        }
                    }
                }
            }
        } catch (IllegalAccessException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IllegalArgumentException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return ipi;
    }
}
