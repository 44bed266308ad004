/*
 * Adapts upload requests to the uploader. init reads optional collaborators from an ANConfig by
 * string keys, installs some into process-wide proxies (thread pool, file history store, exception
 * handler), keeps the rest in fields, and registers one static connectivity receiver. syncRequest
 * builds an upload unit from those collaborators and runs it on the caller's thread; asyncRequest
 * builds the same unit and passes it to FilterCenter, which holds the configured filter and
 * scheduler. cancelRequest wraps the request in a bare unit for FilterCenter.cancel. The factory
 * fields start null and are set only by init or updateConfig, so building units depends on a
 * config that supplied them.
 */
package com.alibaba.sharkupload.core;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.alibaba.anynetwork.IANService;
import com.alibaba.anynetwork.config.ANConfig;
import com.alibaba.anynetwork.log.LogProxy;
import com.alibaba.sharkupload.core.exception.IUploadExceptionHandler;
import com.alibaba.sharkupload.core.exception.UploadException;
import com.alibaba.sharkupload.core.exception.UploadExceptionHandlerProxy;
import com.alibaba.sharkupload.core.history.dao.FileHistoryDaoProxy;
import com.alibaba.sharkupload.core.history.dao.IFileHistoryDao;
import com.alibaba.sharkupload.core.netstatus.NetworkStatusChangedReceiver;
import com.alibaba.sharkupload.core.retry.IRetryPolicyFactory;
import com.alibaba.sharkupload.core.schedule.IScheduler;
import com.alibaba.sharkupload.core.segment.SizeDecisionMaker;
import com.alibaba.sharkupload.core.segment.strategy.ISizeDecisionStrategyFactory;
import com.alibaba.sharkupload.core.threadpool.IThreadPool;
import com.alibaba.sharkupload.core.threadpool.ThreadPoolProxy;
import com.alibaba.sharkupload.core.upload.IUploaderFactory;
import com.alibaba.sharkupload.core.upload.filter.IUploadFilter;
import com.alibaba.sharkupload.core.upload.parse.IUploadResultParser;
import com.alibaba.sharkupload.core.util.AppUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public class SharkService implements IANService<UploadRequest> {


    private static final String TAG = "SharkUploadService";

    private IUploaderFactory uploaderFactory;

    private IUploadFilter uploadFilter;

    private IScheduler uploadScheduler;

    private ISizeDecisionStrategyFactory sizeDecisionStrategyFactory;

    private IUploadResultParser uploadResultParser;

    private IRetryPolicyFactory retryPolicyFactory;

    /**
     * 过滤中心
     */
    private FilterCenter filterCenter = new FilterCenter(null, null);

    /**
     * 是否初始化
     */
    private AtomicBoolean isInit = new AtomicBoolean(false);

    /**
     * 网络状态广播监听器
     *
     */
    private static NetworkStatusChangedReceiver netReceiver;

    /**
     * 保存Application
     *
     * @param application application
     */
    public SharkService(Application application) {
        // Stores the application in AppUtil; init and unInit read it back to register and
        // unregister the network receiver.
        AppUtil.setApplication(application);
    }


    /**
     * 初始化配置，重复调用会抛出异常
     *
     * @param config 公共配置
     */
    @Override
    public void init(ANConfig config) {
        // isInit is set only after every property is read, so a second init throws CODE_REINIT,
        // while an init that fails partway leaves isInit false.
        if(!isInit.get()){
            Context mContext = AppUtil.getApplication();
            // The receiver is registered before any property is read, so it stays registered even
            // if a later cast fails.
            registerReceive(mContext);

            //产生代理
            IThreadPool iThreadPool = (IThreadPool) config.getProperty("ISharkThreadPool");
            if (iThreadPool != null) {
                ThreadPoolProxy.getInstance().setProxy(iThreadPool);
            }
            IFileHistoryDao fileHistoryDao = (IFileHistoryDao) config.getProperty("IFileHistoryDao");
            if (fileHistoryDao != null) {
                FileHistoryDaoProxy.getInstance().setProxy(fileHistoryDao);
            }
            //产生上传器
            IUploaderFactory factory = (IUploaderFactory) config.getProperty("ISharkUploaderFactory");
            if (factory != null) {
                uploaderFactory = factory;
            }
            //异常处理器
            IUploadExceptionHandler handler = (IUploadExceptionHandler) config.getProperty("IUploadExceptionHandler");
            if (handler != null) {
                UploadExceptionHandlerProxy.getInstance().setProxy(handler);
            }
            //过滤器
            IUploadFilter filter = (IUploadFilter) config.getProperty("IUploadFilter");
            if (filter != null) {
                uploadFilter = filter;
                // FilterCenter is created with a null filter and scheduler; these setters are the
                // only place it receives them, so asyncRequest uses whatever the config supplied.
                filterCenter.setUploadFilter(uploadFilter);
            }
            //排队器
            IScheduler scheduler = (IScheduler) config.getProperty("IScheduler");
            if (scheduler != null) {
                uploadScheduler = scheduler;
                filterCenter.setScheduler(uploadScheduler);
            }
            //分块策略
            ISizeDecisionStrategyFactory decisionStrategyFactory = (ISizeDecisionStrategyFactory) config.getProperty("ISizeDecisionStrategyFactory");
            if (decisionStrategyFactory != null) {
                sizeDecisionStrategyFactory = decisionStrategyFactory;
            }
            //响应解析
            IUploadResultParser resultParser = (IUploadResultParser) config.getProperty("IUploadResultParser");
            if (resultParser != null) {
                uploadResultParser = resultParser;
            }
            //重试策略
            IRetryPolicyFactory policyFactory = (IRetryPolicyFactory) config.getProperty("IUploaderRetryPolicyFac");
            if (policyFactory != null) {
                retryPolicyFactory = policyFactory;
            }
            isInit.set(true);
        }else{
            // The exception built from the reinit code is thrown to the caller, so a repeated init
            // fails instead of replacing collaborators.
            throw UploadException.generateAndHandleExceptionByCode(UploadException.Code.CODE_REINIT);
        }
    }


    @Override
    public void unInit() {
        // Only the receiver is released; isInit stays true, so calling init after unInit still
        // throws CODE_REINIT.
        unRegisterReceive(AppUtil.getApplication());
    }


    private static void registerReceive(Context mContext){
        // The static field makes one registration shared by all instances; registration is skipped
        // while a receiver is held.
        if (netReceiver == null) {
            netReceiver = new NetworkStatusChangedReceiver();
            try {
                IntentFilter netfilter = new IntentFilter();
                netfilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                mContext.registerReceiver(netReceiver, netfilter);
            } catch (Throwable throwable) {
                LogProxy.getInstance().e(TAG, "[registerReceive]registerReceive failed", throwable);
            }
        }
    }

    private static void unRegisterReceive(Context mContext){
        try {
            if (netReceiver != null) {
                // The field is cleared only when unregisterReceiver returns normally, so a failed
                // unregister keeps the reference.
                mContext.unregisterReceiver(netReceiver);
                netReceiver = null;
            }
        } catch (Throwable throwable) {
            LogProxy.getInstance().e(TAG, "[unRegisterReceive]unRegisterReceive failed", throwable);
        }
    }

    /**
     * Reads the same keys as init but has no reinit check and registers no receiver; only
     * collaborators present in the config are replaced.
     */
    @Override
    public void updateConfig(ANConfig config) {
        //产生代理
        IThreadPool iThreadPool = (IThreadPool) config.getProperty("ISharkThreadPool");
        if (iThreadPool != null) {
            ThreadPoolProxy.getInstance().setProxy(iThreadPool);
        }
        IFileHistoryDao fileHistoryDao = (IFileHistoryDao) config.getProperty("IFileHistoryDao");
        if (fileHistoryDao != null) {
            FileHistoryDaoProxy.getInstance().setProxy(fileHistoryDao);
        }
        //产生上传器
        IUploaderFactory factory = (IUploaderFactory) config.getProperty("ISharkUploaderFactory");
        if (factory != null) {
            uploaderFactory = factory;
        }
        //异常处理器
        IUploadExceptionHandler handler = (IUploadExceptionHandler) config.getProperty("IUploadExceptionHandler");
        if (handler != null) {
            UploadExceptionHandlerProxy.getInstance().setProxy(handler);
        }
        //过滤器
        IUploadFilter filter = (IUploadFilter) config.getProperty("IUploadFilter");
        if (filter != null) {
            uploadFilter = filter;
            filterCenter.setUploadFilter(uploadFilter);
        }
        //排队器
        IScheduler scheduler = (IScheduler) config.getProperty("IScheduler");
        if (scheduler != null) {
            uploadScheduler = scheduler;
            filterCenter.setScheduler(uploadScheduler);
        }
        //分块策略
        ISizeDecisionStrategyFactory decisionStrategyFactory = (ISizeDecisionStrategyFactory) config.getProperty("ISizeDecisionStrategyFactory");
        if (decisionStrategyFactory != null) {
            sizeDecisionStrategyFactory = decisionStrategyFactory;
        }
        //响应解析
        IUploadResultParser resultParser = (IUploadResultParser) config.getProperty("IUploadResultParser");
        if (resultParser != null) {
            uploadResultParser = resultParser;
        }
        //重试策略
        IRetryPolicyFactory policyFactory = (IRetryPolicyFactory) config.getProperty("IUploaderRetryPolicyFac");
        if (policyFactory != null) {
            retryPolicyFactory = policyFactory;
        }
    }

    /**
     * 同步请求不经过过滤器和调度器，立刻执行
     *
     * @param request 网络请求
     */
    @Override
    public void syncRequest(UploadRequest request) {
        if (request != null){
            // Each call builds its own size decision maker and retry policy from the factories,
            // and run() keeps the calling thread busy until the upload unit returns.
            SharkUploadUnit uploadUnit = new SharkUploadUnit(request,uploadScheduler,uploadResultParser,new SizeDecisionMaker(sizeDecisionStrategyFactory.generate()),retryPolicyFactory.generate(request),uploaderFactory.generate());
            uploadUnit.run();
        }else{
            // A null request is rejected by throwing the exception built from this code to the
            // caller.
            throw  UploadException.generateAndHandleExceptionByCode(65281);
        }
    }


    /**
     * 请求进入过滤器集合和调度器
     *
     * @param request 网络请求
     */
    @Override
    public void asyncRequest(UploadRequest request) {
        if (request != null){
            SharkUploadUnit uploadUnit = new SharkUploadUnit(request,uploadScheduler,uploadResultParser,new SizeDecisionMaker(sizeDecisionStrategyFactory.generate()),retryPolicyFactory.generate(request),uploaderFactory.generate());
            // The unit carries the scheduler and parser, but whether and when it runs is left to
            // FilterCenter.
            filterCenter.filter(uploadUnit);
        }else{
            throw  UploadException.generateAndHandleExceptionByCode(65281);
        }

    }


    /**
     * 取消请求
     *
     * @param request 网络请求
     */
    @Override
    public void cancelRequest(UploadRequest request) {
        if (request != null){
            // Only the request is needed: SharkScheduler.cancelInner, for one, finds the queued
            // unit by comparing requests, so the other collaborators are left null.
            SharkUploadUnit uploadUnit = new SharkUploadUnit(request,null,null,null,null,null);
            filterCenter.cancel(uploadUnit);
        }else{
            throw UploadException.generateAndHandleExceptionByCode(65281);
        }
    }

    @Override
    public boolean isSupportRequest(UploadRequest request) {
        // isInstance returns false for null, so a null request is reported as unsupported.
        return  UploadRequest.class.isInstance(request);
    }

}
