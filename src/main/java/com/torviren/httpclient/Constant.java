package com.torviren.httpclient;

public class Constant {
	// the portal address can be pointed elsewhere with -Dportal.url=...
	public static final String url=System.getProperty("portal.url","http://oldapi.solarapi.example:18000/PortalApi/serverapi/");
	
}
