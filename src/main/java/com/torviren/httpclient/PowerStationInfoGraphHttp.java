/*
 * Fetches the graph shown with a station's info from the Graph endpoint and parses the XML reply
 * into PowerStationInfoGraph entries, passing timeZone to the parser. It uses the same endpoint
 * and parameters as the energy requests but reads the reply with its own parser. Each call opens
 * and shuts down its own client.
 */
package com.torviren.httpclient;

import com.torviren.entity.PowerStationInfoGraph;
import com.torviren.parsexml.PowerStationInfoGraphDataParser;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class PowerStationInfoGraphHttp {

	public List<PowerStationInfoGraph> getPowerStationInfoGraphByUsernameAndStationidAndTokenAndnowdate(String username, String id,
			String token, String nowdate,String timeZone) throws Exception {
		List<PowerStationInfoGraph> list=null;
		String httpUrlpsl=Constant.url+"Graph?key=YOUR_API_KEY&username="+Constant.encode(username)+"&stationid="+Constant.encode(id)
				+"&token="+Constant.encode(token)+"&datetime="+nowdate+"&type=1";
		System.out.println("电站信息图标"+httpUrlpsl);
		HttpGet httpRequest =new HttpGet(httpUrlpsl);
	    HttpClient httpclient =  new DefaultHttpClient();
	    HttpResponse  httpResponse = httpclient.execute(httpRequest);   
	    if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK)   
        {   
            String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
          System.out.println(strResult);
          PowerStationInfoGraphDataParser powerStationInfoGraphParser=new PowerStationInfoGraphDataParser();
           list= powerStationInfoGraphParser.pullParsePowerStationInfoGraphData(new ByteArrayInputStream(strResult.getBytes()),timeZone);
        }  
	    httpclient.getConnectionManager().shutdown();
		// Null when the status is not 200.
		return list;
	}
}
