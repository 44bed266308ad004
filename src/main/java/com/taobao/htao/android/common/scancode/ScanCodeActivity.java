/*
 * Finds QR codes and barcodes in camera preview frames and acts on the decoded text. The camera
 * opens in onResume when a surface already exists; otherwise it opens in surfaceCreated. It then
 * sends preview frames to onPreviewFrame, which starts a background PreviewTask only when no
 * earlier task is still decoding. That task decodes a centred square of the frame. A non-null
 * result goes to parseDataSuccess, which routes by host: an empty host goes to a shopping landing
 * page, a whitelisted host goes through the router, and any other URL needs a confirmation dialog.
 * The mGetResult flag is shared between the UI thread and the task and stops further decoding once
 * a result has been handled.
 */
package com.taobao.htao.android.common.scancode;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taffy.bus.TBusBuilder;
import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.lang.ScreenUtil;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.keeper.configs.ConfigBuilder;
import com.alibaba.taffy.keeper.configs.ConfigItem;
import com.alibaba.taffy.keeper.configs.ConfigModel;
import com.alibaba.taffy.mvc.TAppCompatActivity;
import com.alibaba.taffy.mvc.TApplication;
import com.alibaba.taffy.net.TNetBuilder;
import com.alibaba.taffy.net.exception.TRemoteError;
import com.alibaba.taffy.net.listener.ErrorListener;
import com.alibaba.taffy.net.listener.SuccessListener;
import com.alibaba.taffy.net.request.HttpRequest;
import com.taobao.htao.android.common.R;
import com.taobao.htao.android.common.event.ConfigDataChangeEvent;
import com.taobao.htao.android.common.router.RouterAdapter;
import com.taobao.htao.android.common.utils.DomainFilter;
import com.taobao.htao.android.common.utils.JSONUtils;
import com.taobao.htao.android.common.utils.ToastUtils;
import com.taobao.ma.analyze.api.MaAnalyzeAPI;
import com.taobao.ma.bar.business.api.MaBarShoppingAPI;
import com.taobao.ma.bar.parser.MaBarParSer;
import com.taobao.ma.camera.CameraManager;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaType;
import com.taobao.ma.qr.parser.MaQrParSer;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ScanCodeActivity extends TAppCompatActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {

    private final String TAG = "Page_Home_ScanCode";
    private CameraManager cameraManager;
    private FinderView finderView;
    /**
     * Set true by surfaceCreated and false by surfaceDestroyed; decides whether onResume can open
     * the camera at once or must wait for the surface callback.
     */
    private boolean hasSurface = false;
    private SurfaceHolder mSurfaceHolder;
    private SurfaceView mSurfaceView;
    /**
     * Set by parseDataSuccess and never cleared here, so after the first handled code every later
     * PreviewTask skips decoding and returns null.
     */
    private boolean mGetResult;
    private TextView mScancodeHint;
    /**
     * Scan square in screen pixels; the finder overlay draws it and the hint text is placed below
     * its bottom edge.
     */
    private Rect mFirstRegion;
    /**
     * Replaced by a new instance for each decoded frame; onPreviewFrame reads the begin flag of
     * the current instance to avoid running two decodes at once.
     */
    private PreviewTask mPreviewTask;
    private int mHintPaddingTop = 12;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.common_activity_scancode_camera);
        initViews();
    }

    protected void initViews() {
        TLog.i(TAG, "initViews");
        finderView = (FinderView) findViewById(R.id.viewfinder_view);
        mSurfaceView = (SurfaceView) findViewById(R.id.surface_view);
        mScancodeHint = (TextView) findViewById(R.id.scancode_hint);
        mSurfaceHolder = mSurfaceView.getHolder();
        cameraManager = new CameraManager(this);
        mPreviewTask = new PreviewTask();
        // Uses the same geometry as the per-frame decode region, so the square drawn on screen and
        // the square decoded in the frame have the same proportions.
        mFirstRegion = buildDefaultDecodeRegion(ScreenUtil.getDeviceWidthPixels(this), ScreenUtil.getDeviceHeightPixels(this));
        finderView.setScanRegin(mFirstRegion);
        finderView.setCameraManager(cameraManager);

        //set scancode top
        mHintPaddingTop = ScreenUtil.dp2px(this, 10);
        TLog.i(TAG, "initView hint top "+ (mFirstRegion.bottom + mHintPaddingTop));
        // The top is applied again after every layout pass, because a layout pass would otherwise
        // put the hint back at its XML position instead of just under the scan square.
        mScancodeHint.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if(mScancodeHint!=null&& mFirstRegion!=null){
                    TLog.i(TAG, "buildDefaultDecodeRegion "+ mFirstRegion.bottom );
                    mScancodeHint.setTop(mFirstRegion.bottom + mHintPaddingTop);
                }
            }
        });
        buildTopbar();
    }


    private void buildTopbar(){
        View topbar = findViewById(R.id.top_bar);
        // The top bar is optional in the layout; the title and back views are only looked up when
        // it exists.
        if(topbar != null) {
            View backView = findViewById(R.id.top_bar_back);
            TextView titleView = (TextView) findViewById(R.id.top_bar_title);

            titleView.setText(getResources().getString(R.string.title_scancode));

            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through onBackPressed so the back arrow gets the same custom exit
                    // animation as the hardware back key.
                    onBackPressed();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TBS.Page.enter(TAG);
        TLog.i(TAG, "onResume");
        if(hasSurface){
            try{
                initCamera(mSurfaceHolder);
            }catch(Exception e){
                TLog.e(TAG, "initCamera failed", e);
            }
        }else{
            // No surface yet, so the camera opens later in surfaceCreated once this callback is
            // registered.
            mSurfaceHolder.addCallback(this);
            mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        }
    }

    @Override
    public void onPause() {
        TBS.Page.leave(TAG);
        // Stops the decode task in flight so it does not go on using a camera that is about to be
        // closed.
        mPreviewTask.cancel(true);
        TLog.i(TAG, "onPause");
        closeCameraDriver();
        if (!hasSurface) {
            mSurfaceView.getHolder().removeCallback(this);
            hasSurface = false;
        }
        super.onPause();
    }

    /**
     * The order matters: the driver must be bound to the surface before the preview starts, and
     * the preview must be running before frames can be requested with this activity as the
     * callback.
     */
    private void initCamera(SurfaceHolder surfaceHolder) throws Exception {
        if (cameraManager != null) {
            cameraManager.openDriver(surfaceHolder);
            cameraManager.startPreview();
            cameraManager.requestPreviewFrame(this);
        }
    }

    /**
     * Takes the steps of initCamera in reverse. Passing null as the frame callback first detaches
     * this activity before the preview stops and the driver closes.
     */
    private synchronized void closeCameraDriver() {
        mSurfaceHolder.removeCallback(this);
        if (cameraManager != null) {
            cameraManager.requestPreviewFrame(null);
            cameraManager.stopPreview();
            cameraManager.closeDriver();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        TLog.i(TAG, "surfaceCreated");
        // Guards against opening the driver twice for the same surface.
        if (!hasSurface) {
            hasSurface = true;
            try{
                initCamera(mSurfaceHolder);
            }catch (Exception e){
                TLog.e(TAG, "surfaceCreated initCamera failed", e);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        TLog.i(TAG, "surfaceChanged");

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        TLog.i(TAG, "surfaceDestroyed");
        // Only the flag is cleared here; the camera itself is released in onPause through
        // closeCameraDriver.
        hasSurface = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        TLog.i(TAG, "onPreviewFrame");
        // begin only becomes true once doInBackground runs and returns to false in onPostExecute,
        // so frames that arrive during a decode are dropped instead of queued.
        if(mPreviewTask.begin==false){
            TLog.i(TAG, "PreviewTask start");
            mPreviewTask = new PreviewTask();
            mPreviewTask.mData = data;
            mPreviewTask.mCamera = camera;
            mPreviewTask.execute();
        }
    }

    private class PreviewTask extends AsyncTask<Void, Void, MaResult> {
        public byte[] mData;
        public Camera mCamera;
        public boolean begin = false;

        @Override
        protected MaResult doInBackground(Void... params) {
            MaResult result= null;
            // Marks this task busy so onPreviewFrame will not start a second one.
            begin = true;
            TLog.i(TAG, "begin handle");
            // Skips decoding when the surface is gone or a result has already been handled; the
            // task then returns null, which onPostExecute treats as a failed scan.
            if(hasSurface && !mGetResult){
                Camera.Size size = null;
                int format = 0;
                try {
                    size = mCamera.getParameters().getPreviewSize();
                    format = mCamera.getParameters().getPreviewFormat();
                    // Both parsers are registered again for every frame that gets this far. If
                    // reading the camera parameters throws, the frame is abandoned and null is
                    // returned.
                    MaAnalyzeAPI.registerResultParser(new MaBarParSer());
                    MaAnalyzeAPI.registerResultParser(new MaQrParSer());
                }catch (Exception e){
                    return result;
                }

                YuvImage yuvImage = new YuvImage(mData, format, size.width,
                        size.height, null);
                // The region is computed in portrait terms from the frame size. For a 1920x1080
                // frame, deviceWidth is 1080 and deviceHeight is 1920, which gives Rect(135, 555,
                // 945, 1365).
                Rect region = buildDefaultDecodeRegion(yuvImage.getWidth(), yuvImage.getHeight());

                //fixed camera rotate 90
                Rect rectForCamera = new Rect(region.top,region.left,region.bottom,region.right);
                result = MaAnalyzeAPI.decode(yuvImage,rectForCamera,MaType.QR,MaType.PRODUCT,MaType.EXPRESS,MaType.MEDICINE);
            }
            return result;
        }

        @Override
        protected void onPostExecute(MaResult result) {
            super.onPostExecute(result);
            // Either way begin is reset, so the next preview frame can start a new task.
            if(result==null){
                //scancode failed not do anything
                begin = false;
            }else {
                TLog.i(TAG, "get result "+result.getText());
                parseDataSuccess(result.getText());
                begin = false;
            }
        }
    }

    /**
     * mGetResult is set before the null check, so even a null text ends all further decoding
     * without routing anywhere.
     */
    private void parseDataSuccess(String url) {
        mGetResult = true;
        if(url!=null){
            playVoice();
            Uri resultUri = Uri.parse(url);
            String hostName = resultUri.getHost();
            String preview = resultUri.getQueryParameter("__config_preview_");
            TLog.i(TAG, "parseDataSuccess preview "+preview);
            // Text with no host, such as a plain barcode number, is turned into a landing page URL
            // by the barcode shopping API and forwarded.
            if(StringUtil.isEmpty(hostName)){
                String surl = MaBarShoppingAPI.getLandingPageUrl(url);
                RouterAdapter.forward(surl);
                TLog.i(TAG, "parseDataSuccess "+ surl);
                finish();
            }else if(DomainFilter.matchWhitelist("scancodeWhitelist",hostName, getDefaultWhitelist())){

                RouterAdapter.forward(url);
                finish();

            }else if(StringUtil.equals(preview, "true")){
                final String configKeyToUpdate = resultUri.getQueryParameter("key");
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.dialog_scancode_danger_title))
                        .setMessage(getString(R.string.dialog_scancode_danger_hint))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                loadPreviewData(url, configKeyToUpdate);
                                finish();
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }else{
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.dialog_scancode_danger_title))
                        .setMessage(getString(R.string.dialog_scancode_danger_hint))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                String tempUrl = url;
                                if(!tempUrl.startsWith("http")){
                                    tempUrl = "http://" + tempUrl;
                                }
                                intent.setData(Uri.parse(tempUrl));
                                startActivity(intent);
                                finish();
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        }
    }

    /**
     * Fetches the URL as a string. On success the JSON is applied under key and a toast is shown;
     * on failure the error is shown in a toast.
     */
    public void loadPreviewData(String url, final String key){
        ToastUtils.show(TApplication.instance().getApplicationContext(), "加载新的配置中 "+key);
        HttpRequest<String> request = new HttpRequest<>(String.class);
        request.setUrl(url);
        TLog.i(TAG,"loadPreviewData url "+url);

        TNetBuilder.instance().async(request,new SuccessListener<String>(){
            @Override
            public void onSuccess(String result) {
                handlePreviewData(result,key);
                ToastUtils.show(TApplication.instance().getApplicationContext(), "加载新的配置完成，请核对 "+key);

            }
        },new ErrorListener() {
            @Override
            public void onError(TRemoteError error) {
                // A missing network response counts as status 0 and goes to the error toast.
                int statusCode = error.getNetworkResponse() == null ? 0 : error.getNetworkResponse().getStatusCode();
                // follow 301/302 redirects
                if(statusCode == 301 || statusCode == 302){
                    // On 301 or 302 the request is repeated against the Location header with the
                    // same key, so redirects are followed by recursion.
                    String locationUrl = error.getNetworkResponse().getHeaders().get("Location");
                    TLog.e(TAG, "locationUrl "+locationUrl);
                    loadPreviewData(locationUrl,key);
                }else {
                    ToastUtils.show(TApplication.instance().getApplicationContext(), "加载新的配置错误，错误为 " + error.getNetworkResponse());
                }

            }
        });
    }

    private void handlePreviewData(String result, String key) {
        TLog.i(TAG,"handlePreviewData "+key);
        // If the body does not parse into a JSON object, nothing is applied and nothing is logged
        // beyond the entry line.
        JSONObject jsonObject = JSONUtils.parseObject(result);
        if(jsonObject!=null){
            List<ConfigItem> items = null;
            JSONArray dataValue = null;
            try {
                // A missing key or a malformed array leaves items null, and the failure is logged
                // below.
                dataValue = jsonObject.getJSONArray(key);
                items = ConfigBuilder.parseItems(dataValue);
            } catch (JSONException e) {
                TLog.e(TAG,"handlePreviewData "+ e.getMessage(), e);
            }
            if(items == null){
                TLog.w(TAG,"handlePreviewData failed: data is empty");
            }else{
                ConfigModel configModel = new ConfigModel();
                // The model carries only the previewed key, so only that config section is
                // rebuilt.
                Map<String,List<ConfigItem>> configMap = new HashMap<String,List<ConfigItem>>();
                configMap.put(key, items);
                configModel.setConfigItems(configMap);
                boolean hasUpdate = ConfigBuilder.buildConfigSearchModel(configModel);
                // The change event is fired only when buildConfigSearchModel reports an update,
                // and it names just this key so listeners can reload that section alone.
                if(hasUpdate){
                    Set<String> keys = new HashSet<String>();
                    keys.add(key);
                    TBusBuilder.instance().fire(new ConfigDataChangeEvent(keys));
                }
            }
        }
    }

    private List<String> getDefaultWhitelist(){
        List<String> whiteList = new ArrayList<String>();
        whiteList.add("taobao.com");
        whiteList.add("alibaba.com");
        whiteList.add("tb.cn");
        whiteList.add("tmall.com");
        whiteList.add("1688.com");
        whiteList.add("aliexpress.com");
        whiteList.add("alipay.com");
        whiteList.add("b.mashort.cn");
        return whiteList;
    }

    /**
     * Plays the default notification sound as scan feedback; any failure is only logged, so
     * routing continues.
     */
    private void playVoice(){
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(this, notification);
            r.play();
        } catch (Exception e) {
            TLog.e(TAG, "playVoice failed", e);
        }
    }

    /**
     * Returns a centred square whose side is 3/4 of the shorter dimension, with a 1/8 margin on
     * each side. Taking min and max makes the result the same for portrait and landscape sizes.
     * For 1080x1920: edge is 135, the side is 810, y1 is (1920 - 810) / 2 = 555, and the result is
     * Rect(135, 555, 945, 1365).
     */
    private Rect buildDefaultDecodeRegion(int width, int height) {
        final int deviceWidth = Math.min(width, height);
        final int deviceHeight = Math.max(width, height);
        int edge = deviceWidth / 8;
        int x1 = edge;
        int y1 = (deviceHeight - (deviceWidth - 2 * edge)) / 2;

        int x2 = x1 + (deviceWidth - 2 * edge);
        int y2 = y1 + (deviceWidth - 2 * edge);
        return new Rect(x1, y1, x2, y2);
    }

    @Override
    public void onBackPressed(){
        finish();
        // Called after finish() so the given enter and exit animations replace the default close
        // transition.
        overridePendingTransition(R.anim.navigtor_left_in, R.anim.navigtor_right_out);
    }
}
