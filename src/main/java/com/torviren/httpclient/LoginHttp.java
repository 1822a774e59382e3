/*
 * Logs a user in against the portal's Login endpoint and parses the XML reply into a User with
 * LoginParser. The password is sent as the string MD5Util produces from it, not as typed.
 */
package com.torviren.httpclient;

import com.tencent.bugly.crashreport.CrashReport;
import com.torviren.entity.User;
import com.torviren.parsexml.LoginParser;
import com.torviren.util.MD5Util;

import java.io.ByteArrayInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class LoginHttp  {
	public User loginByUsernameAndPwd(final String username,final String password) throws Exception{
		User user =null;
		// Any exception here, including network and parse failures, is reported through
		// CrashReport and swallowed. Callers therefore see null instead of an exception.
		try{
		String httpUrllogin=Constant.url+"Login?username="+
               Constant.encode(username)+
                "&password="+MD5Util.getInstance().getMd5String(password)+"&key=YOUR_API_KEY&client=Android";
		HttpGet httpRequest =new HttpGet(httpUrllogin);
	    HttpClient httpclient =  new DefaultHttpClient();
	    HttpResponse  httpResponse = httpclient.execute(httpRequest);   
        if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK)   
        {   
          String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
          System.out.println(strResult);
          LoginParser loginParser=new LoginParser();
          user= loginParser.pullParseLogin(new ByteArrayInputStream(strResult.getBytes()));
        
        }  
	    httpclient.getConnectionManager().shutdown();
		}catch(Exception e){
			CrashReport.postCatchedException(e);
		}
		// Null after a failure or a non-200 status.
		return user;
	}
}
