/*
 * Null-object provider: both methods return null, meaning no authentication and no credentials.
 */
package com.obtalor.blowfish.auth;

import java.net.Authenticator;

public class NoAuthenticatorProvider implements AuthenticatorProvider
{
	@Override
	public Authenticator getAuthenticator()
	{
		return null;
	}
	
	@Override
	public Credentials getCredentials()
	{
		return null;
	}
}
