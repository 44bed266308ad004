/*
 * Gates outgoing requests on the client-side flow-control and anti-attack state, and wraps
 * response callbacks so that server throttle responses update that state. handleFlowControl first
 * checks whether anti-attack handling is in progress. If not, it looks up a flow-control entry
 * keyed by a tag taken from the URL path, and then fails, delays or runs the request. hookCb wraps
 * callbacks only for ACCS hosts: codes 420, 421 and 422 feed FlowControl.update, and 419 starts
 * anti-attack handling. Later calls to handleFlowControl read the state those updates leave
 * behind.
 */
package anet.channel.plugin;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import anet.channel.RequestCb;
import anet.channel.antibrush.AntiAttack;
import anet.channel.flowcontrol.FlowControl;
import anet.channel.strategy.StrategyUtils;
import anet.channel.util.ALog;
import anet.channel.util.HttpUtil;
import anet.channel.util.SimplePair;
import anet.channel.util.ThreadPoolExecutorFactory;

import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class STDFrameFlowCtrlPlugin extends BasePlugin {

    /**
     * 获取流控tag
     */
    private String getTag(URL url) {
        // Only paths under /gw/ with at least three segments yield a tag. For example,
        // "/gw/mtop.foo/1.0" splits into ["", "gw", "mtop.foo", "1.0"] and yields "mtop.foo".
        // "/gw/abc/" splits into ["", "gw", "abc"], since trailing empty strings are dropped, and
        // yields null.
        String path = url.getPath();
        String tag = null;
        if (path.startsWith("/gw/")) {
            String[] pathSplit = path.split("/");
            if (pathSplit.length >= 4) {
                tag = pathSplit[2];
            }
        }
        return tag;
    }

    /**
     * 处理流量控制
     */
    public void handleFlowControl(final URL url, final RequestCb cb, final Runnable requestRunnable) {
        try {
            if (AntiAttack.isAntiAttackHandling()) {
                // The 419 failure is delivered on the scheduled executor, so the callback runs
                // after this method returns and the request is never run.
                ThreadPoolExecutorFactory.getScheduledExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        cb.onException(419, "anti attack handling.");
                    }
                });
            } else {
                final SimplePair<Integer, Integer> pair = FlowControl.getFlowControlInfo(getTag(url));
                // 流控
                if (pair != null) {
                    // 流控状态为禁用
                    if (pair.second == Integer.MAX_VALUE) {
                        // In this entry, second holds the delay and first holds the error code
                        // passed to the callback.
                        ThreadPoolExecutorFactory.getScheduledExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                cb.onException(pair.first, "global flow control.");
                            }
                        });
                    }
                    // 流控延时发送
                    else if (pair.second > 0) {
                        // For example, a delay of 500 makes the request run about 500 ms later on
                        // the executor thread instead of the caller's.
                        ThreadPoolExecutorFactory.getScheduledExecutor().schedule(requestRunnable, pair.second, TimeUnit.MILLISECONDS);
                    }
                } else {
                    // 直接发送
                    requestRunnable.run();
                }
            }
        } catch (Exception e) {
            // Exceptions are logged and swallowed, including any thrown by requestRunnable when it
            // runs directly, and the callback is not told.
            ALog.e("error happened in flow control.", null, e);
        }
    }

    public RequestCb hookCb(final URL url, final RequestCb cb) {
        if (StrategyUtils.isACCSHost(url.getHost())) {
            // The wrapper updates the shared state first and then forwards every event to the
            // original callback.
            return new RequestCb() {

                @Override
                public void onResponseCode(int code, Map<String, List<String>> header) {
                    if (code == 421 || code == 422 || code == 420) {
                        int delay = 0;
                        int expire = 0;
                        try {
                            // A missing or non-numeric header makes parseInt throw
                            // NumberFormatException, which leaves that value at 0. Because delay
                            // is parsed first, a bad delay also leaves expire at 0.
                            delay = Integer.parseInt(HttpUtil.getSingleHeaderFieldByKey(header, "x-tmd-delay"));
                            expire = Integer.parseInt(HttpUtil.getSingleHeaderFieldByKey(header, "x-tmd-expire"));
                        } catch (NumberFormatException e) {}
                        FlowControl.update(code, HttpUtil.getSingleHeaderFieldByKey(header, "x-tmd-api"), delay, expire);

                    } else if (code == 419) {
                        String location = HttpUtil.getSingleHeaderFieldByKey(header, "Location");
                        String extLocation = HttpUtil.getSingleHeaderFieldByKey(header, "x-location-ext");
                        if (extLocation != null) {
                            // The extension is joined to the Location value with "&".
                            location += "&" + extLocation;
                        }
                        AntiAttack.handleAntiAttack(location, new AntiAttack.AntiAttackListener() {

                            @Override
                            public void onAntiAttackResult(boolean success, String cookie) {
                                if (success) {
                                    CookieManager cm = CookieManager.getInstance();
                                    // The cookie returned by anti-attack handling is stored for
                                    // this request's URL, and sync flushes it.
                                    cm.setCookie(url.toString(), cookie);
                                    CookieSyncManager.getInstance().sync();
                                }
                            }
                        });
                    }
                    // This is reached for every code, after any flow-control or anti-attack
                    // update.
                    cb.onResponseCode(code, header);
                }

                @Override
                public void onException(int errorId, String detail) {
                    cb.onException(errorId, detail);
                }

                @Override
                public void onDataReceive(byte[] data, long len, boolean fin) {
                    cb.onDataReceive(data, len, fin);
                }
            };
        }
        return cb;
    }
}
