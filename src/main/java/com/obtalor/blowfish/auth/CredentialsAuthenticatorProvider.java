/*
 * Wraps one Credentials object and hands out Authenticators that answer every password challenge
 * with its username and password.
 */
package com.obtalor.blowfish.auth;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

public class CredentialsAuthenticatorProvider implements AuthenticatorProvider
{
	private Credentials credentials;
	
	public CredentialsAuthenticatorProvider(Credentials credentials)
	{
		this.credentials = credentials;
	}
	
	@Override
	public Authenticator getAuthenticator()
	{
		return new Authenticator()
		{
			@Override
			protected PasswordAuthentication getPasswordAuthentication()
			{
				// The credentials are read on each challenge rather than when the Authenticator is
				// created, and the password becomes a new char array each time.
				return new PasswordAuthentication(credentials.getUsername(), credentials.getPassword().toCharArray());
			}
		};
	}
	
	@Override
	public Credentials getCredentials()
	{
		return credentials;
	}
}
