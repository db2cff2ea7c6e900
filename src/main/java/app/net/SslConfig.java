/*
 * Lazily builds and caches one X509 trust manager from the platform's default key store, and one
 * TLS socket factory on top of it. Both getters are synchronized, so concurrent first calls build
 * each object once.
 */
package app.net;

import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS settings for the OkHttp clients: the platform's default trust store and host name check.
 */
public class SslConfig {

	private static X509TrustManager trustManager;
	private static SSLSocketFactory socketFactory;

	public static synchronized X509TrustManager trustManager() {
		if (trustManager == null) {
			try {
				TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				// A null key store makes the factory load the system's default trusted
				// certificates.
				factory.init((KeyStore) null);
				// The first X509 manager is kept; if none is returned, the field stays null and
				// the search repeats on the next call.
				for (TrustManager tm : factory.getTrustManagers()) {
					if (tm instanceof X509TrustManager) {
						trustManager = (X509TrustManager) tm;
						break;
					}
				}
			} catch (Exception e) {
				// Failures surface as an unchecked exception rather than as a null.
				throw new IllegalStateException(e);
			}
		}
		return trustManager;
	}

	public static synchronized SSLSocketFactory socketFactory() {
		if (socketFactory == null) {
			try {
				SSLContext context = SSLContext.getInstance("TLS");
				// Null key managers and a null random source take the defaults, so no client
				// certificate is sent.
				context.init(null, new TrustManager[] { trustManager() }, null);
				socketFactory = context.getSocketFactory();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return socketFactory;
	}

	public static HostnameVerifier hostnameVerifier() {
		return HttpsURLConnection.getDefaultHostnameVerifier();
	}
}
