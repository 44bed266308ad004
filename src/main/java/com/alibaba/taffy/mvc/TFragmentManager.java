/*
 * Routes URI strings to pages by turning each URI into a RouterContext and handing it to
 * registered dispatchers. resolve merges the URI's query and fragment parameters with the caller's
 * Bundle, then asks each RouterRule in list order for a match. dispatch gates that context on
 * permissions and then on login before offering it to the dispatchers. A context blocked on login
 * waits in a FIFO queue until the login manager reports an event, and one blocked on permissions
 * is held by request code until the permission callbacks replay or reject it. setPermissionManager
 * must be called before any forward, because the constructor leaves the permission manager null
 * and dispatch calls it first.
 */
package com.alibaba.taffy.mvc;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.taffy.core.StandardCharsets;
import com.alibaba.taffy.core.login.DefaultLoginManager;
import com.alibaba.taffy.core.login.LoginEvent;
import com.alibaba.taffy.core.login.LoginListener;
import com.alibaba.taffy.core.login.TLoginManager;
import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.lang.BundleUtil;
import com.alibaba.taffy.core.util.net.URLEncodedUtil;
import com.alibaba.taffy.keeper.utils.URLParseBundleInfo;
import com.alibaba.taffy.mvc.mvc.TPageContainer;
import com.alibaba.taffy.mvc.router.context.RouterContext;
import com.alibaba.taffy.mvc.router.context.RouterOptions;
import com.alibaba.taffy.mvc.router.context.RouterScope;
import com.alibaba.taffy.mvc.router.dispatcher.RouterDispatcher;
import com.alibaba.taffy.mvc.router.permission.PermissionListener;
import com.alibaba.taffy.mvc.router.permission.TPermissionManager;
import com.alibaba.taffy.mvc.router.rule.RouterRule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Fragment 管理器
 */
public class TFragmentManager implements LoginListener, PermissionListener {

    private static final String TAG = "TFragmentManager";

    /**
     * 页面容器
     */
    private TPageContainer pageContainer;

    /**
     * 路由规则列表
     */
    private List<RouterRule> ruleList;

    /**
     * 路由调用者列表
     */
    private List<RouterDispatcher> dispatcherList;

    /**
     * 等待队列
     */
    private LinkedBlockingQueue<RouterContext> waitQueue;


    /**
     * 登录管理器
     */
    private TLoginManager loginManager;

    /**
     * 权限管理器
     */
    private TPermissionManager permissionManager;

    /**
     * 权限等待的映射
     */
    private ConcurrentHashMap<Integer, RouterContext> permissionWaitMap;


    /**
     * 创建一个Fragment管理器
     *
     * @param pageContainer
     */
    public TFragmentManager(TPageContainer pageContainer) {
        this.pageContainer = pageContainer;

        // Mutable lists let addRule and addDispatcher work in place until a setter swaps in a
        // caller's list.
        this.ruleList = new ArrayList<RouterRule>();
        this.dispatcherList = new ArrayList<RouterDispatcher>();
        this.waitQueue = new LinkedBlockingQueue<RouterContext>();

        // Registering this as listener is what lets onLoginAction replay routes that were queued
        // while waiting for login.
        this.loginManager = new DefaultLoginManager();
        this.loginManager.addListener(this);
        // Keyed by request code, so a second pending context with the same code replaces the
        // first.
        this.permissionWaitMap = new ConcurrentHashMap<Integer, RouterContext>();
    }

    /**
     * 添加一个路由规则
     *
     * @param item
     * @return
     */
    public TFragmentManager addRule(RouterRule item) {
        // A null rule is ignored. An existing rule that is equal by equals is replaced at its
        // current index, which keeps its place in the match order that resolve relies on.
        if (item != null) {
            int index = ruleList.indexOf(item);
            if (index != -1) {
                ruleList.set(index, item);
            } else {
                ruleList.add(item);
            }
        }
        return this;
    }

    /**
     * 移除一个路由规则
     *
     * @param item
     * @return
     */
    public TFragmentManager removeRule(RouterRule item) {
        ruleList.remove(item);
        return this;
    }

    /**
     * 设置路由规则列表
     *
     * @param ruleList
     * @return
     */
    public TFragmentManager setRuleList(List<RouterRule> ruleList) {
        // The caller's list object is used directly, so later addRule and removeRule calls change
        // that same list.
        this.ruleList = ruleList;
        return this;
    }

    /**
     * 添加一个路由调用者
     *
     * @param item
     * @return
     */
    public TFragmentManager addDispatcher(RouterDispatcher item) {
        // List order decides which dispatcher is offered a context first in dispatch.
        if (item != null) {
            int index = dispatcherList.indexOf(item);
            if (index != -1) {
                dispatcherList.set(index, item);
            } else {
                dispatcherList.add(item);
            }
        }
        return this;
    }

    /**
     * 移除一个路由调用者
     *
     * @param item
     * @return
     */
    public TFragmentManager removeDispatcher(RouterDispatcher item) {
        dispatcherList.remove(item);
        return this;
    }

    /**
     * 设置路由调用者列表
     *
     * @param dispatcherList
     * @return
     */
    public TFragmentManager setDispatcherList(List<RouterDispatcher> dispatcherList) {
        this.dispatcherList = dispatcherList;
        return this;
    }

    /**
     * 设置登录管理器
     *
     * @param loginManager
     */
    public void setLoginManager(TLoginManager loginManager) {
        // The old manager is unregistered before the new one is registered, so login events from
        // the old manager no longer drain the wait queue. A null argument throws at addListener.
        if (this.loginManager != loginManager) {
            this.loginManager.removeListener(this);
            loginManager.addListener(this);

            this.loginManager = loginManager;
        }
    }

    /**
     * 设置权限管理器
     *
     * @param permissionManager
     */
    public void setPermissionManager(TPermissionManager permissionManager) {
        if (this.permissionManager != permissionManager) {
            this.permissionManager = permissionManager;
        }
    }

    /**
     * 重定向路由
     *
     * @param uri
     * @return
     */
    public int redirect(String uri) {
        return redirect(uri, null, null);
    }

    /**
     * 重定向路由
     *
     * @param uri
     * @param args
     * @return
     */
    public int redirect(String uri, Bundle args) {
        return redirect(uri, args, null);
    }

    /**
     * 重定向路由
     *
     * @param uri
     * @param args
     * @param extras
     * @return
     */
    public int redirect(String uri, Bundle args, Map<String, Object> extras) {
        if (extras == null) {
            extras = new HashMap<String, Object>();
        }

        // redirect differs from forward only by this flag. A map passed in by the caller is
        // changed in place.
        extras.put("addToStack", true);

        return forward(uri, args, extras);
    }

    /**
     * 转发路由
     *
     * @param uri
     * @return
     */
    public int forward(String uri) {
        // The cast selects the Map overload, since a bare null would be ambiguous with the Scope
        // overload.
        return forward(uri, null, (Map<String, Object>) null);
    }

    /**
     * 转发路由
     *
     * @param uri
     * @param args
     * @return
     */
    public int forward(String uri, Bundle args) {
        return forward(uri, args, (Map<String, Object>) null);
    }

    /**
     * 转发路由
     *
     * @param uri
     * @param args
     * @param extras
     * @return
     */
    public int forward(String uri, Bundle args, Map<String, Object> extras) {
        // No matching rule throws UnsupportedOperationException. Any exception from dispatch is
        // logged and rethrown wrapped in a RuntimeException. The returned int is 2 when waiting
        // for permission, 1 when waiting for login, otherwise the accepting dispatcher's status or
        // 0.
        RouterContext context = resolve(uri, args, extras);
        if (context == null) {
            throw new UnsupportedOperationException("page not found : " + uri);
        }

        try {
            return dispatch(context);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            throw new RuntimeException(e);
        }
    }

    /**
     * 按指定作用域转发路由
     *
     * @param uri
     * @param args
     * @param scope
     * @return
     */
    public int forward(String uri, Bundle args, Scope scope) {
        Map<String, Object> extras = new HashMap<String, Object>();
        // A null scope throws here when scope.value is read.
        extras.put(RouterOptions.OPTION_SCOPE, scope.value);
        return forward(uri, args, extras);
    }

    /**
     * 页面作用域，取值同 RouterScope
     */
    public enum Scope {
        PROTOTYPE(RouterScope.PROTOTYPE), SINGLETON(RouterScope.SINGLETON);

        final int value;

        Scope(int value) {
            this.value = value;
        }
    }

    /**
     * 解析路由
     *
     * @param uri
     * @param args
     * @param extras
     * @return
     */
    private RouterContext resolve(String uri, Bundle args, Map<String, Object> extras) {
        // Splits the URI into info.base (used for rule matching) and the query and fragment
        // parameter Bundles, decoding as UTF-8.
        URLParseBundleInfo info = URLEncodedUtil.parseAllByBundle(uri, StandardCharsets.UTF_8.name());

        // Later putAll calls overwrite earlier ones for the same key, so precedence runs args over
        // fragment over query. For example, if info.param holds id=1 and args holds id=3, the
        // bundle ends with id=3.
        Bundle bundle = new Bundle();
        if (BundleUtil.isNotEmpty(info.param)) {
            bundle.putAll(info.param);
        }

        if (BundleUtil.isNotEmpty(info.fragment)) {
            bundle.putAll(info.fragment);
        }

        if (BundleUtil.isNotEmpty(args)) {
            bundle.putAll(args);
        }

        RouterContext context = null;
        // The first rule returning a non-null context wins, and later rules are not tried. If none
        // matches, null is returned to forward.
        for (RouterRule rule : ruleList) {
            context = rule.match(info.base, bundle, extras);
            if (context != null) {
                context.setOrigin(uri);
                break;
            }
        }

        return context;
    }

    /**
     * 调用处理
     *
     * @param context
     * @return
     */
    private int dispatch(RouterContext context) {
        // 首先检查权限
        String[] permissions = permissionManager.checkPermissions(context.getPermissions());

        // The check runs even when the context needs no permissions, but the route only stalls
        // when needPermissions is true and the returned array is non-empty. The context is parked
        // under its request code until a permission callback arrives.
        if (context.needPermissions()
                && permissions != null && permissions.length > 0) {
            // 如果需要权限并且权限检测失败
            int requestCode = context.getRequestCode();

            // 执行权限请求
            permissionWaitMap.put(requestCode, context);
            permissionManager.asyncRequestPermission(permissions, requestCode);

            // Signals waiting for permission. The route resumes only through
            // onRequestPermissionResult or onRequestSpecialPermissionResult.
            return 2;
        }

        // This runs after the permission gate, so a route needing both asks for permissions first.
        // The login check is reached again when the granted route is re-dispatched.
        if (context.isRequireAuth()
                && !loginManager.isSessionValid()) {
            // 检查是否需要登录
            waitQueue.offer(context);
            loginManager.login();

            return 1;
        }

        // 查找处理器
        for (RouterDispatcher dispatcher : dispatcherList) {
            // Only accepting dispatchers are tried. Status 1 queues the context and starts login.
            // Status 2 passes the context on to the next dispatcher. Any other status is returned
            // at once. If no dispatcher accepts or all pass, the result is 0.
            if (dispatcher.accept(context)) {
                int status = dispatcher.dispatch(context);
                if (status == 1) {
                    // 等待登录后重新调用
                    waitQueue.offer(context);
                    loginManager.login();
                    return status;
                } else if (status == 2) {
                    continue;
                } else {
                    return status;
                }
            }
        }

        return 0;
    }

    /**
     * 回退
     */
    public void backward() {
        // Defaults to a smooth rollback.
        backward(true);
    }

    /**
     * 回退
     *
     * @param isSmooth
     */
    public void backward(boolean isSmooth) {
        // Every dispatcher rolls back, not only the first one that accepts.
        for (RouterDispatcher dispatcher : dispatcherList) {
            dispatcher.rollback(isSmooth);
        }
    }

    /**
     * 销毁
     */
    public void destroy() {
        for (RouterDispatcher dispatcher : dispatcherList) {
            dispatcher.destroy();
        }
    }

    /**
     * 清空堆栈
     */
    public void clear() {
        for (RouterDispatcher dispatcher : dispatcherList) {
            dispatcher.clear();
        }
    }

    /**
     * 推送后退
     *
     * @return
     */
    public boolean postOnBackPressed() {
        boolean contextHit = false;
        for (RouterDispatcher dispatcher : dispatcherList) {
            // The non-short-circuit |= calls onRollback on every dispatcher even after one has
            // returned true. The result is true if any of them did.
            contextHit |= dispatcher.onRollback();
        }
        return contextHit;
    }

    @Override
    public void onLoginAction(LoginEvent event) {
        // Action 0 drains the queue in FIFO order through the full dispatch, so each context is
        // checked for permissions and login again. Actions 2 and 3 drop all pending routes, and
        // any other action leaves the queue untouched.
        switch (event.getAction()) {
            case 0:
                while (!waitQueue.isEmpty()) {
                    RouterContext context = waitQueue.poll();
                    if (context != null) {
                        dispatch(context);
                    }
                }
                break;

            case 2:
            case 3: {
                // 清空队列
                waitQueue.clear();
                break;
            }
        }
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Empty or mismatched results return early, and the waiting context stays in
        // permissionWaitMap under its code.
        if (permissions == null || permissions.length == 0
                || grantResults == null || grantResults.length == 0
                || permissions.length != grantResults.length) {
            // 结果为空或不匹配
            TLog.w(TAG, "onRequestPermissionResult failed: requestCode=" + requestCode);
            return;
        }

        // 权限是否都已通过
        boolean permissionGranted = true;
        // Starting from true and ANDing each result means a single denial makes the whole request
        // fail. The array is known to be non-empty here.
        for (int grantResult : grantResults) {
            permissionGranted = permissionGranted && grantResult == PackageManager.PERMISSION_GRANTED;
        }

        // Removing the entry before acting means each request code is replayed or rejected at most
        // once, and a late duplicate callback only logs.
        RouterContext context = permissionWaitMap.remove(requestCode);
        if (context == null) {
            TLog.w(TAG, "onRequestPermissionResult failed: requestCode=" + requestCode + ", RouterContext is null");
        } else if (permissionGranted) {
            // 再次调用
            dispatch(context);
        } else {
            // 显示权限错误的消息
            permissionManager.showPermissionError(permissions);
        }
    }

    @Override
    public void onRequestSpecialPermissionResult(int requestCode, int resultCode) {
        // Only resultCode 0 counts as success here. Any other value shows the error with a null
        // permission list.
        RouterContext context = permissionWaitMap.remove(requestCode);
        if (context == null) {
            TLog.w(TAG, "onRequestPermissionResult failed: requestCode=" + requestCode + ", RouterContext is null");
        } else if (resultCode == 0) {
            // 再次调用
            dispatch(context);
        } else {
            // 显示权限错误的消息
            permissionManager.showPermissionError(null);
        }
    }
}
