/*
 * Submits one SPDY request per call on a priority thread pool and returns the same AsyncResult at
 * once, so the caller waits on it while the SPDY layer feeds it stream events. The pooled task
 * turns the RequestConfig into a SpdyRequest. It reuses a session the agent already holds for that
 * request, or opens one that reports to the given SessionCb. It then records the session on the
 * result and in SessionAliveKeeper. AsyncResult.retry and redirect call sendSocket again with the
 * same result, so one result can span several submissions.
 */
package anetwork.channel.anet;

import anetwork.channel.entity.RequestConfig;
import anetwork.channel.http.NetworkSdkSetting;
import anetwork.channel.http.ThreadPoolExecutorFactory;
import anetwork.channel.session.SessionAliveKeeper;
import anetwork.channel.statist.StatisticsUtil;

import java.net.URL;
import java.util.Map;

import mtopsdk.common.ut.util.UTAdapterUtil;
import mtopsdk.common.util.TBSdkLog;

import org.android.spdy.RequestPriority;
import org.android.spdy.SessionCb;
import org.android.spdy.SpdyAgent;
import org.android.spdy.SpdyDataProvider;
import org.android.spdy.SpdyRequest;
import org.android.spdy.SpdySession;
import org.android.spdy.SpdySessionKind;
import org.android.spdy.SpdyVersion;

public class AEngine {
	private static final String TAG = "ANet.AEngine";

	/**
	 * Entry point that routes through the two-argument sendSocket, which supplies a new
	 * ASessionCallbackDispatcher.
	 */
	public static AsyncResult send(final RequestConfig config, final AsyncResult asyncResult1){
		return sendSocket(config, asyncResult1);
	}
	
	/**
	 * Returns asyncResult1 at once; all network work happens later on a pool thread, and if the
	 * pool rejects the task it is only logged.
	 */
	public static AsyncResult sendSocket(final RequestConfig config, final AsyncResult asyncResult1, final SessionCb sessionCallback){
		final String seqNo = asyncResult1.mStatistcs.getSeqNo();
		Runnable spdyTask = new Runnable(){
			@Override
			public void run() {
				String _tag = "[sendSocket]";
				TBSdkLog.i(TAG,seqNo,_tag);
				SpdyAgent spdyAgent = SpdyAgent.getInstance(NetworkSdkSetting.context, SpdyVersion.SPDY3, SpdySessionKind.NONE_SESSION);
				
				long spdyRequestId = System.currentTimeMillis();
				Long spdyStreamUserData = spdyRequestId;
				// Only a method equal to post, ignoring case, becomes POST; anything else, null
				// included, is sent as GET.
				String httpMethod = ("post".equalsIgnoreCase(config.getMethod()))?"POST":"GET";
				
				// The IP-based URL wins when set; otherwise the original URL is used.
				URL url = config.getIpUrl();
				if (url == null) {
					url = config.getOrigUrl();
				}
				
				SpdyRequest spdyRequest = new SpdyRequest(url, httpMethod, 
						RequestPriority.DEFAULT_PRIORITY, config.getReadTimeout(), config.getConnectTimeout());	
				Map<String, String> headers = ResponseHelper.headerListToMap(config.getHeaders());
				spdyRequest.addHeaders(headers);
				byte[] data = config.getRequestBody();
				SpdyDataProvider spdyDataProvider = new SpdyDataProvider(data);
				
				SpdySession spdySession = null;
				try {
					// Reuses a session the agent already holds for this request; null means none
					// exists yet.
					spdySession = spdyAgent.getSession(spdyRequest);
					
					if(null != asyncResult1){
						// The result is started and traced before submission, so it carries its id
						// before any stream callback for this request.
						asyncResult1.start(spdyRequestId, spdyStreamUserData);
						asyncResult1.mStatistcs.onTraceRequest(config.getHost(), url, config.getHeaders(), config.getClonedRequestBody());
					}
					
					if(null != spdySession){
						spdySession.submitRequest(spdyRequest, spdyDataProvider, spdyStreamUserData, asyncResult1);
					}else{			
						// 有自定义SSLContext时用66，否则用2
						int flag = config.getSslContext(asyncResult1) != null ? 66 : 2;
						// With no session, the agent opens one and submits in the same call;
						// sessionCallback then receives session-level events, and the flag depends
						// only on whether an SSL context is configured.
						spdySession = spdyAgent.submitRequest(spdyRequest, spdyDataProvider, null, spdyStreamUserData, 
								asyncResult1, sessionCallback, config.getSslContext(asyncResult1), 
								flag);
					}
					
				} catch (Throwable e) {
					// Submit failures are logged and reported to UT, then the result is told
					// through onSubmitRequestError.
					TBSdkLog.w(TAG,seqNo,"[sendSocket]SpdyEngine.submitRequest() error ",e);
					Map<String, String> agros = StatisticsUtil.getArgsMap("SpdyEngine.submitRequest() error.", e, config);
					UTAdapterUtil.commit("Page_Net_Exception", 65114,
							221, "rt",config.getHost(),agros);			
					if(null != spdyRequest){
						asyncResult1.onSubmitRequestError();
					}
				}
				
				if(null != asyncResult1){
					asyncResult1.setSession(spdySession);
				}			
				// spdySession is still null here if getSession or submitRequest threw.
				SessionAliveKeeper.tryPutSession(config.getHost(), config.isSsl(), spdySession);
				
				if(TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)){
					try {
						StringBuilder sb = new StringBuilder();
						sb.append("[sendSocket]").append("**************SPDY-START*******************").append("\n");
						sb.append("REQUEST_URL:" + url).append("\n");
						sb.append("REQUEST_CONNECTTIMEOUT:" + config.getConnectTimeout()).append("\n");
						sb.append("REQUEST_READTIMEOUT:" + config.getReadTimeout()).append("\n");
						sb.append("REQUEST_METHOD:" + httpMethod).append("\n");
						sb.append("REQUEST_HEADER:" + headers).append("\n");
						// The body is decoded with the platform default charset, and only for the
						// log text.
						sb.append("REQUEST_BODY:" + (data == null ? "" : new String(data))).append("\n");
						sb.append("REQUEST_SSLMODE:" + config.isSsl()).append("\n");
						sb.append("FINISH THREAD NAME: " + Thread.currentThread().getName() +" session :" +spdySession).append("\n");
						sb.append("****************SPDY-END*****************");
						TBSdkLog.d(TAG,seqNo,sb.toString());
					}catch (Throwable t) {
			        }
				}	
				
			}
		};
		
		try {
			ThreadPoolExecutorFactory.getPriorityThreadPoolExecutor().submit(spdyTask);
		} catch (Exception e) {
			TBSdkLog.e(TAG, seqNo,"[sendSocket]submit spdy request error ---" + e.toString());
		}
		return asyncResult1;
	}
	
	public static AsyncResult sendSocket(final RequestConfig config, final AsyncResult asyncResult1){
		
		return sendSocket(config, asyncResult1, new ASessionCallbackDispatcher());
	}
}
