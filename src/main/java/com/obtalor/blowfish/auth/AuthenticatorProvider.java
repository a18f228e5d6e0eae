/*
 * Supplies a java.net.Authenticator and the Credentials behind it, either of which may be null.
 */
package com.obtalor.blowfish.auth;

import java.net.Authenticator;

public interface AuthenticatorProvider
{
	Authenticator getAuthenticator();
	Credentials getCredentials();
}
