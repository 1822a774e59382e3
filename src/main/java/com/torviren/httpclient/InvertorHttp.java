/*
 * Fetches graph data for a single inverter of a station from the portal's HisGraph endpoint. It
 * reads the XML reply into EnergyGraph entries with InvertorGraphParser. The query matches the
 * station graph request in EnergyHttp, plus an inverter parameter carrying the serial passed as
 * sn.
 */
package com.torviren.httpclient;

import com.torviren.entity.EnergyGraph;
import com.torviren.parsexml.InvertorGraphParser;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class InvertorHttp {

	public List<EnergyGraph> getInvertorGraphDataByUsernameAndStationidAndTokenAndDateAndTypeAndSn(
			String username, String id, String token, String nowdate,
			String type,String sn,String timeZone) throws Exception {
		// pad the month of a yyyy-M-d date to two digits
		if(nowdate!=null){
			// Only a three-part value has its month zero-padded, so yyyy-3-9 is sent as yyyy-03-9;
			// a null or two-part value goes out unchanged.
			String[] dates=nowdate.split("-");
			if(dates.length==3){
			int month=Integer.parseInt(dates[1]);
			nowdate=dates[0]+"-"+String.format("%02d", month)+"-"+dates[2];
			}
		}
		List<EnergyGraph> list=null;
		String httpUrlpsl=Constant.url+"HisGraph?key=YOUR_API_KEY&username="+Constant.encode(username)+"&stationid="+Constant.encode(id)
				+"&token="+Constant.encode(token)+"&datetime="+nowdate+"&type="+type+"&inverter="+Constant.encode(sn);
		System.out.println(httpUrlpsl);
		HttpGet httpRequest =new HttpGet(httpUrlpsl);
	    HttpClient httpclient =  new DefaultHttpClient();
	    HttpResponse  httpResponse = httpclient.execute(httpRequest);   
	    if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK)   
        {   
            String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
          System.out.println(strResult);
          InvertorGraphParser invertorParser=new InvertorGraphParser();
           list=invertorParser.pullParseInvertorGraph(new ByteArrayInputStream(strResult.getBytes()),timeZone);
        }  
	    httpclient.getConnectionManager().shutdown();
		// Null unless the server answered 200.
		return list;
	}
	
}
