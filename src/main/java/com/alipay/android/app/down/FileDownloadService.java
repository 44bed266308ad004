/*
 * Singleton that downloads files one at a time on a single background thread started by its
 * constructor. addDownloadTask appends a request under mListLock, then notifies on mThreadLock.
 * The worker waits on mThreadLock while the queue is empty, then drains the queue in FIFO order.
 * For each request it runs an HTTP GET, buffers the whole body in memory while reporting progress,
 * replaces any file at the target path, and calls the listener's success or fail. mListLock guards
 * only the list; mThreadLock is used only for wait and notify.
 */
package com.alipay.android.app.down;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FileDownloadService {
	/**
	 * One queued task; addDownloadTask sets all three fields.
	 */
	static class DownloadRequest {
		public String plugFilePath = null;
		public String url = null;
		public IDownloadListener listener = null;
	}
	
	class DownloadThread extends Thread {
		/**
		 * Swallows a RuntimeException thrown by the listener so the worker thread keeps running.
		 */
		private void notifyFail(DownloadRequest req) {
			try {
				req.listener.onDownloadFail();
			} catch (RuntimeException e) {
			}
		}

		@Override
		public void run() {
			while (mIsRun) {
				synchronized (mThreadLock) {
					try {
						// The emptiness check runs while mThreadLock is held, and addDownloadTask
						// must take the same lock to notify, so a task added after the check
						// cannot notify before the wait begins; a spurious wakeup is harmless
						// because the inner loop checks again.
						if (isListEmpty()) mThreadLock.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				while (!isListEmpty()) {
					InputStream in = null;
					ByteArrayOutputStream bout = null;
					FileOutputStream fout = null;
					HttpClient client = null;
					DownloadRequest req = null;
					
					synchronized (mListLock) {
						// Oldest request first.
						req = mDownloadList.remove(0);
					}
					
					try {
						//下载文件
				    	client = new DefaultHttpClient();
				    	
				    	HttpGet httpGet = new HttpGet(req.url);

			            HttpResponse resp = client.execute(httpGet);
			            HttpEntity entity = null;
			            
			            final int status = resp.getStatusLine().getStatusCode();

			            // The listed 2xx codes read the body; any other status fails the request.
			            switch (status)
			            {
			                case HttpURLConnection.HTTP_OK:
			                case HttpURLConnection.HTTP_CREATED:
			                case HttpURLConnection.HTTP_ACCEPTED:
			                case HttpURLConnection.HTTP_NOT_AUTHORITATIVE:
			                case HttpURLConnection.HTTP_NO_CONTENT:
			                case HttpURLConnection.HTTP_RESET:
			                case HttpURLConnection.HTTP_PARTIAL:
			                case 207:
			                    entity = resp.getEntity();

			                    in = entity.getContent();

			                break;

			                default:
			                    notifyFail(req);
			                    // Continues the inner queue loop with the next request, after the
			                    // finally block closes streams and shuts down the client.
			                    continue;
			            }
			            
			            if (in == null)
			            {
			    			notifyFail(req);
			    			continue;
			            }
			            
			            // A negative value means the length is unknown.
			            final int iCDLen = (int) entity.getContentLength();
			            
			            byte[] buffer = new byte[4096];
			            
			            bout = new ByteArrayOutputStream();
			            
			            float downloadTotalLen = 0;
			            
			            int unnotifyLen = 0;
			            
			            // With an unknown length it reads until end of stream; otherwise it stops
			            // at the declared length or at an early end of stream.
			            while (iCDLen < 0 || downloadTotalLen < iCDLen)
			            {
			                final int bytesReceived = in.read(buffer);
			                if (bytesReceived <= 0)
			                {
			                    break;
			                }

			                downloadTotalLen = downloadTotalLen + bytesReceived;
			                bout.write(buffer, 0, bytesReceived);
			                unnotifyLen = unnotifyLen + bytesReceived;
			                
			                //update progress
			                if (iCDLen > 0 && (iCDLen / unnotifyLen < 100 || downloadTotalLen == iCDLen)) {
			                	// Float arithmetic, so 500,000 of 1,000,000 yields 50.
			                	int per = (int) (downloadTotalLen / iCDLen * 100);
			                	req.listener.updateProgress(per);
			                	unnotifyLen = 0;
			                }
			            }
			            bout.flush();

			            // Any existing file is deleted and recreated; createNewFile throws
			            // IOException when the parent directory is missing, and that leads to
			            // notifyFail.
			            File f = new File(req.plugFilePath);
			            
			            if (f.exists())
			            {
			            	f.delete();
			            }
			            
			            f.createNewFile();
			            
			            fout = new FileOutputStream(f);
			            try {
			    			fout.write(bout.toByteArray());
			    			fout.flush();

				            // Success is reported only after the whole buffer has been written and
				            // flushed.
				            req.listener.onDownloadSuccess();
			    		} catch (IOException e) {
			    			req.listener.onDownloadFail();
			    		}
					} catch (IOException e) {
						notifyFail(req);
					} catch (RuntimeException e) {
						notifyFail(req);
					} finally {
			            // Errors while closing are ignored so that the client is always shut down
			            // next.
			            try {
			            	if (in != null) {
			            		in.close();
			            	}
			            	if (bout != null) {
			            		bout.close();
			            	}
			            	if (fout != null) {
			            		fout.close();
			            	}
			            } catch (Exception ex) {
			            }
			            if (client != null) {
			            	client.getConnectionManager().shutdown();
			            }
					}
				}
			}
		}
	}

	public interface IDownloadListener{
		void onDownloadSuccess();
		
		void onDownloadFail();
		
		void updateProgress(int per);
	}
	
	private Object mListLock = new Object();
	private Object mThreadLock = new Object();
	
	private static FileDownloadService mInstance = null;
	
	private boolean mIsRun = true;

	private DownloadThread mThread = null;
	
	private List<DownloadRequest> mDownloadList = new ArrayList<FileDownloadService.DownloadRequest>();
	
	/**
	 * Building the instance starts the worker thread, then blocks the caller for 100 ms.
	 */
	private FileDownloadService() {
		if (mThread == null) {
			mThread = new DownloadThread();
			mThread.start();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}
	}
	
	/**
	 * The first call creates the instance and so starts the worker thread.
	 */
	public static FileDownloadService getInstance() {
		if (mInstance == null) {
			mInstance = new FileDownloadService();
		}
		return mInstance;
	}
	
	/**
	 * fileName is used as the full target path of the written file.
	 */
	public void addDownloadTask(String fileName, String url, IDownloadListener listener) {
		synchronized (mListLock) {
			DownloadRequest req = new DownloadRequest();
			req.url = url;
			req.listener = listener;
			req.plugFilePath = fileName;
			
			mDownloadList.add(req);
		}
		
		// Taken only after mListLock has been released, so the two locks are never held together
		// here.
		synchronized (mThreadLock) {
			mThreadLock.notify();
		}
	}
	
	/**
	 * The worker calls this while holding mThreadLock, so the locks nest in the order mThreadLock,
	 * then mListLock.
	 */
	private boolean isListEmpty() {
		synchronized (mListLock) {
			return mDownloadList.isEmpty();
		}
	}
}
