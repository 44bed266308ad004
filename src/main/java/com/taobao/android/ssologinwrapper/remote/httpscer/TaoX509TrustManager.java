/*
 * Decides whether an HTTPS server certificate chain is accepted. The constructor loads a pinned
 * certificate from the app assets and the platform's default X509 trust manager into static fields
 * shared by every instance, each only once per process. checkServerTrusted first tries the pinned
 * certificate for chains whose leaf subject names a .taobao.com or .alipay.com host. When that
 * path does not apply or finds no match, it hands the chain to the default manager.
 */
package com.taobao.android.ssologinwrapper.remote.httpscer;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TaoX509TrustManager implements X509TrustManager {
    private Context appContext;

    /**
     * Load failures are caught and logged, leaving the related static null; only closing the asset
     * stream in the finally block can throw out of the constructor.
     */
    public TaoX509TrustManager(Context context) throws Exception {
        appContext = context;
        InputStream ins = null;

        try {
            // The pinned certificate stays null if reading or parsing fails, which makes
            // checkServerTrusted skip its custom path entirely.
            if (m_verisignCert == null) {
                CertificateFactory cerFactory = CertificateFactory.getInstance("X.509");
                ins = appContext.getAssets().open("verisign.cer");
                m_verisignCert = cerFactory.generateCertificate(ins);
            }
        } catch (Exception e) {
            e.printStackTrace();
            m_verisignCert = null;
            Log.v("usertrack_data", "1,verisign.cer load fail");
        } finally {
            if (ins != null) {
                ins.close();
            }
        }

        try {
            if (m_defaultMgr == null) {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the platform's default trust store; the
                // first X509TrustManager it returns is kept, and if none is found the field stays
                // null.
                tmf.init((KeyStore) null);
                TrustManager tms[] = tmf.getTrustManagers();
                for (int i = 0; i < tms.length; i++) {
                    if (tms[i] instanceof X509TrustManager) {
                        m_defaultMgr = (X509TrustManager) tms[i];
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            m_defaultMgr = null;
            Log.v("usertrack_data", "6,got default trust fail");
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        Log.d("https", "checkClientTrusted");
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        Log.d("https", "https verify begin");
        if (m_verisignCert != null) {
            boolean customVerify = false;
            // customVerify becomes true only when the leaf's RFC 2253 subject name contains
            // .taobao.com or .alipay.com; an exception while reading the name leaves it false.
            if (chain.length > 0) {
                try {
                    String name = chain[0].getSubjectX500Principal().getName();
                    Log.d("https", name);
                    customVerify = name.contains(".taobao.com");
                    if (customVerify == false) {
                        customVerify = name.contains(".alipay.com");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (customVerify) {
                String errMsg = "";
                // The loop accepts the chain as soon as one certificate, taken from the leaf
                // upward, has a signature the pinned public key verifies. Example with [leaf,
                // intermediate, root]: if the leaf fails verification, i=1 first requires the
                // intermediate to have issued the leaf, then checks its validity, then verifies it
                // against the pinned key and returns on success. A broken link stops the loop and
                // control falls through to the default manager.
                for (int i = 0; i < chain.length; i++) {
                    X509Certificate cert = chain[i];
                    if (i > 0 && !isIssuedBy(chain[i - 1], cert)) {
                        errMsg = "certificate chain is not linked";
                        break;
                    }
                    // Expired or not-yet-valid certificates end the whole check by rethrowing; any
                    // other exception from checkValidity is ignored and the loop continues.
                    try {
                        cert.checkValidity();
                    } catch (CertificateExpiredException ce) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        format.format(new Date());
                        throw ce;
                    } catch (CertificateNotYetValidException ce) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        String nowTime = format.format(new Date());
                        Log.v("https", "cert checkValidity CertificateNotYetValidException:" + cert.getSubjectDN().toString() + " t:" + nowTime);
                        throw ce;
                    } catch (Exception e) {

                    }

                    boolean exceptionOccur = false;
                    // A failed signature check records its message (only for the four named
                    // exception types) and moves on to the next certificate.
                    try {
                        cert.verify(m_verisignCert.getPublicKey());
                    } catch (InvalidKeyException e) {
                        errMsg = e.getMessage();
                        exceptionOccur = true;
                    } catch (NoSuchAlgorithmException e) {
                        errMsg = e.getMessage();
                        exceptionOccur = true;
                    } catch (NoSuchProviderException e) {
                        errMsg = e.getMessage();
                        exceptionOccur = true;
                    } catch (SignatureException e) {
                        errMsg = e.getMessage();
                        exceptionOccur = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        exceptionOccur = true;
                    }

                    if (!exceptionOccur) {
                        Log.v("https", "--- verify success:" + cert.getSubjectDN());
                        return;
                    }
                }
                // Reached when no certificate verified or the chain was unlinked; execution
                // continues to the default manager rather than rejecting here.
                Log.d("https", " customize https verify failed:" + errMsg);
            }
        }

        // without a custom match the system trust store has to accept the chain
        if (m_defaultMgr != null) {
            try {
                // Failures from the default manager surface as CertificateException, either
                // rethrown as is or wrapping any other exception type.
                m_defaultMgr.checkServerTrusted(chain, authType);
            } catch (CertificateException e) {
                if (chain.length > 0) {
                    chain[0].getSubjectDN().toString();
                }
                throw e;
            } catch (Exception e) {
                e.printStackTrace();
                if (chain.length > 0) {
                    chain[0].getSubjectDN().toString();
                }
                throw new CertificateException(e);
            }
        } else {
            // With no default manager, every chain the pinned path did not accept is rejected.
            throw new CertificateException("no default trust manager");
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }

    /**
     * Returns true only when cert names issuer's subject as its issuer, issuer is a CA
     * (getBasicConstraints returns -1 for non-CA certificates), and cert's signature verifies with
     * issuer's public key; any verification exception yields false.
     */
    private static boolean isIssuedBy(X509Certificate cert, X509Certificate issuer) {
        if (!cert.getIssuerX500Principal().equals(issuer.getSubjectX500Principal())) {
            return false;
        }
        if (issuer.getBasicConstraints() < 0) {
            return false;
        }
        try {
            cert.verify(issuer.getPublicKey());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Static, so the asset is read and the default manager looked up once, then reused by all
     * instances.
     */
    private static Certificate m_verisignCert = null;
    private static X509TrustManager m_defaultMgr = null;
}
