/*
 * Adapts OkHttp's hostname verifier to the javax HostnameVerifier interface. The result depends
 * only on the session and the host stored at construction, whatever name the connection used.
 */
package unnamed;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.internal.tls.OkHostnameVerifier;

public class OkHostnameVerifierAdapter implements HostnameVerifier {

    public String host;

    public OkHostnameVerifierAdapter(String host) {
        this.host = host;
    }

    @Override
    public boolean verify(String originHost, SSLSession session) {
        //使用okhttp verifier，校验固定的host而非传入的originHost
        return OkHostnameVerifier.INSTANCE.verify(host, session);
    }

}
