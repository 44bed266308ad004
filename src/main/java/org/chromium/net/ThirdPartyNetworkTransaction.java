/*
 * Links a native network transaction to a request made by a Java NetworkFactory. Native code calls
 * create, then adds headers, upload files and data blocks, and then calls start. start hands the
 * collected maps and total upload length to the factory and clears them. The factory reports
 * progress through the listener methods for status, headers, data, completion, errors and SSL
 * errors. Each of these forwards to native while holding lock, and only while nativeTransaction is
 * nonzero. Because cancel zeroes that handle under the same lock, no callback reaches native after
 * cancel returns. The factory and the network chooser are static and shared by all transactions,
 * and setNetworkFactory must run before any start.
 */
package org.chromium.net;

import android.net.http.SslCertificate;
import android.net.http.SslError;

import java.lang.reflect.Field;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.chromium.base.annotations.CalledByNative;
import org.chromium.base.annotations.JNINamespace;

/**
 * Providing interface between NetworkFactory (Java) and NetworkTransaction
 * (C++).
 * 
 */
@JNINamespace("net::uc")
public class ThirdPartyNetworkTransaction implements NetworkFactory.NetworkTransactionListener {
    /**
     * Native handle, set to 0 by cancel. Every forwarding method checks it while holding lock.
     */
    private long nativeTransaction = 0;
    private final Object lock = new Object();
    private static ThirdNetworkChooser thirdNetworkChooser = null;
    private HashMap<String, String> requestHeaders = null;
    private HashMap<String, String> uploadFiles = null;
    private HashMap<String, byte[]> uploadDataBlocks = null;
    private long uploadLength;
    private static NetworkFactory networkFactory = null;
    private String requestUrl;

    private NetworkFactory.NetworkRequest request;
    private Thread ownerThread;
    
    private ThirdPartyNetworkTransaction(long nativeTransaction) {
    	this.nativeTransaction = nativeTransaction;
    	ownerThread = Thread.currentThread();
    }
    
    /**
     * Stores the shared factory and then runs native initialization, once per call.
     */
    public static void setNetworkFactory(NetworkFactory networkFactory) {
    	ThirdPartyNetworkTransaction.networkFactory = networkFactory;
    	nativeInit();
    }
    
    public static void setThirdNetworkChooser(ThirdNetworkChooser nc) {
    	thirdNetworkChooser = nc;
    }
    
    @CalledByNative
    public static ThirdPartyNetworkTransaction create(long nativeNetworkTransaction) {
        return new ThirdPartyNetworkTransaction(nativeNetworkTransaction);
    }

    @CalledByNative
    public void cancel() {
    	synchronized (lock) {
    		nativeTransaction = 0;
    		if (request != null) {
    			request.cancel();
    		}
    	}
    }

    /**
     * Missing upload maps are replaced by empty ones, and missing headers by an empty map, so the
     * factory always receives three maps. The return value tells whether the factory produced a
     * request.
     */
    @CalledByNative
    public boolean start(String url, String method, int priority) {
    	if (uploadFiles == null) {
    		uploadFiles = new HashMap<String, String>();
    	}
    	if (uploadDataBlocks == null) {
    		uploadDataBlocks  = new HashMap<String, byte []>();
    	}
        request = networkFactory.createRequest(this, url, method, 
            requestHeaders != null ? requestHeaders : new HashMap<String, String>(),
            uploadFiles, uploadDataBlocks, uploadLength, priority);
        boolean started = request != null;
        // The collected request data is cleared after every start, so anything added later begins
        // again with empty maps and a zero length.
        requestHeaders = null;
        uploadFiles = null;
        uploadDataBlocks = null;
        uploadLength = 0;
        if (url != null) {
			int pos = url.indexOf('#');
			if (pos != -1) {
				url = url.substring(0, pos);
			}	
		}
        
        requestUrl = url;
        return started;
    }

    // Following functions collect the request data handed to the Java
    // NetworkRequest on start.
    @CalledByNative
    public void addHeader(String name, String value) {
        if (requestHeaders == null) {
            requestHeaders = new HashMap<String, String>();
        }
        // A repeated header name replaces the earlier value.
        requestHeaders.put(name, value);
    }

    @CalledByNative
    public void addUploadFile(String key, String path, long length) {
        if (uploadFiles == null) {
            uploadFiles = new HashMap<String, String>();
        }
        uploadFiles.put(key, path);
        // Lengths from files and data blocks share one running total. For example, a 1000-byte
        // file and a 24-byte block give 1024. Each call adds its length even when its key replaces
        // an earlier entry.
        uploadLength += length;
    }

    @CalledByNative
    public void addUploadData(String key, byte[] data, long length) {
        if (uploadDataBlocks == null) {
            uploadDataBlocks = new HashMap<String, byte[]>();
        }
        uploadDataBlocks.put(key, data);
        uploadLength += length;
    }
    
    /**
     * Answers true when the static chooser returns any nonzero value for the URL.
     */
    @CalledByNative
    public static boolean willChooseThirdNetwork(String url) {
    	int SST = thirdNetworkChooser.chooseNetwork(url);
    	return SST != 0;
    }

    @Override
    public final void receivedStatus(int majorVersion, int minorVersion, int status,
            String statusMessage) {
        synchronized (lock) {
            if (nativeTransaction == 0) {
                return;
            }
            // A status of 0 is reported to native as 200, and a missing or empty message is
            // reported as "unknown".
            if (status == 0) {
                status = 200;
            }
            if (statusMessage == null || statusMessage.isEmpty()) {
                statusMessage = "unknown";
            }
            nativeReceivedStatus(nativeTransaction, majorVersion, minorVersion, status,
                    statusMessage);
        }
    }

    @Override
    public final void receivedHeaders(Map<String, List<String>> header) {
        synchronized (lock) {
            if (nativeTransaction == 0) {
                return;
            }
            // Each value of a multi-valued header is sent as its own native header. When the
            // factory's encode type is 1, any header whose first value is "gzip" (in any case) is
            // skipped entirely. After all headers, native gets a completion signal.
            for (Map.Entry<String, List<String>> elmt : header.entrySet()) {
            	
            	String valueList = "";
            	for (int i = 0; i < elmt.getValue().size(); ++i) {
					valueList += elmt.getValue().get(i);
					valueList += "|";
				}
            	
            	List<String> value = elmt.getValue();
            	// Encode type 1: gzip content-encoding headers are not forwarded.
            	if (networkFactory.getEncodeType() == 1 && 
            			value.get(0).equalsIgnoreCase("gzip")) {
					continue;
				}
            	
                for (String elmtEntry : value) {
                    nativeReceivedHeader(nativeTransaction, elmt.getKey(), elmtEntry);
                }
            }
            nativeReceivedHeaderComplete(nativeTransaction);
        }
    }

    @Override
    public final void receivedData(byte[] bytes, int length) {
        synchronized (lock) {
            // Empty chunks are dropped before the cancellation check, so native never receives a
            // zero-length block.
            if (length == 0) {
                return;
            }
            if (nativeTransaction == 0) {
                return;
            }
            nativeReceivedData(nativeTransaction, bytes, length);
        }
    }

    @Override
    public final void receivedDataComplete() {
        synchronized (lock) {
            if (nativeTransaction == 0) {
                return;
            }
            nativeReceivedDataComplete(nativeTransaction);
        }
    }

    @Override
    public final void receivedError(int error, boolean afterResponseHeaders) {
        synchronized (lock) {
            if (nativeTransaction == 0) {
                return;
            }
            nativeReceivedError(nativeTransaction, error, afterResponseHeaders);
        }
    }

    /**
     * Reads the platform certificate's private mX509Certificate field by reflection to get the
     * X509Certificate, then sends native its DER encoding and length, the primary error and the
     * URL. Any exception, such as the field being absent, gives false, and a cancelled transaction
     * also gives false.
     */
    @Override
    public final boolean handleSslErrorRequest(SslError error) {
    	try {
    		SslCertificate sslCertificate = error.getCertificate();
    		Class<?> clazz = sslCertificate.getClass();
    		Field mX509Certificate = clazz.getDeclaredField("mX509Certificate");
    		mX509Certificate.setAccessible(true);
    		X509Certificate cert = (X509Certificate)mX509Certificate.get(sslCertificate);
    		
			synchronized (lock) {
				if (nativeTransaction == 0) {
					return false;
				}
				return nativeHandleSslErrorRequest(nativeTransaction,
						cert.getEncoded(), cert.getEncoded().length,
						error.getPrimaryError(), error.getUrl());
			}
    	} catch(Exception ex) {
    		new StringBuilder("sdk exception=").append(ex);
    		return false;
    	}
    }
    
    private static native void nativeInit();

    private native void nativeReceivedData(long nativeNetworkTransaction, byte[] data, int length);

    private native void nativeReceivedDataComplete(long nativeNetworkTransaction);

    private native void nativeReceivedError(long nativeNetworkTransaction, int error,
            boolean afterResponseHeaders);

    private native void nativeReceivedHeader(long nativeNetworkTransaction, String name,
            String value);

    private native void nativeReceivedHeaderComplete(long nativeNetworkTransaction);

    private native void nativeReceivedStatus(long nativeNetworkTransaction, int majorVersion,
            int minorVersion, int status, String statusMessage);
    
    private native boolean nativeHandleSslErrorRequest(long nativeNetworkTransaction, byte[] x509Certificate, 
    		int  x509CertificateLength, int sslError, String url);

}
