/*
 * Runs a two-stage lookup for a password string: a background pass through the configured
 * checkers, then a remote fetch for any text a checker accepts. The controller is a singleton and
 * keeps the current check task and remote request in shared fields. Each new lookup cancels the
 * previous one, and cancel() can stop either stage from outside. The listener sees onCheckStart,
 * then onCheckFinish when a checker matches, and onRequestFinish either from here or from the
 * remote request.
 */
package com.taobao.taopassword.get;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.taopassword.data.CheckResult;
import com.taobao.taopassword.data.TaoPasswordItem;
import com.taobao.taopassword.init.TaoPasswordInit;
import com.taobao.taopassword.listener.TaoPasswordLifeCircleListener;
import com.taobao.taopassword.request.TaoPasswordRequest;
import com.taobao.taopassword.share_sdk.check.ITPChecker;
import com.taobao.taopassword.share_sdk.check.TPGetConfig;

import java.util.ArrayList;

/**
 * At most one check task and one remote request are tracked at a time, and a new lookup replaces
 * both.
 */
public class TaoPasswordController {
	private TaoPasswordRequest remoteRequest;
	private AsyncTask<Void, Void, CheckResult> checkTask;

	public static TaoPasswordController instance() {
		return SingletonHolder.instance;
	}

	private TaoPasswordController() {
	}


	/**
	 * 获取淘口令
	 * @param item
	 * @param listener
	 * @throws Exception
	 */
	public void getTaoPassword(final Context context, TaoPasswordItem item,
							   TaoPasswordLifeCircleListener listener, String ttid) throws Exception {
		// The listener is required. item must also be non-null, because item.text is read below.
		if (listener == null) {
			throw new Exception("listener can not be null!");
		}
		// An empty ttid is accepted only if one was stored earlier; a non-empty ttid replaces the
		// stored value.
		if(TextUtils.isEmpty(ttid)){
			String tt = TaoPasswordInit.getTTid();
			if(TextUtils.isEmpty(tt)){
				throw new Exception("ttid is null.");
			}
		}else{
			TaoPasswordInit.setTTid(ttid);
		}

		// Empty item text returns without any listener callback.
		if (!TextUtils.isEmpty(item.text)) {
			cancel();
			getTaoPasswordByItem(context, item, listener);
		}
	}
	
	@TargetApi(Build.VERSION_CODES.CUPCAKE) 
	private void getTaoPasswordByItem(final Context context, final TaoPasswordItem item,
									  final TaoPasswordLifeCircleListener listener) {
		if (listener != null) {
			// Read once on the calling thread, so the whole run uses the same setting.
			final boolean isShowSelf = TPGetConfig.getShowSelf();
			AsyncTask<Void, Void, CheckResult> task = new AsyncTask<Void, Void, CheckResult>() {
				protected void onPreExecute() {
					listener.onCheckStart();
				};
				@Override
				protected CheckResult doInBackground(Void... arg0) {
					CheckResult checkresult = null;
					ArrayList<ITPChecker> checkers = TPGetConfig.getCheckers();
					// Checkers run in list order and the first result with isTaoPassword set wins.
					// A checker that throws is logged and skipped.
					for(int i = 0; i < checkers.size(); i++){
						try{
							checkresult = checkers.get(i).check(context, item, isShowSelf);
							if(checkresult != null && checkresult.isTaoPassword){
								return checkresult;
							}
						}catch(Throwable e){
							Log.e("TaoPasswordController", "check error："  + e.getMessage());
						}
					}
					return null;
				}

				@Override
				protected void onPostExecute(CheckResult checkresult) {
					// When no checker matched, onCheckFinish is skipped and the listener gets a
					// null result.
					if (checkresult == null) {
						listener.onRequestFinish(null);
					} else {
						listener.onCheckFinish(checkresult.tpType);
						// The user's own password still reports onCheckFinish, but it ends with a
						// null result unless showing own passwords is enabled.
						if (checkresult.isSelf) {
							if (!isShowSelf) {
								listener.onRequestFinish(null);
								return;
							}
						}

						remoteRequest = new TaoPasswordGetRequest();
						remoteRequest.request(context,
								new TaoPasswordGetRequest.RequestContent(item.text, checkresult.tpType, checkresult.isSelf),
								listener);
					}
				}
			};
			checkTask = task;
			task.execute(new Void[0]);

		}
	}
	
	public void cancel() {
		if (checkTask != null) {
			// After cancel, AsyncTask does not run onPostExecute, so no remote request starts.
			// Passing false lets a running checker finish.
			checkTask.cancel(false);
			checkTask = null;
		}
		if (remoteRequest != null) {
			remoteRequest.cancel();
			remoteRequest = null;
		}
	}
	
	private static class SingletonHolder {
		/**
		 * Created once, on first use of instance(), through JVM class initialization.
		 */
		private static TaoPasswordController instance = new TaoPasswordController();
	}
}
