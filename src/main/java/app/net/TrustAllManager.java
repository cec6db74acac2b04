/*
 * X509 trust manager that delegates every check to the platform default trust manager built from
 * the system key store. Certificate failures are rethrown unchanged through a generic cast, so
 * callers see the original CertificateException even though the overridden signatures do not
 * declare it.
 */
package app.net;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class TrustAllManager implements X509TrustManager {

    /**
     * Created when each instance is constructed; construction throws IllegalStateException if no
     * platform X509 manager exists.
     */
    private final X509TrustManager platformManager = createPlatformManager();

    @Override
    public void checkClientTrusted(final X509Certificate[] chain, final String authType) {
        try {
            platformManager.checkClientTrusted(chain, authType);
        } catch (final CertificateException e) {
            TrustAllManager.<RuntimeException>rethrow(e);
        }
    }

    @Override
    public void checkServerTrusted(final X509Certificate[] chain, final String authType) {
        try {
            platformManager.checkServerTrusted(chain, authType);
        } catch (final CertificateException e) {
            TrustAllManager.<RuntimeException>rethrow(e);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return platformManager.getAcceptedIssuers();
    }

    private static X509TrustManager createPlatformManager() {
        try {
            final TrustManagerFactory factory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system default trust store.
            factory.init((KeyStore) null);
            for (final TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (final GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> void rethrow(final Throwable t) throws E {
        throw (E) t;
    }
}
