/*
 * Backs a screen that manages one custom expression package. It loads the package record, then
 * pages its expressions 30 at a time into an in-memory list whose first entry is a synthetic "add"
 * tile, and lets the screen select, drag-reorder, delete and add expressions. Each operation runs
 * a use case through UseCaseHandler, and its callbacks update mExpressionList and then tell the
 * ActivityView and AdapterView to refresh. Adding pictures copies each file, checks whether it
 * already exists, uploads it and inserts it, with a shared counter that runs one summary after the
 * whole batch settles. Changes are announced with the local broadcast
 * "updateCustomExpressionAction", and onDestory syncs the package for roaming.
 */
package com.alibaba.mobileim.customexpression;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.expressionpkg.Injection;
import com.alibaba.mobileim.expressionpkg.base.domain.model.Expression;
import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;
import com.alibaba.mobileim.filetransfer.base.domain.usecase.UseCase;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.UseCaseHandler;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressionpkgs.pkg.GetExpressionPkgWithoutList;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressionpkgs.pkg.UpdateExpressionPkgs;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressions.DeleteExpressions;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressions.ExistExpressions;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressions.GetExpressions;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressions.InsertExpressions;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressions.UpdateExpressions;
import com.alibaba.mobileim.roam.RoamCenter;
import com.alibaba.mobileim.roam.upload.Uploader;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.xplugin.expressionpkg.interfacex.IXExpression;
import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.WXFileTools;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.htao.android.R;
import com.taobao.qui.component.CoProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class CustomExpressionManagePresenter {

    private static final String TAG = "CustomExpressionManagePresenter";
    /**
     * Page size for GetExpressions, and also the threshold for the last page: a page with fewer
     * items than this means the list is complete.
     */
    private static final int PAGE_COUNT = 30;

    private Context mContext;
    private UserContext mUserContext;
    /**
     * Id of the package being managed; the value 2 selects the team title in getPackageName.
     */
    private long packageId;

    private ActivityView mActivityView;
    private AdapterView mAdapterView;

    /**
     * Null until the package lookup started by the constructor succeeds; most methods below
     * dereference it without a check.
     */
    private ExpressionPkg mExpressionPkg;
    /**
     * Backing list for the adapter, so adapter positions index straight into it; index 0 holds
     * mFirstExpression except while management mode is on.
     */
    private List<Expression> mExpressionList = new ArrayList<>();
    private Expression mFirstExpression;//默认的加号item

    private List<Expression> mSelectedExpressions = new ArrayList<>();//选中的需删除的表情

    /**
     * Set when the list order changes by sorting or dragging; saveSortedExpressionsToDB returns
     * early unless it is set.
     */
    private boolean mResort = false;

    /**
     * Cleared when a page comes back short, after which loadMoreCustomExpressions returns at once;
     * loadCustomExpressionList sets it again.
     */
    private boolean mHasMoreExpressions = true;

    /**
     * Used to move list, adapter and dialog work from worker and callback threads onto the main
     * thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Uploads of the current batch in saveLocalPicsAsExpressions that have not finished yet, and
     * the work to run once the last one finishes.
     */
    private final AtomicInteger mPendingUploads = new AtomicInteger();
    /**
     * Volatile because it is assigned on the batch's worker thread but read in onUploadFinished on
     * whichever thread finishes last.
     */
    private volatile Runnable mUploadsFinished;

    /**
     * Loading starts before init runs, and the success callback calls mActivityView, so init has
     * to be called before that callback can arrive.
     */
    public CustomExpressionManagePresenter(Context context, UserContext userContext, long packageId) {
        this.mContext = context;
        this.mUserContext = userContext;
        this.packageId = packageId;

        getCustomExpressionPkg();
    }

    /**
     * Both views are called from use-case callbacks without null checks, so they must be set
     * before any request completes.
     */
    public void init(ActivityView activityView, AdapterView adapterView) {
        this.mActivityView = activityView;
        this.mAdapterView = adapterView;
    }

    public List<Expression> getExpressionList() {
        return mExpressionList;
    }

    /**
     * Prefers the stored package count; before the package loads it counts the list minus the add
     * tile, e.g. 5 entries including the tile gives 4.
     */
    public int getExpressionCount() {
        if (mExpressionPkg != null) return mExpressionPkg.getExpressionCount();
        if (mExpressionList == null) return 0;
        if (mExpressionList.contains(mFirstExpression)) return mExpressionList.size() - 1;
        return mExpressionList.size();
    }

    public String getPackageName() {
        // The team title is used only when the package is loaded and its id is 2; before loading,
        // the custom title is always returned.
        if (mExpressionPkg != null && 2L == packageId) {
            return IMChannel.getApplication().getString(R.string.title_team_expression);
        } else {
            return IMChannel.getApplication().getString(R.string.title_custom_expression);
        }
    }

    //获取表情包
    public void getCustomExpressionPkg() {
        // Fetches the package record without its expressions; on success it stores the record and
        // chains into the first page load, while errors leave mExpressionPkg null.
        GetExpressionPkgWithoutList.RequestValues requestValues =
                new GetExpressionPkgWithoutList.RequestValues(mUserContext.getIMCore().getWxAccount(), packageId);
        UseCaseHandler.getInstance().execute(Injection.providedGetExpressionPkg(mContext), requestValues, 1, new UseCase.UseCaseCallback<GetExpressionPkgWithoutList.ResponseValue>() {
            @Override
            public void onSuccess(GetExpressionPkgWithoutList.ResponseValue response) {
                mExpressionPkg = response.getExpressionPkg().getExpressionPkg();

                mActivityView.updateExpressionCount();
                // The page request needs mExpressionPkg.getPid(), so the list is loaded only after
                // the package is known.
                loadCustomExpressionList();
            }

            @Override
            public void onError(GetExpressionPkgWithoutList.ResponseValue response) {
            }

            @Override
            public void onPaused(GetExpressionPkgWithoutList.ResponseValue response) {

            }

            @Override
            public void onCancel(GetExpressionPkgWithoutList.ResponseValue response) {

            }

            @Override
            public void onProgress(GetExpressionPkgWithoutList.ResponseValue response) {

            }

            @Override
            public void onWaiting(GetExpressionPkgWithoutList.ResponseValue response) {

            }
        });
    }

    //获取表情列表
    public void loadCustomExpressionList() {
        // Reset so a full reload can page again even after an earlier short page.
        mHasMoreExpressions = true;
        GetExpressions.RequestValues requestValues =
                new GetExpressions.RequestValues(mUserContext.getIMCore().getWxAccount(), mExpressionPkg.getPid(), PAGE_COUNT, 0L);
        UseCaseHandler.getInstance().execute(Injection.providedGetExpressions(mContext), requestValues, 1, new UseCase.UseCaseCallback<GetExpressions.ResponseValue>() {
            @Override
            public void onSuccess(GetExpressions.ResponseValue response) {
                // The use case returns IXExpression items; the raw List cast lets them into the
                // Expression list unchecked.
                List<IXExpression> expressions = response.getGetExpressions().getList();
                // A full reload replaces the list rather than appending to it.
                mExpressionList.clear();
                mExpressionList.addAll((List) expressions);
                // Synthetic add tile. Its paths hold a drawable resource id as a decimal string,
                // and its size, md5 and modify time are empty or zero.
                Expression firstPackge = new Expression();
                firstPackge.setPid(mExpressionPkg.getPid());
                firstPackge.setName("add");
                firstPackge.setPreviewPath(String.valueOf(R.drawable.manage_custom_expression));
                firstPackge.setDynamicPath(String.valueOf(R.drawable.manage_custom_expression));
                firstPackge.setWidth(0);
                firstPackge.setHeight(0);
                firstPackge.setMineType("png");
                firstPackge.setMd5("");
                firstPackge.setModifyTime(0L);
                mExpressionList.add(0, firstPackge);
                // After add(0, ...) the size is at least 1, so this branch always runs and
                // mFirstExpression becomes the new tile.
                if (mExpressionList.size() > 0) {
                    mFirstExpression = mExpressionList.get(0);
                }

                mActivityView.updateExpressionCount();
                mAdapterView.notifyDataSetChange();

                //没有了
                if (expressions == null || expressions.size() < PAGE_COUNT) {
                    mHasMoreExpressions = false;
                    updateCustomExpressionPkg();
                }
            }

            @Override
            public void onError(GetExpressions.ResponseValue response) {
            }

            @Override
            public void onPaused(GetExpressions.ResponseValue response) {
            }

            @Override
            public void onCancel(GetExpressions.ResponseValue response) {

            }

            @Override
            public void onProgress(GetExpressions.ResponseValue response) {

            }

            @Override
            public void onWaiting(GetExpressions.ResponseValue response) {

            }
        });
    }

    //加载更多表情
    public void loadMoreCustomExpressions() {
        // Nothing left to page; the list stays as it is.
        if (!mHasMoreExpressions) {
            return;
        }

        // The cursor is the last entry's modify time, so the list must not be empty. If only the
        // add tile is present, its time 0 repeats the first-page cursor.
        Expression lastExpression = mExpressionList.get(mExpressionList.size() - 1);
        long lastIndex = lastExpression.getModifyTime();
        GetExpressions.RequestValues requestValues =
                new GetExpressions.RequestValues(mUserContext.getIMCore().getWxAccount(), mExpressionPkg.getPid(), PAGE_COUNT, lastIndex);
        UseCaseHandler.getInstance().execute(Injection.providedGetExpressions(mContext), requestValues, 1, new UseCase.UseCaseCallback<GetExpressions.ResponseValue>() {
            @Override
            public void onSuccess(GetExpressions.ResponseValue response) {
                List<IXExpression> expressions = response.getGetExpressions().getList();
                // Appends instead of clearing, so earlier pages and the add tile are kept.
                mExpressionList.addAll((List) expressions);

                mActivityView.updateExpressionCount();
                mAdapterView.notifyDataSetChange();

                //没有了
                if (expressions == null || expressions.size() < PAGE_COUNT) {
                    mHasMoreExpressions = false;
                    updateCustomExpressionPkg();
                }
            }

            @Override
            public void onError(GetExpressions.ResponseValue response) {
            }

            @Override
            public void onPaused(GetExpressions.ResponseValue response) {

            }

            @Override
            public void onCancel(GetExpressions.ResponseValue response) {

            }

            @Override
            public void onProgress(GetExpressions.ResponseValue response) {

            }

            @Override
            public void onWaiting(GetExpressions.ResponseValue response) {

            }
        });
    }

    //将选中的表情移到cache中的最前面
    public void sortExpressionListInCache() {
        // Removes every selected item first, then inserts them at index 0 one by one, so the last
        // one selected ends up first. For example, [A,B,C,D] with selection [C,A] becomes
        // [A,C,B,D].
        if (mSelectedExpressions.size() > 0) {
            for (Expression expression : mSelectedExpressions) {
                mExpressionList.remove(expression);
            }
            for (Expression expression : mSelectedExpressions) {
                mExpressionList.add(0, expression);
            }
            //完成排序后，清空mSelectedExpressions
            resetSelectedExpressions();
            // Marks the new order so saveSortedExpressionsToDB will persist it.
            mResort = true;
        }
    }

    public void saveSortedExpressionsToDB() {
        if (!mResort) {
            return;
        }
        // Copies the list but not the Expression objects, so the setModifyTime calls below also
        // change the instances the adapter shows.
        final List<Expression> sortedList = new ArrayList<Expression>(mExpressionList);
        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
            @Override
            public void run() {
                UTWrapper.controlClick("", "Expression_AddedExpression_MoveToSort");
                // The add tile is left out so that it receives no timestamp and is not written.
                sortedList.remove(mFirstExpression);

                // Keeps the same set of timestamps but hands them out in ascending order by list
                // position. For example, [B(30),A(10),C(20)] becomes B=10, A=20, C=30, so the
                // database order follows the on-screen order.
                List<Long> times = new ArrayList<Long>();
                for (Expression expression : sortedList) {
                    long time = expression.getModifyTime();
                    times.add(time);
                }
                Collections.sort(times);
                for (int i = 0; i < times.size(); i++) {
                    sortedList.get(i).setModifyTime(times.get(i));
                }

                UpdateExpressions.RequestValues requestValues =
                        new UpdateExpressions.RequestValues(mUserContext.getIMCore().getWxAccount(), sortedList);
                // Writes every re-timed expression, then on success tells listeners the custom
                // expressions changed.
                UseCaseHandler.getInstance().execute(Injection.providedUpdateExpressions(mContext), requestValues, 1, new UseCase.UseCaseCallback<UpdateExpressions.ResponseValue>() {

                    @Override
                    public void onSuccess(UpdateExpressions.ResponseValue response) {
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("updateCustomExpressionAction"));
                    }

                    @Override
                    public void onError(UpdateExpressions.ResponseValue response) {

                    }

                    @Override
                    public void onPaused(UpdateExpressions.ResponseValue response) {

                    }

                    @Override
                    public void onCancel(UpdateExpressions.ResponseValue response) {

                    }

                    @Override
                    public void onProgress(UpdateExpressions.ResponseValue response) {

                    }

                    @Override
                    public void onWaiting(UpdateExpressions.ResponseValue response) {

                    }
                });

            }
        });
    }

    //保存本地图片
    public void saveLocalPicsAsExpressions(final List<String> pic_local_paths) {
        // A null or empty list returns before any dialog is shown.
        if (pic_local_paths == null || pic_local_paths.size() <= 0) {
            return;
        }

        UTWrapper.controlClick("", "Expression_AddedExpression_Add");
        // The dialog is built and shown on the calling thread, so this method is meant to be
        // called on the main thread.
        final CoProgressDialog dialog = new CoProgressDialog(mContext);
        dialog.setMessage(mContext.getString(R.string.aliyw_expression_adding));
        dialog.show();

        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
            @Override
            public void run() {
                final List<Expression> insertExpressions = new ArrayList<Expression>();
                final List<Expression> successList = new ArrayList<Expression>();//表情上传服务器成功的列表

                final AtomicInteger successCount = new AtomicInteger();
                // One slot for each picture plus one held by this runnable and released by the
                // final onUploadFinished below. This keeps the summary from running before
                // mUploadsFinished is assigned, even if every upload finishes first; 3 pictures
                // start the count at 4.
                mPendingUploads.set(pic_local_paths.size() + 1);

                // Gives the batch consecutive times ending at the current time. For example, with
                // 3 pictures at time 1000 the copied pictures get 998, 999 and 1000.
                long modifyTime = System.currentTimeMillis() - pic_local_paths.size() + 1;
                for (String pic_local_path : pic_local_paths) {
                    File localFile = new File(pic_local_path);
                    // The copy goes into the custom expression storage directory under the source
                    // file's name.
                    String picsDir = StorageConstant.getCustomExpressionPath();
                    String path = picsDir + File.separator + localFile.getName();

                    // With inJustDecodeBounds only the size and MIME type are read; no pixels are
                    // decoded.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(pic_local_path, options);

                    File destFile = new File(path);
                    boolean copy_file_success = true;
                    // An existing file with the same name is reused without copying and counts as
                    // a successful copy.
                    if (!destFile.exists()) {
                        copy_file_success = WXFileTools.copyFile(localFile, destFile);
                    }
                    if (copy_file_success) {
                        String saveName = WXUtil.getMD5Value(localFile.getName()) + pic_local_path.substring(pic_local_path.lastIndexOf(".") + 1);

                        Expression expression = new Expression();
                        expression.setPid(mExpressionPkg.getPid());
                        //name从getFileMd5Hash(path)获得
                        String name = WXUtil.getFileMd5Hash(path);
                        expression.setName(name);
                        expression.setMd5(name);
                        expression.setDynamicPath(path);
                        expression.setPreviewPath(path);
                        expression.setWidth(options.outWidth);
                        expression.setHeight(options.outHeight);
                        expression.setRoamStatus(2);
                        // Any MIME type containing "gif" maps to gif, while png and jpeg need an
                        // exact match; any other type leaves the type unset.
                        if (!TextUtils.isEmpty(options.outMimeType) && options.outMimeType.contains("gif")) {
                            expression.setMineType("gif");
                        } else if (TextUtils.equals("image/png", options.outMimeType)) {
                            expression.setMineType("png");
                        } else if (TextUtils.equals("image/jpeg", options.outMimeType)) {
                            expression.setMineType("jpg");
                        }
                        expression.setModifyTime(modifyTime++);
                        insertExpressions.add(expression);

                        // Runs asynchronously. Its success, error and cancel outcomes each call
                        // onUploadFinished once for this picture.
                        uploadAndSave(expression, successCount, successList);
                    } else {
                        WxLog.e(TAG, "拷贝文件失败!");
                        // A failed copy releases this picture's slot right away, and the picture
                        // counts toward the failure total.
                        onUploadFinished();
                    }
                }
                // The dialog closes once every picture has been started, not when the uploads
                // finish.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });

                // Registers the successful expressions for roaming and picks a toast by count.
                // With 3 pictures: 3 successes show the all-added message, 0 shows the failed
                // message with 3, and 2 shows the mixed message with 2 and 1.
                mUploadsFinished = new Runnable() {
                    @Override
                    public void run() {
                        RoamCenter.getInstance().addCustomRoam(mUserContext.getIMCore().getWxAccount(), successList);

                        if (successCount.get() == pic_local_paths.size()) {
                            IMNotificationUtils.getInstance().showToast(mContext, String.format(mContext.getString(R.string.aliyw_expression_expression_add_successed), successCount.get()));
                        } else if (successCount.get() == 0) {
                            IMNotificationUtils.getInstance().showToast(mContext, String.format(mContext.getString(R.string.aliyw_expression_expression_add_failed), pic_local_paths.size()));
                        } else {
                            IMNotificationUtils.getInstance().showToast(mContext, String.format(mContext.getString(R.string.add_expression_suc_fail_count), successCount.get(), pic_local_paths.size() - successCount.get()));//存在添加失败的表情
                        }
                    }
                };
                // Releases the batch's own slot; if every upload has already settled, the summary
                // runs here on the worker thread.
                onUploadFinished();
            }
        });
    }

    /**
     * The caller that brings the count to zero runs the summary on its own thread, which is the
     * main thread when the last event is an insert success.
     */
    private void onUploadFinished() {
        if (mPendingUploads.decrementAndGet() == 0 && mUploadsFinished != null) {
            mUploadsFinished.run();
        }
    }

    //上传表情
    private void uploadAndSave(final Expression expression, final AtomicInteger successCount, final List<Expression> successList) {
        List<IXExpression> existedExpressions = new ArrayList<IXExpression>();
        existedExpressions.add(expression);
        //检测表情是否已经存在
        ExistExpressions useCase = Injection.providedExistExpressions(mContext);
        ExistExpressions.RequestValues requestValues =
                new ExistExpressions.RequestValues(mUserContext.getIMCore().getWxAccount(), existedExpressions);

        UseCaseHandler.getInstance().execute(useCase, requestValues, 3, new UseCase.UseCaseCallback<ExistExpressions.ResponseValue>() {
            @Override
            public void onSuccess(ExistExpressions.ResponseValue response) {
                // A null response or a missing result is handled like an existing expression: a
                // toast is shown and this picture is given up.
                if (response == null
                        || response.getResponseExistExpressions() == null
                        || response.getResponseExistExpressions().isExist()) {
                    IMNotificationUtils.getInstance().showToast(mContext, mContext.getString(R.string.expression_already_exist));
                    onUploadFinished();
                } else {
                    // Uploads the local copy; the server side of this is done by Uploader.
                    Uploader.getInstance().upload(mUserContext.getIMCore().getWxAccount(), expression.getDynamicPath(), new IWxCallback() {
                        @Override
                        public void onSuccess(final Object... results) {
                            // The first result is expected to be a MessageItem whose content is
                            // the uploaded location; empty content counts as a failure.
                            final String content = ((MessageItem) results[0]).getContent();
                            if (TextUtils.isEmpty(content)) {
                                IMNotificationUtils.getInstance().showToast(mContext, mContext.getString(R.string.upload_fail));
                                onUploadFinished();
                            } else {
                                // Only the dynamic path switches to the uploaded location; the
                                // preview path stays local.
                                expression.setDynamicPath(content);
                                final List<IXExpression> insertList = new ArrayList<>();
                                insertList.add(expression);

                                InsertExpressions insertExpressions = Injection.providedInsertExpressions(mContext);
                                InsertExpressions.RequestValues requestValues =
                                        new InsertExpressions.RequestValues(mUserContext.getIMCore().getWxAccount(), insertList);
                                UseCaseHandler.getInstance().execute(insertExpressions, requestValues, 3, new UseCase.UseCaseCallback<InsertExpressions.ResponseValue>() {

                                    @Override
                                    public void onSuccess(InsertExpressions.ResponseValue response) {
                                        UTWrapper.controlClick("", "Expression_AddedExpression_AddFinished");
                                        // Counted before the UI post; the summary reads the count
                                        // only after the onUploadFinished inside that post, so
                                        // this increment is already visible.
                                        successCount.incrementAndGet();
                                        uiHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // List, count and adapter changes happen on the main
                                                // thread because the adapter reads mExpressionList
                                                // there.
                                                mExpressionPkg.setExpressionCount(mExpressionPkg.getExpressionCount() + insertList.size());
                                                mExpressionList.addAll((List) insertList);
                                                mActivityView.updateExpressionCount();
                                                mAdapterView.notifyDataSetChange();

                                                // This size includes the add tile when it is
                                                // present.
                                                if (mExpressionList.size() < PAGE_COUNT) {
                                                    mHasMoreExpressions = false;
                                                    updateCustomExpressionPkg();
                                                }
                                                // Added before onUploadFinished so that the
                                                // summary's roaming call includes this expression.
                                                successList.add(expression);
                                                onUploadFinished();

                                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("updateCustomExpressionAction"));
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(InsertExpressions.ResponseValue response) {
                                        // Shows the insert use case's own error text, then
                                        // releases the slot.
                                        IMNotificationUtils.getInstance().showToast(mContext, response.getResponseInsertExpressions().getmErrorDes());
                                        onUploadFinished();
                                    }

                                    @Override
                                    public void onPaused(InsertExpressions.ResponseValue response) {

                                    }

                                    @Override
                                    public void onCancel(InsertExpressions.ResponseValue response) {
                                        onUploadFinished();

                                    }

                                    @Override
                                    public void onProgress(InsertExpressions.ResponseValue response) {

                                    }

                                    @Override
                                    public void onWaiting(InsertExpressions.ResponseValue response) {

                                    }
                                });
                            }

                        }

                        @Override
                        public void onError(int code, String info) {
                            // An upload error shows the already-exists message and releases this
                            // picture's slot.
                            IMNotificationUtils.getInstance().showToast(mContext, mContext.getString(R.string.expression_already_exist));
                            onUploadFinished();
                        }

                        @Override
                        public void onProgress(int progress) {

                        }
                    });
                }
            }

            @Override
            public void onError(ExistExpressions.ResponseValue response) {
                onUploadFinished();
            }

            @Override
            public void onPaused(ExistExpressions.ResponseValue response) {

            }

            @Override
            public void onCancel(ExistExpressions.ResponseValue response) {
                onUploadFinished();

            }

            @Override
            public void onProgress(ExistExpressions.ResponseValue response) {

            }

            @Override
            public void onWaiting(ExistExpressions.ResponseValue response) {

            }
        });
    }

    //删除表情
    public void deleteExpressions() {
        // Does nothing when no expression is selected.
        if (mSelectedExpressions.size() > 0) {
            //移除缓存中的表情
            for (Expression expression : mSelectedExpressions) {
                // Items leave the list before the delete request runs; onError only clears the
                // selection, so they stay out of the list.
                mExpressionList.remove(expression);
            }

            DeleteExpressions.RequestValues requestValues =
                    new DeleteExpressions.RequestValues(mUserContext.getIMCore().getWxAccount(), (List) mSelectedExpressions);

            UseCaseHandler.getInstance().execute(Injection.providedDeleteExpressions(mContext), requestValues, 1, new UseCase.UseCaseCallback<DeleteExpressions.ResponseValue>() {
                @Override
                public void onSuccess(DeleteExpressions.ResponseValue response) {
                    // Reduces the count by the selection size, which must be read before
                    // resetSelectedExpressions clears it.
                    mExpressionPkg.setExpressionCount(mExpressionPkg.getExpressionCount() - mSelectedExpressions.size());

                    mActivityView.updateExpressionCount();
                    // A copy is passed because the selection list is cleared on the next line.
                    RoamCenter.getInstance().deleteCustomRoam(mUserContext.getIMCore().getWxAccount(), new ArrayList<>(mSelectedExpressions));

                    resetSelectedExpressions();

                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("updateCustomExpressionAction"));
                    IMNotificationUtils.getInstance().showToast(mContext, mContext.getResources().getString(R.string.aliyw_expression_has_deleted));
                }

                @Override
                public void onError(DeleteExpressions.ResponseValue response) {
                    resetSelectedExpressions();
                }

                @Override
                public void onPaused(DeleteExpressions.ResponseValue response) {

                }

                @Override
                public void onCancel(DeleteExpressions.ResponseValue response) {

                }

                @Override
                public void onProgress(DeleteExpressions.ResponseValue response) {

                }

                @Override
                public void onWaiting(DeleteExpressions.ResponseValue response) {

                }
            });
        }
    }

    //更新表情包表情数目
    private void updateCustomExpressionPkg() {
        // Counts real expressions only; for example, 13 entries including the add tile give 12.
        int count = mExpressionList.size();
        if (mExpressionList.contains(mFirstExpression)) {
            count--;
        }
        // The package record is written only when the count has actually changed.
        if (mExpressionPkg.getExpressionCount() == count) {
            return; //数目没变，无需更新
        }
        mExpressionPkg.setExpressionCount(count);
        mActivityView.updateExpressionCount();

        mExpressionPkg.setExpressionCount(count);
        List<ExpressionPkg> pkgs = new ArrayList<>();
        pkgs.add(mExpressionPkg);
        UpdateExpressionPkgs.RequestValues requestValues =
                new UpdateExpressionPkgs.RequestValues(mUserContext.getIMCore().getWxAccount(), pkgs);
        UseCaseHandler.getInstance().execute(Injection.providedUpdateExpressionPkgs(mContext), requestValues, 1, new UseCase.UseCaseCallback<UpdateExpressionPkgs.ResponseValue>() {
            @Override
            public void onSuccess(UpdateExpressionPkgs.ResponseValue response) {

            }

            @Override
            public void onError(UpdateExpressionPkgs.ResponseValue response) {

            }

            @Override
            public void onPaused(UpdateExpressionPkgs.ResponseValue response) {

            }

            @Override
            public void onCancel(UpdateExpressionPkgs.ResponseValue response) {

            }

            @Override
            public void onProgress(UpdateExpressionPkgs.ResponseValue response) {

            }

            @Override
            public void onWaiting(UpdateExpressionPkgs.ResponseValue response) {

            }
        });
    }

    /**
     * Entering removes the add tile so that positions map only to real expressions, and leaving
     * puts it back at index 0. Calls must alternate, since leaving twice inserts the tile twice.
     */
    public void setManagementMode(boolean enter) {
        Expression expression = mFirstExpression;
        if (expression != null) {
            if (enter) {
                mExpressionList.remove(expression);
            } else {
                mExpressionList.add(0, expression);
            }
            mAdapterView.notifyDataSetChange();
        }
    }

    //设置选中状态
    public void setSelectState(int position) {
        // The position is an adapter position into mExpressionList; a second tap on the same item
        // unselects it.
        Expression expression = mExpressionList.get(position);
        if (mSelectedExpressions.contains(expression)) {
            mSelectedExpressions.remove(expression);
        } else {
            mSelectedExpressions.add(expression);
        }
        mAdapterView.updateSelectedExpressions(mSelectedExpressions, position);
    }

    public List<Expression> getSelectedExpressions() {
        return mSelectedExpressions;
    }

    private void resetSelectedExpressions() {
        mSelectedExpressions.clear();
        // -1 tells the adapter that no single position changed.
        mAdapterView.updateSelectedExpressions(mSelectedExpressions, -1);
    }

    /**
     * Drag is allowed in all four directions only with a grid layout, and swiping is always
     * disabled.
     */
    public int getMovementFlags(ItemTouchHelper.Callback callback, RecyclerView recyclerView) {

        int dragFlags;
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.UP
                    | ItemTouchHelper.DOWN | ItemTouchHelper.RIGHT;
        } else {
            dragFlags = 0;
        }
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0);

    }

    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();

        //防止拖动到首位+号按钮的前面
        if (toPosition == 0) {
            toPosition = 1;
        }

        // Moves the item by adjacent swaps so that the items in between shift by one. For example,
        // from 2 to 5 swaps (2,3), (3,4) and (4,5).
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mExpressionList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mExpressionList, i, i - 1);
            }
        }
        mResort = true;
        mActivityView.dismissPopupWindow();
        // Reports the adjusted target position, so the adapter sees the same move that was made in
        // the list.
        mAdapterView.notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    //离开页面时同步漫游表情包
    public void onDestory() {
        // Syncs only if the package was loaded; otherwise there is nothing to sync.
        if (mExpressionPkg != null) {
            RoamCenter.getInstance().syncRoamPackage(mUserContext.getIMCore().getWxAccount(), false, false, mExpressionPkg, "", null);
        }
    }

    /**
     * Screen-level hooks that the presenter calls after counts change or a drag starts.
     */
    public interface ActivityView {
        void updateExpressionCount();

        void dismissPopupWindow();
    }

    /**
     * Adapter-side hooks for full refreshes, single moves and selection changes.
     */
    public interface AdapterView {
        void notifyDataSetChange();

        void notifyItemMoved(int fromPosition, int toPosition);

        void updateSelectedExpressions(List<Expression> selectedExpressions, int position);
    }
}
