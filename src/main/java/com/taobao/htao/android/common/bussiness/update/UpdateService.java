/*
 * Checks a remote service for a newer app build and, when one exists, downloads the package file
 * to the public Downloads folder and opens the system installer. update() sends the check through
 * queryUpdateInfo and, when an update is available, either starts the download at once or first
 * asks the user in a dialog. startUpdate runs downloadUpdateFile on a background thread, which
 * reports progress through a shared notification builder and manager. It then posts a result code
 * to a handler on the main looper. That handler finishes the notification, launches the installer
 * on success and reports outcomes to the optional UpdateListener.
 */
package com.taobao.htao.android.common.bussiness.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.io.FilenameUtil;
import com.alibaba.taffy.core.util.io.IOUtil;
import com.alibaba.taffy.core.util.lang.LocationUtil;
import com.alibaba.taffy.core.util.net.NetworkUtil;
import com.alibaba.taffy.core.util.net.SimpleNetworkType;
import com.alibaba.taffy.mvc.TAF;
import com.alibaba.taffy.mvc.mvc.TBusiness;
import com.alibaba.taffy.net.TNetBuilder;
import com.alibaba.taffy.net.exception.TRemoteError;
import com.alibaba.taffy.net.listener.ErrorListener;
import com.alibaba.taffy.net.listener.SuccessListener;
import com.alibaba.taffy.net.util.RequestUtil;
import com.taobao.htao.android.common.R;
import com.taobao.htao.android.common.model.agoo.PushMessage;
import com.taobao.htao.android.common.model.mtl.MtopAtlasGetBaseUpdateListRequest;
import com.taobao.htao.android.common.model.mtl.MtopAtlasGetBaseUpdateListResponse;
import com.taobao.htao.android.common.model.mtl.UpdateInfo;
import com.taobao.login4android.Login;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateService extends TBusiness{
	/**
	 * Both are set by startUpdate before the download thread starts; the progress updates and the
	 * final message all post to notification id 0, so each one replaces the previous one.
	 */
	private NotificationManager manager;
	private NotificationCompat.Builder builder;
	private UpdateListener listener;

	/**
	 * Written by the download thread only after a download returned a positive byte count, and
	 * read by MessageHandler when it receives what == 1.
	 */
	private String downloadFilePath;
	
	/**
	 * Bound to the main looper so the result of the background download is handled on the UI
	 * thread.
	 */
	private Handler handler = new MessageHandler(Looper.getMainLooper());
	
	private final Context context;
	
	public UpdateService(Context context){
		this.context = context;
	}
	
	/**
	 * Fills the request with build, network, channel, version, user, device and city details and
	 * sends it asynchronously; the given listeners receive the response or the error.
	 */
	public void queryUpdateInfo(SuccessListener<MtopAtlasGetBaseUpdateListResponse> success, ErrorListener error){
		final MtopAtlasGetBaseUpdateListRequest request = new MtopAtlasGetBaseUpdateListRequest();		
		request.setAndroidVersion(String.valueOf(Build.VERSION.SDK_INT));
		SimpleNetworkType simple = NetworkUtil.getSimpleNetworkType(TAF.application());		
		// Maps the network type to a numeric status: 2G and any unlisted type give 0, 3G gives 1,
		// 4G gives 4 and Wi-Fi gives 10.
		switch(simple){
		case MOBILE_2G:
			request.setNetStatus(0L);
			break;
		case MOBILE_3G:
			request.setNetStatus(1L);
			break;
		case MOBILE_4G:
			request.setNetStatus(4L);
			break;
		case WIFI:
			request.setNetStatus(10L);
			break;
		default:
			request.setNetStatus(0L);
			break;			
		}
		
		request.setGroup("htao-android");
		request.setName(TAF.application().channelId());
		request.setVersion(TAF.application().versionName());
		request.setUserId(Login.getUserId());
		request.setBrand(Build.BRAND);
		request.setModel(Build.MODEL);
		// If reading the last known city throws SecurityException, the city stays unset and the
		// request is still sent.
		try {
			request.setCity(LocationUtil.getLastCityName(TAF.application()));
		} catch (SecurityException e) {
			TLog.e("UpdateBusiness", "city set error SecurityException ");
		}
		TNetBuilder.instance().async(RequestUtil.toMtopReuqest(request, MtopAtlasGetBaseUpdateListResponse.class), success, error);		
	}
	
	/**
	 * With isSilent true the download starts without asking; otherwise a confirmation dialog
	 * appears only when the context is an Activity that is not finishing, and in the remaining
	 * cases nothing happens and no listener callback fires.
	 */
	public void update(final boolean isSilent){
		SuccessListener<MtopAtlasGetBaseUpdateListResponse> success = new SuccessListener<MtopAtlasGetBaseUpdateListResponse>() {
			
			@Override
			public void onSuccess(MtopAtlasGetBaseUpdateListResponse result) {
				// A null response or null data ends the callback without notifying the listener.
				if(result==null || result.getData()==null){					
					return;
				}
				
				if(result.getData().isHasAvailableUpdate()){
					final UpdateInfo updateInfo = result.getData().getUpdateInfo();
					// An available update that carries no UpdateInfo is ignored, with no listener
					// call.
					if(updateInfo!=null){
						// Carries the download URL and the notification title and ticker that
						// startUpdate uses later.
						final PushMessage msg = new PushMessage();
						msg.setUrl(updateInfo.getUrl());
						msg.setTitle(context.getString(R.string.update_notify_title));
						msg.setTicker(context.getString(R.string.update_notify_ticker));
						msg.setText(updateInfo.getInfo());
						
						if(isSilent || context==null){
							startUpdate(msg);
						}else if(context instanceof Activity && !((Activity)context).isFinishing()){
							  AlertDialog.Builder alert = new AlertDialog.Builder(context);
							  alert.setTitle(context.getString(R.string.update_label_title))
							  .setMessage(updateInfo.getInfo())
							  .setPositiveButton(context.getString(R.string.update_action_confirm), new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									startUpdate(msg);
								}
							  })
							  .setNegativeButton(context.getString(R.string.update_action_cancel), new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									if(listener!=null)
										listener.onUpdateCancel();
								}
							  })
							  .create()
							  .show();
						}
					}
				}else{
					if(listener!=null)
						listener.onUpdateNotExist();					
				}
			}
		};
		
		ErrorListener errorListener = new ErrorListener() {
			
			@Override
			public void onError(TRemoteError error) {
				Log.e("UpdateBusiness", error.getMessage(), error);
				if(listener!=null){
					listener.onUpdateError();
				}
			}
		};
		
		queryUpdateInfo(success, errorListener);
	}
	
	public void setListener(UpdateListener listener){
		this.listener = listener;
	}
	
	/**
	 * Prepares the notification manager and builder before starting the thread, because both the
	 * download loop and the handler use them.
	 */
	private void startUpdate(final PushMessage msg){
		manager = (NotificationManager) TAF.application().getSystemService(
				Context.NOTIFICATION_SERVICE);
		builder = createNotification(TAF.application(), msg);
		
		// This single Message is sent exactly once: with what 1 after a download of more than zero
		// bytes, and otherwise with what 0, including when any exception is thrown.
		final Message message = new Message();
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Cleared first so that a path left over from an earlier download is not
					// reused if this one fails.
					downloadFilePath = null;
					File extDownload = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
					// The file name is taken from the URL path, and downloadUpdateFile opens it
					// without append, so a later download with the same name overwrites it.
					String filePath = extDownload.toString()+"/"+FilenameUtil.getName(new URL(msg.getUrl()));
					if(downloadUpdateFile(msg.getUrl(), filePath)>0){
						downloadFilePath = filePath;
						message.what = 1;
						handler.sendMessage(message);
						return;
					}
				} catch (Exception e) {
					Log.e("UpdateBusiness", e.getMessage(), e);
				}
				message.what = 0;
				handler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * Returns a builder with only the title, ticker, time, auto-cancel and small icon set; the
	 * progress, content text and tap intent are added during and after the download.
	 */
	public NotificationCompat.Builder createNotification(Context context,
			PushMessage message) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context);
		builder.setContentTitle(message.getTitle())
				.setTicker(message.getTicker())
				.setWhen(System.currentTimeMillis()).setAutoCancel(true)
				.setOngoing(false).setDefaults(0)
				.setSmallIcon(R.drawable.global_logo_small);
		return builder;
	}

	/**
	 * Streams the URL body into the given file, overwriting it, and returns the number of bytes
	 * written; a response code other than 200 throws IllegalStateException, and the connection and
	 * both streams are closed in every case.
	 */
	public long downloadUpdateFile(String source, String file) throws Exception {
		int downloadSize = 0;
		InputStream inputStream = null;
		OutputStream outputStream = null;
		HttpURLConnection httpConnection = null;

		URL url = new URL(source);
		try {
			httpConnection = (HttpURLConnection) url.openConnection();
			int totalSize = httpConnection.getContentLength();
			if (httpConnection.getResponseCode() != 200) {
				throw new IllegalStateException("download update file fail.");
			}

			byte[] bytes = new byte[1024];
			int bufferLength = 0;
			int step = 10;
			int prev = 0;
			inputStream = httpConnection.getInputStream();
			outputStream = new FileOutputStream(file, false);

			while ((bufferLength = inputStream.read(bytes)) != -1) {
				outputStream.write(bytes, 0, bufferLength);
				downloadSize += bufferLength;
				// Percent done is bytes so far against the reported content length, and the
				// notification is refreshed only when it has risen by at least step points; for
				// example, with totalSize 10240 and reads of 1024 bytes, each read adds 10
				// percent, so every read updates the notification.
				int current = (int)(downloadSize * 1f / totalSize * 100);
				if (current - prev >= step) {
					builder.setProgress(100, current, false);
					builder.setContentText(context
							.getString(R.string.update_notify_downloading));
					manager.notify(0, builder.build());
					prev = current;
				}
			}
		} finally {
			IOUtil.closeQuietly(httpConnection);
			IOUtil.closeQuietly(inputStream);
			IOUtil.closeQuietly(outputStream);
		}
		return downloadSize;
	}
	
	private class MessageHandler extends Handler{

		public MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				// The downloaded file is opened as an Android package archive; the same intent
				// becomes the notification's tap action and is also started right away.
				Uri uri = Uri.fromFile(new File(downloadFilePath));
	            Intent intent = new Intent(Intent.ACTION_VIEW);
	            intent.setDataAndType(uri, "application/vnd.android.package-archive");
	            // Required because the activity is started from the application context rather
	            // than from an Activity.
	            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            PendingIntent pendingIntent = PendingIntent.getActivity(
	            		TAF.application	(), 0,intent, PendingIntent.FLAG_UPDATE_CURRENT);
	            builder.setContentIntent(pendingIntent);
	            builder.setContentText(context.getString(R.string.update_notify_complete));
	            manager.notify (0, builder.build ());
	            
	            TAF.application().startActivity(intent);
	            
	            // Success is reported once the installer is launched, not after installation
	            // finishes.
	            if(listener!=null){
	            	listener.onUpdateSuccess();
	            }
				break;	
			default:
				// On failure the tap action is removed and the text changes to the failure
				// message; the listener is not notified in this branch.
				builder.setContentIntent(null);
				builder.setContentText(context.getString(R.string.update_notify_fail));
				manager.notify (0, builder.build ());
			}
		}		
	}
}
