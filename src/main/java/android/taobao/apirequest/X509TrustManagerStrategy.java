/*
 * Holds one static X509TrustManager that setX509TrustManager stores and getX509TrustManager
 * returns; trustAllHosts changes nothing.
 */
package android.taobao.apirequest;

import javax.net.ssl.X509TrustManager;

/**
 * X509证书管理类
 *
 */
public class X509TrustManagerStrategy{
	/*
	 * X509 管理器
	 */
    protected static X509TrustManager m_trustMgr = null;
    
    /**
     * 获取SDK中使用的X509TrustManager对象
     * @return X509TrustManager
     */
    public static X509TrustManager getX509TrustManager(){
    	// Returns null until setX509TrustManager has been called.
    	return m_trustMgr;
    }
    
    
    
    /**
     * 不执行任何操作
     */
    public static void trustAllHosts()
    {
    }
    
    
    /**
     * 设置X509TrustManager对象
     * @param mgr X509TrustManager对象
     */
    public static void setX509TrustManager(X509TrustManager mgr){
    	m_trustMgr = mgr;
    }
}
