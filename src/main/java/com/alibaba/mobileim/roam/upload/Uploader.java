/*
 * Uploads images for face roaming by chunked HTTP upload and reports the outcome through an
 * IWxCallback. The single-file upload checks connectivity and that the file exists. It then builds
 * a parameter map whose args entry is a JSON description of the image: suffix, size, sender and
 * receiver ids, and pixel size when readable. Finally it hands the file to HttpChannel with a
 * retrying chunk callback. The list overload runs the single-file upload for each path in turn,
 * collects each returned content into a caller-supplied list, and reports success once the last
 * index succeeds with no earlier failure.
 */
package com.alibaba.mobileim.roam.upload;

import android.graphics.BitmapFactory;
import android.support.annotation.WorkerThread;

import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.http.JsonChunkUploadCallback;
import com.alibaba.mobileim.channel.http.UploadChunkFileCallbackWithRetry;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.lib.model.upload.UploadDatabasePosition;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.roam.IRoamServer;
import com.alibaba.mobileim.utility.IMImageUtils;
import com.alibaba.wxlib.util.Base64Util;
import com.alibaba.wxlib.util.NetworkUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Uploader{
    /**
     * Created eagerly when the class loads; the class has only static fields, so all callers share
     * this one object.
     */
    private static Uploader instance = new Uploader();

    private static final String TAG = "Uploader";

    public static Uploader getInstance(){
        return instance;
    }

    /**
     * 上传单张图片
     */
    @WorkerThread
    public void upload(final Account account, final String path, final IWxCallback wxCallback) {
        WxLog.d(TAG, "upload() called with: " + "account = [" + account + "], path = [" + path + "], wxCallback = [" + wxCallback + "]");
        //0.判断网络状态
        if (!NetworkUtil.isNetworkAvailable(IMChannel.getApplication())){
            // Code 1000 means no network; the method returns before touching the file or building
            // any parameters.
            wxCallback.onError(1000,
                    IRoamServer.MESSAGE.NETWORK_UNCONNECT);
            return;
        }

        //1.上传文件
        UploadDatabasePosition position = new UploadDatabasePosition(IMChannel.getApplication(), account.getLid());
        Map<String, String> param = new HashMap<String, String>();
        param.put("uid", Base64Util.fetchEcodeLongUserId(account.getWXContext().getEgoId()));
        param.put("biztype", "WX_S");
        File file = new File(path);
        // A missing file fails with code 1002 before any JSON or upload work starts.
        if (!file.exists()) {
            wxCallback.onError(1002, IRoamServer.MESSAGE.FILE_NO_EXIST);
            return;
        }

        //2.将图片相关信息添加到请求后台的参数中
        JSONObject jsonObject = new JSONObject();
        try {
            try {
                // If the suffix cannot be read, jpg is assumed rather than failing the upload.
                jsonObject.put("suffix", IMImageUtils.getFileSuffix(path));
            } catch (IOException e) {
                jsonObject.put("suffix", "jpg");
            }
            jsonObject.put("type", 1);
            jsonObject.put("size", file.length());
            // from_id and to_id are both the account's own encoded id, the same value sent as uid.
            jsonObject.put("from_id", Base64Util.fetchEcodeLongUserId(account.getWXContext().getEgoId()));
            jsonObject.put("to_id", Base64Util.fetchEcodeLongUserId(account.getWXContext().getEgoId()));
            try {
                // inJustDecodeBounds reads only the image header, so width and height are learned
                // without allocating a bitmap; any error here is swallowed and the upload goes
                // ahead without dimensions.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                // Height and width are added only when both are nonzero; otherwise both keys are
                // left out.
                if (!(options.outHeight == 0 || options.outWidth == 0)) {
                    jsonObject.put("height", options.outHeight);
                    jsonObject.put("width", options.outWidth);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON failure is reported with code 0 and no upload is attempted.
            wxCallback.onError(0, "upload fail");
            return;
        }
        param.put("args", jsonObject.toString());

        //3.将使用的模块标识添加到请求后台的参数中
        param.put("usage", "faceroaming");

        //4.执行上传操作
        UploadChunkFileCallbackWithRetry uploadChunkFileCallbackWithRetry = new UploadChunkFileCallbackWithRetry(
                account.getWXContext(),
                HttpChannel.getFileChunkUploadDomain(),
                file, param, position, new JsonChunkUploadCallback(wxCallback));
        // The retry callback gets the same file, params and position and wraps wxCallback in a
        // JsonChunkUploadCallback; on this path the method returns without calling wxCallback
        // itself.
        HttpChannel.getInstance().syncChunkUploadFile(account.getWXContext(),
                "https://upload-host.example/ul",
                param, file, position, uploadChunkFileCallbackWithRetry);
    }

    /**
     * Calls the single-file upload for each path in list order and adds each successful message's
     * content to res. An empty list starts no upload and calls neither onSuccess nor onError. Each
     * failing item forwards its own error, so wxCallback can receive onError more than once.
     */
    @WorkerThread
    public void upload(final Account account, final ArrayList<String> list, final IWxCallback wxCallback, final ArrayList<String> res) {
        WxLog.d(TAG, "upload() called with: " + "account = [" + account + "], list = [" + list + "], wxCallback = [" + wxCallback + "], res = [" + res + "]");
        if (!NetworkUtil.isNetworkAvailable(IMChannel.getApplication())){
            wxCallback.onError(1000,
                    IRoamServer.MESSAGE.NETWORK_UNCONNECT);
            return;
        }

        final int len = list.size();
        // A one-element array lets the anonymous callbacks record a failure, because a captured
        // local must be effectively final.
        final boolean[] failed = new boolean[1];
        for (int i = 0; i < len; i++) {
            final int finalI = i;
            upload(account, list.get(finalI), new IWxCallback() {
                @Override
                public void onSuccess(Object... result) {
                    // result[0] is cast to MessageItem; only its content string is collected.
                    MessageItem messageItem = (MessageItem) result[0];
                    res.add(messageItem.getContent());
                    // Success is reported only when the callback for the last index succeeds and
                    // no earlier item failed. res is passed as it stands at that moment.
                    if (finalI == len - 1 && !failed[0]) {
                        wxCallback.onSuccess(res);
                    }
                }

                @Override
                public void onError(int code, String info) {
                    failed[0] = true;
                    wxCallback.onError(code, info);
                }

                @Override
                public void onProgress(int progress) {

                }
            });
        }
    }
}
