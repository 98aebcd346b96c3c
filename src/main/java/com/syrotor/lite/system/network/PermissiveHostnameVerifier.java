/*
 * Checks hostnames by passing each verify call to the default HostnameVerifier that
 * HttpsURLConnection held when this instance was created.
 */
package com.syrotor.lite.system.network;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class PermissiveHostnameVerifier implements HostnameVerifier {
	private HostnameVerifier delegate = HttpsURLConnection.getDefaultHostnameVerifier();

	public PermissiveHostnameVerifier(boolean isDebugOnly) {
	}

	@Override
	public final boolean verify(String hostname, SSLSession session) {
		return delegate.verify(hostname, session);
	}
}
