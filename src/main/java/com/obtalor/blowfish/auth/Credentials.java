/*
 * Holds a username and password that are set once in the constructor and only read back through
 * getters, since there are no setters.
 */
package com.obtalor.blowfish.auth;

public class Credentials
{
	private String username;
	private String password;
	
	public Credentials(String username, String password)
	{
		this.username = username;
		this.password = password;
	}
	
	public String getPassword()
	{
		return this.password;
	}
	
	public String getUsername()
	{
		return this.username;
	}
}
