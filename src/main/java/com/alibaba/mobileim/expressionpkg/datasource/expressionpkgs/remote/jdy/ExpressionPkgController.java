/*
 * Fetches the expression-package list and single-package details from the remote service through
 * JdyManager's static calls. It parses the returned JSON array and passes the result to the
 * caller's callback before returning. For the list, the smallest start-creation time among the
 * returned packages becomes the cursor for the next page. Both load paths report JSON failures
 * with code -1 and other failures with code -2 to AppMonitorWrapper, then call onDataNotAvailable.
 * DontSupportJdyExpressionAppIdException is rethrown to the caller instead.
 */
package com.alibaba.mobileim.expressionpkg.datasource.expressionpkgs.remote.jdy;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.ResponseGetExpressionPkgDetail;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.ResponseLoadExpressionPkgs;
import com.alibaba.mobileim.expressionpkg.datasource.JdyManager;
import com.alibaba.mobileim.expressionpkg.datasource.expressiondetail.remote.jdy.ExpressionPkgApiParser;
import com.alibaba.mobileim.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.alibaba.mobileim.expressionpkg.utils.ExpressionUtils;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.xplugin.expressionpkg.interfacex.IXExpression;
import com.alibaba.wxlib.util.AppMonitorWrapper;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ExpressionPkgController {
    private JdyManager ExpressionManager;
    /**
     * Query parameter that getExpressionPkgIdFromExpressionUrl reads to pull the package id out of
     * an expression image URL.
     */
    private static final String KEY_EMOTICON_URL_PCK_ID = "packid";
    
    /**
     * gmtTime is the paging cursor, and null or empty means start from 0. A parsed page goes to
     * onExpressionPkgsLoaded, while parse or server failures go to onDataNotAvailable with only
     * userId set.
     */
    public void loadExpressionPkgs(
            Account account,
            String gmtTime,
            @NonNull final IExpressionPkgsDataSource.LoadExpressionPkgsCallback callback){
        // Declared outside the try so the failure reports below can include the raw server body,
        // or null if the request itself failed.
        String jsonFromServer = null;
        try {
            jsonFromServer = JdyManager.loadExpressionPackages(account.getWXContext(),gmtTime);
            JSONArray rootJsonArray = new JSONArray(jsonFromServer);
            ExpressionPkgListApiParser parser = new ExpressionPkgListApiParser(account.getLid());
            List<ExpressionPkg> list = parser.parse(rootJsonArray);
            //用于查询下一页的起始时间
            int count = list.size();
            // Starting from the incoming cursor means an empty page returns the same cursor. A
            // non-numeric gmtTime throws NumberFormatException, which the generic handler reports
            // as -2.
            long packTime = TextUtils.isEmpty(gmtTime) ? 0 : Long.parseLong(gmtTime);
            // Trace with cursor "500" and starts "300", null, "200": i=0 sets 300, i=1 is skipped,
            // i=2 gives 200 < 300, so the result is 200. The first package's value replaces the
            // cursor even when larger. If the first start is null, later values are compared
            // against the incoming cursor, so "600" after a null first entry leaves 500.
            for (int i = 0;i<count;i++) {
                ExpressionPkg expressionPkg = list.get(i);
            	//取所有表情包中最小的startGmtCreate
                if(expressionPkg.getStartGmtCreate()!=null){
                	long lastPackTime = Long.parseLong(expressionPkg.getStartGmtCreate());
                	if(i == 0){
                		packTime = lastPackTime;
                	}else if(lastPackTime<packTime){
                		packTime = lastPackTime; 
                	}
                }
            }
            
            // The Pair only carries the cursor string and the list into the response fields below.
            Pair<String, List<ExpressionPkg>> listPair = new Pair<String, List<ExpressionPkg>>(packTime+"", list);
            ResponseLoadExpressionPkgs responseLoadExpressionPkgs = new ResponseLoadExpressionPkgs();
            responseLoadExpressionPkgs.userId = account.getLid();
            responseLoadExpressionPkgs.list = listPair.second;
            responseLoadExpressionPkgs.gmtTime = listPair.first;
            // When the new cursor equals the requested one, as with an empty page, hasMore is
            // forced false so the caller stops paging. An empty first page requested with a null
            // cursor yields "0", which differs from null, so hasMore keeps its default.
            if(responseLoadExpressionPkgs.gmtTime == null || TextUtils.equals(gmtTime,responseLoadExpressionPkgs.gmtTime)){
            	responseLoadExpressionPkgs.hasMore = false;
            }
            callback.onExpressionPkgsLoaded(responseLoadExpressionPkgs);
        }catch (JSONException e){
			// Code -1 marks a body that is not a valid JSON array.
			AppMonitorWrapper.alarmCommitFailWithNetStatus("ExpressionPkgModule", "netLoadExpressionPkgs","-1",jsonFromServer);
            ResponseLoadExpressionPkgs responseLoadExpressionPkgs = new ResponseLoadExpressionPkgs();
            responseLoadExpressionPkgs.userId = account.getLid();
            callback.onDataNotAvailable(responseLoadExpressionPkgs);
        } catch (JdyManager.DontSupportJdyExpressionAppIdException e) {
            throw e;
        } catch (Exception e){
			// Code -2 covers every other failure, with the exception text appended to the raw
			// body.
			AppMonitorWrapper.alarmCommitFailWithNetStatus("ExpressionPkgModule", "netLoadExpressionPkgs","-2",jsonFromServer+e.toString());
            ResponseLoadExpressionPkgs responseLoadExpressionPkgs = new ResponseLoadExpressionPkgs();
            responseLoadExpressionPkgs.userId = account.getLid();
            callback.onDataNotAvailable(responseLoadExpressionPkgs);
        }
    }

	/**
	 * Success requires a parsed package whose expression list has at least one entry. An empty or
	 * missing list is still delivered through onExpressionPkgDetailLoaded, but with suc false and
	 * the localized failure tip.
	 */
	public void loadExpressionPkgDetail(
			Account account,
			String expressionPckId,
			@NonNull final IExpressionPkgsDataSource.GetExpressionPkgDetailCallback callback) {
		String jsonFromServer = null;
		try {
			jsonFromServer = JdyManager.loadExpressionPackageDetail(account.getWXContext(),expressionPckId);
			JSONArray rootJsonArray = new JSONArray(jsonFromServer);
			ExpressionPkgApiParser parser = new ExpressionPkgApiParser(account.getLid());
			final ExpressionPkg expressionPkg = parser.parse(rootJsonArray);
			expressionPkg.setUserId(account.getLid());
			final List<IXExpression> list = expressionPkg == null ? null : expressionPkg
					.getExpressionList();
			boolean result = false;
			String errorTipInfo = null;
			// result stays false when the list is null, so a package without expressions counts as
			// a failed load.
			if (list != null) {
				int count = list.size();
				result = (count > 0);
			}
			if (!result) {
				errorTipInfo = SysUtil.getApplication().getResources()
						.getString(R.string.expression_list_failed);
			}
			ResponseGetExpressionPkgDetail responseGetExpressionPkgDetail = new ResponseGetExpressionPkgDetail();
			responseGetExpressionPkgDetail.userId = account.getLid();
			responseGetExpressionPkgDetail.suc = result;
			responseGetExpressionPkgDetail.errorTip = errorTipInfo;
			responseGetExpressionPkgDetail.expressionPkg = expressionPkg;
			responseGetExpressionPkgDetail.list = list;
            callback.onExpressionPkgDetailLoaded(responseGetExpressionPkgDetail);
        }catch (JSONException e){
			// Both failure paths build the same failed response carrying the localized tip; -1
			// marks bad JSON and -2 any other exception, without the exception text.
			AppMonitorWrapper.alarmCommitFailWithNetStatus("ExpressionPkgModule", "netLoadExpressionPkgDetail","-1",jsonFromServer);
			e.printStackTrace();
			ResponseGetExpressionPkgDetail responseGetExpressionPkgDetail = new ResponseGetExpressionPkgDetail();
			responseGetExpressionPkgDetail.userId =account.getLid();
			responseGetExpressionPkgDetail.suc = false;
			responseGetExpressionPkgDetail.errorTip = SysUtil.getApplication().getResources()
					.getString(R.string.expression_list_failed);
            callback.onDataNotAvailable(responseGetExpressionPkgDetail);
        } catch (JdyManager.DontSupportJdyExpressionAppIdException e) {
            // Placed before the generic handler so the caller receives this exception.
            throw e;
        } catch (Exception e) {
			AppMonitorWrapper.alarmCommitFailWithNetStatus("ExpressionPkgModule", "netLoadExpressionPkgDetail","-2",jsonFromServer);
			e.printStackTrace();
			ResponseGetExpressionPkgDetail responseGetExpressionPkgDetail = new ResponseGetExpressionPkgDetail();
			responseGetExpressionPkgDetail.userId =account.getLid();
			responseGetExpressionPkgDetail.suc = false;
			responseGetExpressionPkgDetail.errorTip = SysUtil.getApplication().getResources()
					.getString(R.string.expression_list_failed);
            callback.onDataNotAvailable(responseGetExpressionPkgDetail);
		}
	}

    /**
     * Returns 3 when ExpressionUtils.isPkgDone reports the package finished, and 2 otherwise.
     */
    public int getExpressionPkgStatus(ExpressionPkg expressionPkg){
        if(isExpressionPkgReady(expressionPkg)){
            return 3;
        }
        if(expressionPkg.getShopStatus() == 2){
        }
        return 2;
    }
	
    private boolean isExpressionPkgReady(ExpressionPkg pkg) {
        return ExpressionUtils.isPkgDone(pkg);
    }

    /**
     * Returns the packid query value, or null when the URL is null, cannot be parsed, or lacks the
     * parameter. For example, "...?packid=42" gives "42".
     */
    public String getExpressionPkgIdFromExpressionUrl(String imageUrl) {
        if (imageUrl == null){
            return null;
        }
        try{
            Uri uri = Uri.parse(imageUrl);
            return uri.getQueryParameter(KEY_EMOTICON_URL_PCK_ID);
        }catch (Exception e){
            return null;
        }
    }

    public void pauseExpressionPckTask(ExpressionPkg expressionPkg) {
    }

    public void resumeExpressionPckTask(ExpressionPkg expressionPkg) {
    }

	public boolean prepareExpressionPkg(ExpressionPkg mExpressionPkg) {
		return true;
	}

}
