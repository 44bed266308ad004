/*
 * Serves the expression package data source from the local database, passing every result or
 * failure to the caller's callback instead of returning it. Most methods create a new DAO per
 * call, use the account's lid to scope every query, and wrap DAO work in try/catch so that
 * exceptions become onFail or onDataNotAvailable callbacks. The user package list is stored as one
 * JSON array string under the key "USER_EXPRESSION_PKGS" and decoded by
 * UserExpressionPkgListApiParser. Expression writes and deletes also adjust the owning package's
 * stored expression count, so that count and the expression rows are kept in step by the same
 * call.
 */
package com.alibaba.mobileim.expressionpkg.datasource.expressionpkgs.local;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.expressionpkg.base.domain.model.Expression;
import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.ResponseGetAllExpressionPkgs;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.ResponseGetExpressionPkgDetail;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.ResponseLoadUserExpressionPkgs;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.expressionpkgs.ResponeseGetExpressionPkg;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.expressionpkgs.ResponseDeleteExpressionPkgs;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.expressionpkgs.ResponseInsertExpressionPkgs;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.expressionpkgs.ResponseUpdateExpressionPkgs;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.expressions.ResponseDeleteExpressions;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.expressions.ResponseExistExpressions;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.expressions.ResponseGetExpressions;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.expressions.ResponseInsertExpressions;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.expressions.ResponseUpdateExpressions;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressionpkgs.GetUserExpressionPkgs;
import com.alibaba.mobileim.expressionpkg.datasource.dao.ExpressionMainDao;
import com.alibaba.mobileim.expressionpkg.datasource.dao.ExpressionPkgMainDao;
import com.alibaba.mobileim.expressionpkg.datasource.dao.ExpressionPkgUnionDao;
import com.alibaba.mobileim.expressionpkg.datasource.dao.ExpressionPkgUnionDaoEntity;
import com.alibaba.mobileim.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.alibaba.mobileim.expressionpkg.utils.ActivityUtils;
import com.alibaba.mobileim.expressionpkg.utils.ExpressionUtils;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.xplugin.expressionpkg.interfacex.IXExpression;
import com.alibaba.wxlib.util.AppMonitorWrapper;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ExpressionPkgsLocalDataSource implements IExpressionPkgsDataSource {

    /**
     * Lazily created shared instance; the context given to the constructor is only null-checked
     * and not kept.
     */
    private static ExpressionPkgsLocalDataSource INSTANCE;

    private String TAG = "ExpressionPkgsLocalDataSource";

    // Prevent direct instantiation.
    private ExpressionPkgsLocalDataSource(@NonNull Context context) {
        ActivityUtils.checkNotNull(context);
    }

    /**
     * The first call builds the instance and later calls return it unchanged, whatever context
     * they pass.
     */
    public static ExpressionPkgsLocalDataSource getInstance(@NonNull Context context) {
        if (INSTANCE == null) {
            INSTANCE = new ExpressionPkgsLocalDataSource(context);
        }
        return INSTANCE;
    }


    @Override
    public void getExpressionPkgs(Account account,String expressionPkgKey,
                                  @NonNull LoadExpressionPkgsCallback callback) {

    }

    /**
     * Reads the first stored row for the account under "USER_EXPRESSION_PKGS", parses its JSON
     * array into packages and, if requested, fills each package with its local expressions. With
     * no stored row the callback still gets a success response holding an empty list.
     */
    @Override
    public void getUserExpressionPkgs(GetUserExpressionPkgs.RequestValues requestValues,
                                      @NonNull LoadUserExpressionPkgsCallback callback) {
        long startTime = System.currentTimeMillis();
        List<ExpressionPkg> list = new ArrayList<>();
        String dataString=null;
        try {
            ExpressionPkgUnionDao expressionPkgUnionDao=new ExpressionPkgUnionDao();
            String lid=requestValues.getAccount().getLid();
            // Only element 0 of the returned rows is used; any further rows under the same key are
            // ignored.
            List<ExpressionPkgUnionDaoEntity> expressionPkgUnionDaoEntityList=expressionPkgUnionDao.getExpressionPkgUnionDaoEntitysFromDB(lid,"USER_EXPRESSION_PKGS");
            if(!expressionPkgUnionDaoEntityList.isEmpty()){
                ExpressionPkgUnionDaoEntity expressionPkgUnionDaoEntity=expressionPkgUnionDaoEntityList.get(0);
                dataString=expressionPkgUnionDaoEntity.getValue();
                JSONArray dataBaseJSONArray = new JSONArray(dataString);
                UserExpressionPkgListApiParser userExpressionPkgListApiParser = new UserExpressionPkgListApiParser(
                        requestValues.getAccount().getLid());
                list = userExpressionPkgListApiParser.parse(dataBaseJSONArray);
            }
            // Packages are matched to local expressions by shop id; a null result leaves that
            // package's list as it was, and the count is still reset to the list size.
            if (requestValues.isNeedExpressions()) {
                for (int i = 0; i < list.size(); i++) {
                    ExpressionPkg expressionPkg = list.get(i);
                    List<Expression> expressions = ExpressionUtils.getLocalExpressions(expressionPkg.getShopId(), requestValues.getAccount().getLid());
                    if (expressions != null) {
                        expressionPkg.expressionList.addAll(expressions);
                    }
                    expressionPkg.setExpressionCount(expressionPkg.expressionList.size());
                }
            }
            ResponseLoadUserExpressionPkgs response = new ResponseLoadUserExpressionPkgs();
            response.userId = requestValues.getAccount().getLid();
            response.list = list;
            long endTime = System.currentTimeMillis();
            WxLog.d(TAG, "getUserExpressionPkgs cost time = " + (endTime - startTime));
            callback.onUserExpressionPkgsLoaded(response);
        } catch (JSONException e) {
            AppMonitorWrapper.alarmCommitFailWithNetStatus("ExpressionPkgModule", "DBLoadUserExpressionPkgs",
                    "-1", dataString+e.toString());
            ResponseLoadUserExpressionPkgs response = new ResponseLoadUserExpressionPkgs();
            response.userId = requestValues.getAccount().getLid();
            response.list = list;
            callback.onDataNotAvailable(response);
        } catch (Exception e) {
            AppMonitorWrapper.alarmCommitFailWithNetStatus("ExpressionPkgModule", "DBLoadUserExpressionPkgs",
                    "-2", dataString+e.toString());
            ResponseLoadUserExpressionPkgs response = new ResponseLoadUserExpressionPkgs();
            response.userId = requestValues.getAccount().getLid();
            response.list = list;
            callback.onDataNotAvailable(response);
        }

    }


    @Override
    public void downloadUnzipExpressionPkg(Account account, @NonNull ExpressionPkg expressionPkg,
                                           @NonNull DownloadUnzipExpressionPkgCallback
                                                   callback) {

    }


    /**
     * Details are not kept locally, so the callback always gets an empty not-available response.
     */
    @Override
    public void getExpressionPkgDetail(Account account,@NonNull String expressionPkgId, @NonNull GetExpressionPkgDetailCallback callback) {
        ResponseGetExpressionPkgDetail pkgDetail = new ResponseGetExpressionPkgDetail();
        callback.onDataNotAvailable(pkgDetail);
    }

    /**
     * Imports the user's shop packages into the main package table, but only once the default
     * packages exist. dataList must hold at least as many JSON strings as pkgs has entries, since
     * it is read by pkgs' size; a shorter list throws and ends in onFail.
     */
    @Override
    public void saveUserExpressionPkgs(Account account, List<ExpressionPkg> pkgs,List<String > dataList,@NonNull SaveUserExpressionPkgsCallback callback) {
        try{
            //第一步，获得所有的jsonstr的jsonarray
            JSONArray jsonArray=new JSONArray();
            int size=pkgs.size();
            // An empty pkgs list counts as a successful save without touching the database.
            if(size==0){
                ResponseLoadUserExpressionPkgs response = new ResponseLoadUserExpressionPkgs();
                response.setUserId(account.getLid());
                response.setList(pkgs);
                callback.onUserExpressionPkgsSaved(response);
                return;
            }
            //判断是否要覆盖
            ExpressionPkgMainDao expressionPkgMainDao = new ExpressionPkgMainDao();
            List<ExpressionPkg> expressionPkgList = expressionPkgMainDao.queryAllPackagesWithoutList(account.getLid());
            // The first two stored packages must carry the roam ids "custom_default" and
            // "team_default", in that order; otherwise the import is refused through onFail.
            if (expressionPkgList.size() >= 2 && TextUtils.equals(expressionPkgList.get(0).getRoamId(), "custom_default") &&
                    TextUtils.equals(expressionPkgList.get(1).getRoamId(), "team_default")) { // 说明第一次迁移完成，可以全部覆盖
                WxLog.i(TAG, "第一次迁移完成，开始迁移");

                for(int i=0;i<size;i++){
                    String string=dataList.get(i);
                    jsonArray.put(string);
                }
                List<ExpressionPkg> list = new ArrayList<>();
                List<Expression> expressions = new ArrayList<>();

                UserExpressionPkgListApiParser userExpressionPkgListApiParser = new UserExpressionPkgListApiParser(
                        account.getLid());
                List<ExpressionPkg> pkgList = userExpressionPkgListApiParser.parse(jsonArray);

                // Only packages that have a non-null local expression list are inserted; the
                // others are dropped from the import.
                for(int i = 0; i < pkgList.size(); ++i) {
                    ExpressionPkg expressionPkg = pkgList.get(i);
                    List<Expression> expressions1 = ExpressionUtils.getLocalExpressions(expressionPkg.getShopId(), account.getLid()); // 有表情再插入
                    if(expressions1 != null) {
                        expressionPkg.expressionList.addAll(expressions1);
                        expressionPkg.setExpressionCount(expressionPkg.expressionList.size());
                        list.add(expressionPkg);
                    }
                }

                // Gives the imported packages consecutive modify times ending at now, which
                // replaces the parse-time stamp. For example, with 3 packages and now = 1000 they
                // get 998, 999 and 1000 in list order.
                long i = System.currentTimeMillis() - list.size() + 1;
                for (ExpressionPkg pkg : list) {
                    // Imported rows get roam status 2, a roam id built as "shop_" plus the shop
                    // id, and a start create value of "0".
                    pkg.setRoamStatus(2);
                    pkg.setRoamId("shop_" + pkg.getShopId());
                    pkg.setModifyTime(i);
                    pkg.setStartGmtCreate("0");
                    i++;
                }

                expressionPkgMainDao.insertExpressionPkgList(account.getLid(), list);
                WxLog.i(TAG, "迁移完成");

                ResponseLoadUserExpressionPkgs response = new ResponseLoadUserExpressionPkgs();
                response.setUserId(account.getLid());
                // The response echoes the caller's pkgs list, not the filtered list that was
                // inserted.
                response.setList(pkgs);
                callback.onUserExpressionPkgsSaved(response);
                return;
            } else {
                WxLog.i(TAG, "第一次没有迁移完成，不迁移");
                ResponseLoadUserExpressionPkgs response = new ResponseLoadUserExpressionPkgs();
                response.setUserId(account.getLid());
                response.setList(pkgs);
                callback.onFail(response); // 第一次没有迁移完成，不迁移
                return;
            }
        }catch(Exception e){
            // Any exception, including a short dataList or a parse error, is reported with code
            // "-1" and ends in onFail with the input list.
            AppMonitorWrapper.alarmCommitFailWithNetStatus("ExpressionPkgModule", "DBSaveUserExpressionPkgs",
                    "-1", e.toString());
            ResponseLoadUserExpressionPkgs response = new ResponseLoadUserExpressionPkgs();
            response.setUserId(account.getLid());
            response.setList(pkgs);
            callback.onFail(response);
            return;
        }

    }


    @Override
    public void getAllExpressionPkgs(Account account, @NonNull GetAllExpressionPkgsCallback callback) {
        try {
            ExpressionPkgMainDao expressionPkgMainDao = new ExpressionPkgMainDao();
            ResponseGetAllExpressionPkgs responseGetAllExpressionPkgs = new ResponseGetAllExpressionPkgs();
            responseGetAllExpressionPkgs.setUserId(account.getLid());
            // The DAO result is passed through a raw List cast into the response.
            responseGetAllExpressionPkgs.setExpressionPkgs((List) expressionPkgMainDao.queryAllLocalPackages(account.getLid()));
            callback.onAllExpressionPkgsGet(responseGetAllExpressionPkgs);
        } catch (Exception e) {
            WxLog.e(TAG, "getAllExpressionPkgs error", e);
            callback.onFail();
        }
    }


    @Override
    public void getExpressionPkg(Account account, @NonNull long expressionPkgId, @NonNull GetExpressionPkgCallback callback) {
        try {
            ExpressionPkgMainDao expressionPkgMainDao = new ExpressionPkgMainDao();
            ResponeseGetExpressionPkg getExpressionPkg = new ResponeseGetExpressionPkg();
            getExpressionPkg.setUserId(account.getLid());
            getExpressionPkg.setExpressionPkg(expressionPkgMainDao.queryPackageById(account.getLid(), expressionPkgId));
            callback.onExpressionPkgGet(getExpressionPkg);
        } catch (Exception e) {
            WxLog.e(TAG, "getExpressionPkg error", e);
            callback.onFail();
        }
    }

    @Override
    public void insertExpressionPkgs(Account account, @NonNull List<ExpressionPkg> expressionPkgs, @NonNull InsertExpressionPkgCallback callback) {
        try {
            ExpressionPkgMainDao expressionPkgMainDao = new ExpressionPkgMainDao();
            // Writes go through replaceExpressionPkgList, so the result depends on that DAO's
            // replace behaviour for existing rows; the success response carries only the user id.
            expressionPkgMainDao.replaceExpressionPkgList(account.getLid(), expressionPkgs);
            ResponseInsertExpressionPkgs responseGetAllExpressionPkgs = new ResponseInsertExpressionPkgs();
            responseGetAllExpressionPkgs.setUserId(account.getLid());
            callback.onExpressionPkgInsert(responseGetAllExpressionPkgs);
        } catch (Exception e) {
            WxLog.e(TAG, "insertExpressionPkgs error", e);
            ResponseInsertExpressionPkgs response = new ResponseInsertExpressionPkgs();
            response.setUserId(account.getLid());
            callback.onFail(response);
        }
    }

    /**
     * On success the response echoes the list that was passed in; the failure response carries a
     * localized error text and no user id.
     */
    @Override
    public void updateExpressionPkgs(Account account, @NonNull List<ExpressionPkg> expressionPkg, @NonNull UpdateExpressionPkgCallback callback) {
        try {
            ExpressionPkgMainDao expressionPkgMainDao = new ExpressionPkgMainDao();
            expressionPkgMainDao.updateExpressionPkgList(account.getLid(), expressionPkg);
            ResponseUpdateExpressionPkgs responsGetAllExpressionPkgs = new ResponseUpdateExpressionPkgs();
            responsGetAllExpressionPkgs.setUserId(account.getLid());
            responsGetAllExpressionPkgs.setmExpressionPkg(expressionPkg);
            callback.onExpressionPkgUpdate(responsGetAllExpressionPkgs);
        } catch (Exception e) {
            WxLog.e(TAG, "updateCustomExpressionPkg error", e);
            ResponseUpdateExpressionPkgs response = new ResponseUpdateExpressionPkgs();
            response.setErrorDes(SysUtil.getApplication().getString(R.string.update_fail));
            callback.onFail(response);
        }
    }

    @Override
    public void deleteExpressionPkgs(Account account, @NonNull List<ExpressionPkg> expressionPkgs, @NonNull DeleteExpressionPkgsCallback callback) {
        try {
            ExpressionPkgMainDao expressionPkgMainDao = new ExpressionPkgMainDao();
            // Deletion is expressed as setting roam status 3 on the given packages.
            expressionPkgMainDao.updateExpressionPkgListRoamStatus(account.getLid(),expressionPkgs, 3);
            ResponseDeleteExpressionPkgs response = new ResponseDeleteExpressionPkgs();
            response.setUserId(account.getLid());
            callback.onExpressionPkgsDelete(response);
        } catch (Exception e) {
            WxLog.e(TAG, "deleteExpressionPkgs error", e);
            ResponseDeleteExpressionPkgs response = new ResponseDeleteExpressionPkgs();
            response.setmErrorDes(SysUtil.getApplication().getString(R.string.update_fail));
            callback.onFail(response);
        }

    }

    /**
     * Returns up to expressionCount expressions of one package starting at beginIndex, as the DAO
     * pages them.
     */
    @Override
    public void getExpressions(Account account, @NonNull long packageId, long beginIndex, int expressionCount, @NonNull GetExpressionsCallback callback) {
        try {
            ExpressionMainDao expressionMainDao = new ExpressionMainDao();
            ResponseGetExpressions expressions = new ResponseGetExpressions();
            expressions.setUserId(account.getLid());
            expressions.setList((List) expressionMainDao.queryExpressionByPackageId(account.getLid(), packageId, beginIndex, expressionCount, true));
            callback.onExpressionsGet(expressions);
        } catch (Exception e) {
            WxLog.e(TAG, "getExpressions error", e);
            callback.onFail();
        }
    }

    /**
     * Failure gives an empty onFail, so the caller gets no error detail.
     */
    @Override
    public void updateExpressions(Account account, @NonNull List<IXExpression> expressions, @NonNull UpdateExpressionsCallback callback) {
        try{
            ExpressionMainDao expressionMainDao = new ExpressionMainDao();
            expressionMainDao.updateExpressionList(account.getLid(),(List) expressions);
            ResponseUpdateExpressions response=new ResponseUpdateExpressions();
            response.setUserId(account.getLid());
            callback.onExpressionsUpdate(response);
        }catch(Exception e){
            WxLog.e(TAG, "getExpressions error", e);
            callback.onFail();
        }
    }

    /**
     * Adds a batch of expressions to one package after three checks, each ending in onFail with a
     * localized message: the package exists, the total stays within 1000, and none of the batch is
     * already stored. An empty or null list reports success without touching the database.
     */
    @Override
    public void insertExpressions(Account account, @NonNull List<IXExpression> expressions, @NonNull InsertExpressionsCallback callback) {
        if(expressions!=null&&expressions.size()>0){
            try {
                ExpressionPkgMainDao expressionPkgMainDao=new ExpressionPkgMainDao();
                // The package id is taken from the first expression only, so the whole batch must
                // belong to the same package.
                Long pid=expressions.get(0).getPid();

                //查询该表情包下是否含有该表情包,有这个表情包则插入，否则不插入
                ExpressionPkg pkg = expressionPkgMainDao.queryPackageByIdWithoutList(account.getLid(), pid);
                if(pkg==null){
                    ResponseInsertExpressions response = new ResponseInsertExpressions();
                    response.setUserId(account.getLid());
                    response.setErrorDes(SysUtil.getApplication().getString(R.string.expressionpkg_not_exist));
                    callback.onFail(response);
                    return;
                }



                // 当表情个数超过最大值时，不新增表情
                int expressionCount = pkg.getExpressionCount();
                // The limit counts the stored count plus the batch size. For example, 995 stored
                // plus 6 new gives 1001 and is refused, while 994 plus 6 gives exactly 1000 and is
                // allowed.
                if(expressionCount + expressions.size() > 1000) {
                    ResponseInsertExpressions response = new ResponseInsertExpressions();
                    response.setUserId(account.getLid());
                    response.setErrorDes(String.format(SysUtil.getApplication().getString(R.string.most_add_expression_count), 1000));
                    callback.onFail(response);
                    return;
                }


                //插入表情之前先判断是否含有该表情
                ExpressionMainDao expressionMainDao=new ExpressionMainDao();
                // If the DAO reports that the batch already exists, the whole batch is refused
                // rather than inserting only the new items.
                if(expressionMainDao.isExpressionExist(account.getLid(),(List) expressions)){
                    ResponseInsertExpressions response = new ResponseInsertExpressions();
                    response.setUserId(account.getLid());
                    response.setErrorDes(SysUtil.getApplication().getString(R.string.expression_already_exist));
                    callback.onFail(response);
                    return;
                }
                // Expressions are written before the package count is updated; an exception in the
                // count update still ends in onFail, although the expressions are already stored.
                expressionMainDao.replaceExpressionList(account.getLid(),(List) expressions);

                //修改与更新了表情包中的表情个数
                pkg.setExpressionCount(pkg.getExpressionCount()+expressions.size());
                List<ExpressionPkg> expressionPkgList=new ArrayList<>();
                expressionPkgList.add(pkg);
                // The package row is updated with its count raised by the batch size, keeping the
                // count used by the 1000 limit in step with the stored expressions.
                expressionPkgMainDao.updateExpressionPkgList(account.getLid(),expressionPkgList);

                ResponseInsertExpressions response = new ResponseInsertExpressions();
                response.setUserId(account.getLid());
                callback.onExpressionsInsert(response);
            } catch (Exception e) {
                WxLog.e(TAG, "saveCustomExpression error", e);
                AppMonitorWrapper.alarmCommitFailWithNetStatus("ExpressionPkgModule", "DBSaveUserExpressionPkgs",
                        "-1", e.toString());
                ResponseInsertExpressions response = new ResponseInsertExpressions();
                response.setUserId(account.getLid());
                callback.onFail(response);

            }
        }else{
            // A null or empty batch is treated as a successful insert.
            ResponseInsertExpressions response = new ResponseInsertExpressions();
            response.setUserId(account.getLid());
            callback.onExpressionsInsert(response);
        }


    }

    /**
     * Marks the given expressions with roam status 3 and then lowers their package's stored count
     * by the batch size. For example, a count of 10 minus 3 removed gives 7. The package is looked
     * up by the first expression's pid.
     */
    @Override
    public void deleteExpressions(Account account, @NonNull List<IXExpression> expressions, @NonNull DeleteExpressionsCallback callback) {
        if(expressions!=null&&expressions.size()>0){
            try {
                ExpressionMainDao expressionMainDao=new ExpressionMainDao();
                // The status change happens before the package lookup, so a missing package throws
                // here, after the expressions are already marked, and the call ends in onFail.
                expressionMainDao.updateExpressionListRoamStatus(account.getLid(),(List) expressions, 3);

                //更新表情包中拥有的表情个数
                ExpressionPkgMainDao expressionPkgMainDao=new ExpressionPkgMainDao();
                Long pid=expressions.get(0).getPid();
                ExpressionPkg pkg=expressionPkgMainDao.queryLocalPackageByIdWithoutList(account.getLid(),pid);
                pkg.setExpressionCount(pkg.getExpressionCount()-expressions.size());
                List<ExpressionPkg> expressionPkgList=new ArrayList<>();
                expressionPkgList.add(pkg);
                expressionPkgMainDao.updateExpressionPkgList(account.getLid(),expressionPkgList);

                ResponseDeleteExpressions response = new ResponseDeleteExpressions();

                response.setUserId(account.getLid());
                callback.onExpressionsDelete(response);
            } catch (Exception e) {
                AppMonitorWrapper.alarmCommitFailWithNetStatus("ExpressionPkgModule", "DBSaveUserExpressionPkgs",
                        "-1", e.toString());
                ResponseDeleteExpressions response = new ResponseDeleteExpressions();
                response.setUserId(account.getLid());
                callback.onFail(response);
            }
        }else{
            ResponseDeleteExpressions response = new ResponseDeleteExpressions();
            response.setUserId(account.getLid());
            callback.onExpressionsDelete(response);
        }

    }

    /**
     * Any failure, or a null or empty list, reports that the expressions exist. This makes callers
     * that use this check before inserting hold back rather than risk duplicates.
     */
    @Override
    public void existExpressions(Account account, @NonNull List<IXExpression> expressions, @NonNull ExistExpressionsCallback callback) {
        if(expressions!=null&&expressions.size()>0){
            try {
                ExpressionMainDao expressionMainDao=new ExpressionMainDao();
                boolean isExist=expressionMainDao.isExpressionExist(account.getLid(),(List) expressions);
                ResponseExistExpressions response = new ResponseExistExpressions();
                response.setUserId(account.getLid());
                response.setExist(isExist);
                callback.onExpressionsExist(response);
            } catch (Exception e) {
                ResponseExistExpressions response = new ResponseExistExpressions();
                response.setUserId(account.getLid());
                response.setExist(true);
                callback.onExpressionsExist(response);
            }
        }else{
            ResponseExistExpressions response = new ResponseExistExpressions();
            response.setUserId(account.getLid());
            response.setExist(true);
            callback.onExpressionsExist(response);
        }

    }

}
