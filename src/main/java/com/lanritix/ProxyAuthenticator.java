package com.lanritix;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Returns the same fixed user name and password to a proxy that asks; a server that asks gets
 * none.
 */
final class ProxyAuthenticator extends Authenticator {
	final MapFragment fragment;
	ProxyAuthenticator(MapFragment fragment) { this.fragment = fragment; }
	@Override
	protected final PasswordAuthentication getPasswordAuthentication() {
    	if (getRequestorType() != RequestorType.PROXY)
    		return null;
    	String user = "USERNAME_PLACEHOLDER";
    	String password = "PASSWORD_PLACEHOLDER";
        return new PasswordAuthentication(user, password.toCharArray());
    }
}
