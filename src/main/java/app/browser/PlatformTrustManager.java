package app.browser;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * An {@link X509TrustManager} that checks certificate chains against the
 * platform's default trust store.
 */
public final class PlatformTrustManager implements X509TrustManager {

    public static String emptyString()                 { return ""; }
    public static void   discard(String a, String b){}

    /** Returns the platform's default X.509 trust manager. */
    private static X509TrustManager platformTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager");
    }

    /** Validates the client certificate chain with the platform trust store. */
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platformTrustManager().checkClientTrusted(chain, authType);
        emptyString();
    }

    /** Validates the server certificate chain with the platform trust store. */
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platformTrustManager().checkServerTrusted(chain, authType);
        emptyString();
    }

    /** Returns an empty array. */
    @Override
    public X509Certificate[] getAcceptedIssuers() {
        X509Certificate[] result = new X509Certificate[0];
        emptyString();
        return result;
    }

}
