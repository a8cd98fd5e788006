package com.dravomex.dynamicpdf.pageelements.html;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/*
 * Reads the HTML and image resources that an HtmlArea names, and resolves their addresses against
 * the document's base.
 */
class ResourceLoader
{
	static byte[] readBytes(URL url) throws IOException
	{
		try (InputStream in = url.openStream())
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) > 0)
			{
				out.write(buffer, 0, read);
			}
			return out.toByteArray();
		}
	}

	// The base that relative references of the document at url resolve against.
	static URI resolveUri(URL url) throws URISyntaxException
	{
		return url.toURI();
	}

	// src resolved against baseUri; null when src names no resource that a URL can reach.
	static URL resolveUrl(String baseUri, String src)
	{
		try
		{
			return baseUri == null ? new URL(src) : new URL(new URL(baseUri), src);
		}
		catch (MalformedURLException exception)
		{
			return null;
		}
	}
}
