package com.lanritix;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Returns the same fixed user name and password for every request, whatever host, port or scheme
 * asks.
 */
final class ProxyAuthenticator extends Authenticator {
	final MapFragment fragment;
	ProxyAuthenticator(MapFragment fragment) { this.fragment = fragment; }
	@Override
	protected final PasswordAuthentication getPasswordAuthentication() {
    	String user = "USERNAME_PLACEHOLDER";
    	String password = "PASSWORD_PLACEHOLDER";
        return new PasswordAuthentication(user, password.toCharArray());
    }
}
