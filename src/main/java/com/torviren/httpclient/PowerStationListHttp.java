/*
 * Fetches one page of the user's power stations from the Powerstationslist endpoint and parses the
 * XML reply into PowerStation objects. Paging is driven by the caller through pageIndex, so
 * collecting several pages means calling once per page.
 */
package com.torviren.httpclient;

import com.torviren.entity.PowerStation;
import com.torviren.parsexml.PowerStationsListParser;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class PowerStationListHttp {
  public List<PowerStation> getPowerStationListByUsernameAndToken(String username,String token,int pageIndex) throws Exception{
	   List<PowerStation> pslList=null;
		// pageIndex is an int, so it goes into the query without encoding.
		String httpUrlpsl=Constant.url+"Powerstationslist?username="+Constant.encode(username)+"&token="+Constant.encode(token)+"&key=YOUR_API_KEY&pageIndex="+pageIndex;
		System.out.println(httpUrlpsl);
		HttpGet httpRequest =new HttpGet(httpUrlpsl);
	    HttpClient httpclient =  new DefaultHttpClient();
	    HttpResponse  httpResponse = httpclient.execute(httpRequest);   
	    if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK)   
        {   
            String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
          System.out.println(strResult);
          PowerStationsListParser pslParser=new PowerStationsListParser();
           pslList= pslParser.pullParsePowerStationsList(new ByteArrayInputStream(strResult.getBytes()));
        }  
	    httpclient.getConnectionManager().shutdown();
	    // Logs the number of stations, counting 0 when the request failed and the list is null.
	    System.out.println((pslList==null?0:pslList.size())+"http");
		return pslList;
	}
}
