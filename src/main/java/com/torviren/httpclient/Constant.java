package com.torviren.httpclient;

public class Constant {
	public static final String url="http://oldapi.solarapi.example:18000/PortalApi/serverapi/";
	
}
