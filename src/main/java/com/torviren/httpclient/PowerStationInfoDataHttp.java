/*
 * Fetches the current data record for one station from the portal's Data endpoint and builds a
 * PowerStationInfo from the XML reply. The parser is called statically, unlike the other parsing
 * request classes here, which create a parser instance per call.
 */
package com.torviren.httpclient;

import com.torviren.entity.PowerStationInfo;
import com.torviren.parsexml.PowerStationInfoDataParser;

import java.io.ByteArrayInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class PowerStationInfoDataHttp {

	public PowerStationInfo getPowerStationInfoByUsernameAndStationidAndToken(
			String username, String id, String token) throws Exception {
		PowerStationInfo powerStationInfo =null;
		String httpUrlpsl=Constant.url+"Data?key=YOUR_API_KEY&username="+Constant.encode(username)+"&stationid="+Constant.encode(id)
				+"&token="+Constant.encode(token);
		System.out.println("电站信息数据"+httpUrlpsl);
		HttpGet httpRequest =new HttpGet(httpUrlpsl);
	    HttpClient httpclient =  new DefaultHttpClient();
	    HttpResponse  httpResponse = httpclient.execute(httpRequest);   
	    // Only a 200 reply is parsed; otherwise powerStationInfo stays null.
	    if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK)   
        {   
            String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
          System.out.println(strResult);
          powerStationInfo =PowerStationInfoDataParser.pullParsePowerStationInfoData(new ByteArrayInputStream(strResult.getBytes()));
        }  
	    httpclient.getConnectionManager().shutdown();
	    // The logged value is the object's toString, or null when nothing was parsed.
	    System.out.println(powerStationInfo+"http");
		return powerStationInfo;
	}
	
}
