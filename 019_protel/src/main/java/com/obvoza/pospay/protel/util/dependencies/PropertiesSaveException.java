/*
 * Wraps a failure tied to a URL and reports only that URL's text as its message, replacing the
 * cause's message.
 */
package com.obvoza.pospay.protel.util.dependencies;

import java.net.URL;

public class PropertiesSaveException extends PropertiesManagerException
{
	private static final long serialVersionUID = 1L;

	private URL url;
	
	public PropertiesSaveException(URL url, Exception ex)
	{
		super(ex);
		this.url = url;
	}
	
	public URL getURL()
	{
		return url;
	}
	
	public String getMessage()
	{
		return url.toString();
	}
}
