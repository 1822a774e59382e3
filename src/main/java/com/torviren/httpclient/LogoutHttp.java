/*
 * Ends a session by sending username and token to the portal's Logout endpoint; the reply body is
 * printed but not parsed, and nothing is returned.
 */
package com.torviren.httpclient;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class LogoutHttp {

	public void logoutByUsernameAndPwd(String username, String token) throws Exception {
	
		String httpUrllogin=Constant.url+"Logout?username="+Constant.encode(username)+
                 "&token="+Constant.encode(token)+"&key=YOUR_API_KEY";
		HttpGet httpRequest =new HttpGet(httpUrllogin);
	    HttpClient httpclient =  new DefaultHttpClient();
	    HttpResponse  httpResponse = httpclient.execute(httpRequest);   
        // A non-200 status is ignored silently, so the caller cannot tell whether the server ended
        // the session.
        if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK)   
        {   
          String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
          System.out.println(strResult);
        }  
	    httpclient.getConnectionManager().shutdown();
		
	}

}
