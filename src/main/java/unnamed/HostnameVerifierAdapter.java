package unnamed;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * Wraps OkHostnameVerifier so the certificate is always matched against the host given at
 * construction.
 */
public class HostnameVerifierAdapter implements HostnameVerifier {
    public String host;

    /**
     * host is public and mutable, so changing it affects later verifications.
     */
    public HostnameVerifierAdapter(String str) {
        this.host = str;
    }

    // Verifies the session against the configured host instead of the one passed in
    @Override
    public boolean verify(String str, SSLSession sSLSession) {
        return OkHostnameVerifier.INSTANCE.verify(this.host, sSLSession);
    }
}
