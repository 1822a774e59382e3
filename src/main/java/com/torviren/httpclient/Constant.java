package com.torviren.httpclient;

import java.net.URLEncoder;

public class Constant {
	// the portal address can be pointed elsewhere with -Dportal.url=...
	public static final String url=System.getProperty("portal.url","http://oldapi.solarapi.example:18000/PortalApi/serverapi/");

	/** A query value percent-encoded, with spaces as %20. */
	public static String encode(String value) throws Exception {
		return URLEncoder.encode(value,"utf-8").replaceAll("\\+", "%20");
	}
	
}
