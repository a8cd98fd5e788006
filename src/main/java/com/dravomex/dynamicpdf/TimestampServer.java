package com.dravomex.dynamicpdf;

/**
 * An RFC 3161 time stamp authority that a signature's time stamp is requested from.
 */
public class TimestampServer
{
	private String url;
	private String userName;
	private String password;

	public TimestampServer(String url)
	{
		this(url, "", "");
	}

	public TimestampServer(String url, String userName, String password)
	{
		this.url = url == null ? "" : url;
		this.userName = userName == null ? "" : userName;
		this.password = password == null ? "" : password;
	}

	public String getUrl()
	{
		return this.url;
	}

	public String getUserName()
	{
		return this.userName;
	}

	public String getPassword()
	{
		return this.password;
	}
}
