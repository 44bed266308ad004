/*
 * Process-wide facade over a cache of HTTP-resolved DNS entries: callers register hosts, which go
 * into HttpDnsCacheTable and trigger lookup tasks on a TaskThreadPool, and readers get cached
 * origins back while expired entries trigger a refresh. Lookup and registration methods first
 * check HttpDnsArgs.canClientService(), so setStopHttpDns switches them off. setHttpDnsContext
 * must come first: httpDnsRequest drops requests while no context is stored, and the first
 * setHosts after a context is set queues a timeout-type refresh instead of an init request.
 */
package com.zenrelin.httpdns;

import android.content.Context;

import java.util.ArrayList;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class HttpDns {

    /**
     * The JVM initializes this holder, and so builds the instance, on the first getInstance call;
     * class initialization runs once even when first calls race.
     */
    private static class Singleton
    {
        static HttpDns instance = new HttpDns();
    }

    public static HttpDns getInstance()
    {
        return Singleton.instance;
    }

    private HttpDnsArgs serverArgs;
    private HttpDnsCacheTable cacheTable;
    private ManagerListener manager;

    private NetworkManager networkManager;
    private TaskThreadPool threadPool;
    /**
     * Stays null until setHttpDnsContext stores the first context; it then gates httpDnsRequest
     * and refreshFileHost.
     */
    private Context contextGloabl = null;
    /**
     * 锁,用于管理API中的变量
     */
    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Cleared by the first refreshFileHost call that gets the write lock.
     */
    private boolean firstSend = true;


    private HttpDns()
    {
    	HttpDnsLog.enableLog(false);
        serverArgs = HttpDnsArgs.getInstance();
        cacheTable = HttpDnsCacheTable.getInstance();
        manager = ManagerListener.getInstance();
        networkManager = NetworkManager.getInstance();
        threadPool = new TaskThreadPool();
        serverArgs.setDataCollection();


    }

    /**
     * Only the network manager is closed; the thread pool and cache are left as they are.
     */
    public void close()
    {
        networkManager.close();
    }


    public void setHttpDnsContext(Context context)
    {
	   
        if (context != null)
        {
        	HttpDnsLog.Logd("httpdns","time begin setContext:"+System.currentTimeMillis()+"setHttpDnsContext:" + context);
            // tryLock returns at once if another thread holds the write lock, and the context is
            // then not stored by this call.
            if (lock.writeLock().tryLock())
            {
                try
                {
                    // Only the first context is kept; later calls with another context change
                    // nothing.
                    if (contextGloabl == null)
                    {
                    	serverArgs.setApplicationName(context);
                        // 设置网络管理类使用的Context
                        HttpDnsBlockBox httpDnsBlackBox = HttpDnsBlockBox.getInstance();
                        if (httpDnsBlackBox != null)
                        {
                            httpDnsBlackBox.setBlackContext(context);
                        }
                        networkManager.setNetworkContext(context);
                        contextGloabl = context;
                        
                    }
                }
                finally
                {
                    lock.writeLock().unlock();
                    HttpDnsLog.Logd("httpdns","time end setContext :带有打印时间不准"+System.currentTimeMillis());
                }
            }
        }
        else
        {
        	HttpDnsLog.Loge("httpdns", "setHttpDnsContext context: null");
        }
    }

    public void setApplicationNameVersion(String name)
    {
        serverArgs.setApplicationNameVersion(name);
    }

    public synchronized void enableHttpdnsLog(boolean flag)
    {
    	HttpDnsLog.enableLog(flag);
    }

    

    public synchronized void enableSpdyTestMode(boolean ispdu)
    {
        serverArgs.setTestMode(ispdu);
    }

    public void setDnsRequestTimeout(int httpdnstimeout)
    {
        serverArgs.setHttpDnsTimeout(httpdnstimeout);
    }

    public synchronized void setManagerListener()
    {
    }

    public ManagerListener getManagerListener()
    {
        return manager;
    }

    public synchronized void addListener(HttpDnsEventListener listener)
    {
    	 if (manager != null) 
    	 {
             manager.addHttpDnsEventListener(listener);
         }
    }

    /**
     * 刷新默认域名
     */
    private boolean refreshFileHost()
    {
        boolean isRefresh = false;
        
        // Returns true only when this call queued the refresh, which tells setHosts to skip its
        // own init request.
        if (firstSend && contextGloabl != null)
        {
            if (lock.writeLock().tryLock())
            {
                try
                {
                    firstSend = false;
                	HttpDnsLog.Logd("httpdns", "refresh file begin");
                    httpDnsRequest(ThreadType.HTTPDNSREQUEST_TIMEOUT);
                    isRefresh = true;
                }

                finally
                {
                    lock.writeLock().unlock();
                }
            }
        }
      
        return isRefresh;
    }

    public void setHosts(ArrayList<String> hosts)
    {
  
        // A null or empty list, or a stopped service, does nothing.
        if (serverArgs.canClientService() && hosts != null)
        {
            if (hosts.size() != 0)
            {
                int cnt = cacheTable.addHosts(hosts);

                // Example: the first call after setHttpDnsContext queues one
                // HTTPDNSREQUEST_TIMEOUT task and ignores cnt; a later call where addHosts returns
                // 2 queues one HTTPDNSREQUEST_INIT task, and one returning 0 queues nothing.
                if (!refreshFileHost())
                {
                    if (cnt > 0)
                    {
                    	HttpDnsLog.Logd("httpdns", "httpdns1 it has host to check " + cnt);
                        httpDnsRequest(ThreadType.HTTPDNSREQUEST_INIT);
                    }
                }
            }
        }
    }
    
    
    /**
     * 以逗号分隔的域名列表
     */
    public void setHosts(String mutli_host)
    {
  
        // Unlike the list overload, this also requires cacheTable.isNull() to be false. Example:
        // "a.com,,b.com" gives three entries with an empty middle one, while a trailing comma adds
        // none because String.split drops trailing empty strings.
        if (serverArgs.canClientService() && mutli_host!=null && cacheTable.isNull()==false)
        {
        		String []arr_host=mutli_host.split(",");
        		ArrayList<String> list=new ArrayList<String>();
        		if(arr_host!=null) {
        			for(int i=0;i<arr_host.length;i++) {
        				list.add(arr_host[i]);
        			}
        		}
        		
                setHosts(list);

        }
    }

    /**
     * 域名写入到缓存表中，进行域名请求
     */
    public void setHost(String host)
    { 
         if (serverArgs.canClientService())
         {
        	//不能输入IP进行添加
        	 if (!HttpDnsTools.IsLogicIP(host))
             {
                // A request is queued when either call returns true; the short-circuit || skips
                // clearFailCount when addHost already returned true.
                if (cacheTable.addHost(host) || serverArgs.clearFailCount())
                {
                	HttpDnsLog.Logd("httpdns", "add host to nocachedomain!" + host);
                    httpDnsRequest(ThreadType.HTTPDNSREQUEST_NEWADD);

                }

             }
         }
       
    }

    /**
     * 真正通知服务
     */
    public void httpDnsRequest(ThreadType type)
    {
        // The task is queued with a null second argument only while the service is on and a
        // context is stored; otherwise it is dropped after a log line.
        if (serverArgs.canClientService())
        {
            if (contextGloabl == null)
            {
            	HttpDnsLog.Loge("httpdns", "context null return,request type:" + type);
                return;
            }
            else
            {
            	HttpDnsLog.Logd("httpdns", "context not null request type:" + type);
                threadPool.addTaskToPool(type, null);
            }
        }

    }

    /**
     * 判断是否支持spdy协议
     */
    public boolean isSupportSpdy(String host)
    {
        // Answers only for hosts where IsLogicIP does not hold. An IP, or a stopped service, gives
        // false.
        if (serverArgs.canClientService())
        {
            if (!HttpDnsTools.IsLogicIP(host))
            {
                return cacheTable.canWithSPDY(host);
            }
        }
      
        return false;
    }

    /**
     * 获得对应的IP。
     */
    public String getIpByHttpDns(String host)
	{
		// The IP comes from getOriginByHttpDns, so it is null for IP input, a stopped service,
		// unknown hosts and expired entries, and that method's side effects of registering hosts
		// and queuing refreshes happen here too.
		HttpDnsOrigin origin = getOriginByHttpDns(host);
		String ip = null;
		if (origin != null) {
			if (origin.getOriginIP() != null) {
				HttpDnsLog.Logd("httpdns", "httpdns getIpByHttpDns :host " + host
						+ origin.toString());
			} else {
				HttpDnsLog.Logd("httpdns", "httpdns getIpByHttpDns :host " + host
						+ " ip  null");
			}

			ip = origin.getOriginIP();
		} else {
			HttpDnsLog.Logd("httpdns", "httpdns getIpByHttpDns :host " + host
					+ " ip  null");
		}

		return ip;

	}

    /**
     * 返回host信息
     */
	public HttpDnsOrigin getOriginByHttpDns(String host)
	{
		HttpDnsOrigin origin = null;
		if (serverArgs.canClientService()) {
			// 进行host的验证是否可以提供服务。
			if (!HttpDnsTools.IsLogicIP(host)) {
				// 优先匹配测试服务器。
				if (cacheTable.getTestOrigin(host) != null) {
					origin = cacheTable.getTestOrigin(host);
					return origin;
				}
				origin = cacheTable.getHttpDnsOrigin(host);

				// An unknown host is registered through setHost, which may queue a NEWADD request,
				// and this call still returns null.
				if (origin == null) {
					HttpDnsLog
							.Loge("httpdns", "getOriginByHttpDns :host " + host
									+ " origin null");
					// 把域名添加进去。
					setHost(host);
					return origin;
				}
				long newTime = HttpDnsTools.currentTimeMillis();
				// The TTL is used as an absolute expiry time: with a TTL of 1000 and a current
				// time of 1000, the entry already counts as expired.
				if (newTime >= origin.getOriginTTL()) {
					// 验证是否过期了。
					HttpDnsArgs ags = HttpDnsArgs.getInstance();
					// Only the caller that finds the domain-timeout flag clear sets it and queues
					// a refresh; every expired lookup returns null either way, and nothing in this
					// class clears the flag.
					if (!ags.getDomainTimeoutFlags()) {
						ags.setDomainTimeoutFlags(true);
						// 通知服务刷新域名服务数据。
						httpDnsRequest(ThreadType.HTTPDNSREQUEST_TIMEOUT);
						return null;
					}
					return null;
				} else {
					if (origin != null && origin.getOriginIP() != null) {
						HttpDnsLog.Logd("httpdns", "getOriginByHttpDns :host "
								+ host + origin.toString());
					} else {
						HttpDnsLog.Logd("httpdns", "getOriginByHttpDns :host "
								+ host + " ip null");
					}

					return origin;
				}

			} else {
				return null;
			}

		} else {
			return null;
		}
	}

    /**
     * Works like getOriginByHttpDns but returns the whole cached list, skips the test-origin
     * override and judges expiry by the first entry's TTL alone; an empty list from the cache is
     * returned as is after the host is registered.
     */
    public ArrayList<HttpDnsOrigin> getOriginsByHttpDns(String host)
    {

        if (serverArgs.canClientService())
        {

            // 进行host的验证是否可以提供服务。
            if (!HttpDnsTools.IsLogicIP(host))
            {

                ArrayList<HttpDnsOrigin> origin = null;

                origin = cacheTable.getHttpDnsOrigins(host);

                if (origin == null || origin.isEmpty())
                {
                   
                    HttpDnsLog.Logd("httpdns", "getOriginByHttpDns :host " + host + " origin null");
                    // 把域名添加进去。
                    setHost(host);
                    return origin;
                }
                long newTime = HttpDnsTools.currentTimeMillis();
                if (origin.get(0) != null && origin.get(0).getOriginIP() != null)
                {
                    HttpDnsLog.Logd("httpdns", "getOriginByHttpDns :host " + host + origin.get(0).toString());
                }
                else
                {
                    HttpDnsLog.Logd("httpdns", "getOriginByHttpDns :host " + host + " ip null");
                }
                if (newTime >= origin.get(0).getOriginTTL())
                {
                    HttpDnsArgs ags = HttpDnsArgs.getInstance();
                    if (!ags.getDomainTimeoutFlags())
                    {
                        ags.setDomainTimeoutFlags(true);
                        // 通知服务刷新域名服务数据。
                        httpDnsRequest(ThreadType.HTTPDNSREQUEST_TIMEOUT);
                        return null;
                    }
                    return null;

                }

                return origin;

            }
            else
            {
                return null;
            }

        }
        else
        {
            return null;
        }

    }

    /**
     * 将域名从列表中删除
     */
    public void SetErrorByHost(String host)
    {

        // Unlike the lookups, neither overload checks canClientService, so entries are removed
        // even while the service is stopped.
        if (!HttpDnsTools.IsLogicIP(host))
        {
            cacheTable.removeHostFromOrigin(host);
        }
    }

    public void SetErrorByHost(String host, String ip)
    {

        if (!HttpDnsTools.IsLogicIP(host))
        {
            cacheTable.removeHostFromOrigin(host, ip);
        	HttpDnsLog.Logd("httpdns", "SetErrorByHost" + host);
        }
    }

    /**
     * 暂停或关闭httpdns服务
     */
    public void setStopHttpDns(boolean isStop)
    {
        // Sets the shared HttpDnsArgs flag that every canClientService check reads; the cache
        // contents stay as they are.
        if (isStop)
        {
            serverArgs.setCanClientService(false);
            HttpDnsLog.Logd("httpdns", "[setStopHttpDns] - stop httpdns");
            
        }
        else
        {
            serverArgs.setCanClientService(true);
            HttpDnsLog.Logd("httpdns", "[setStopHttpDns] - open httpdns");
        }

    }

    /**
     * 设置测试服务器
     */
    public void setTestOrigin(String host, HttpDnsOrigin origin)
    {
        // Only origins whose IP string contains "10.125.50." are stored; any other origin, or any
        // null argument, is ignored without a log line.
        if (host != null && origin != null && origin.getOriginIP() != null && origin.getOriginIP().contains("10.125.50."))
        {
            // 进行赋值。
            cacheTable.addTestOrigin(host, origin);
        }
    }

   }
