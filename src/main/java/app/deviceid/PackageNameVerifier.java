/*
 * Rejects every host when DUHelper.e's package name equals "w." or DUHelper.i_3 is 5432; otherwise
 * defers to the default HTTPS hostname verifier.
 */
package app.deviceid;

import cn.shuzilm.core.DUHelper;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class PackageNameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname,SSLSession session) {
        if (DUHelper.e.getPackageName() != null
                && DUHelper.e.getPackageName().equals("w.")) {
            return false;
        }
        if (DUHelper.i_3 == 5432) {
            return false;
        }
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
