/*
 * Fetches a station's alarm list from the portal's Error endpoint with one blocking GET. It turns
 * the XML reply into Alarm objects through AlarmParser and passes the caller's time zone along to
 * it. Each call builds and discards its own HTTP client, so calls share no state.
 */
package com.torviren.httpclient;

import com.torviren.entity.Alarm;
import com.torviren.parsexml.AlarmParser;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class AlarmHttp {
	public List<Alarm> getAlarmByUsernameAndIdAndToken(String username,String id ,String token,String timeZone,String lan) throws Exception {
		List<Alarm> list=null;
		// Paging is fixed at the first page of 100 entries, so a station with more alarms gets
		// only what the server puts on page one.
		String httpUrllogin=Constant.url+"Error?key=YOUR_API_KEY&username="+Constant.encode(username)+"&stationid="+Constant.encode(id)
				+"&token="+Constant.encode(token)+"&page=1"+"&perPage=100&lan="+lan;
		System.out.println(httpUrllogin);
		HttpGet httpRequest =new HttpGet(httpUrllogin);
	    HttpClient httpclient =  new DefaultHttpClient();
	    HttpResponse  httpResponse = httpclient.execute(httpRequest);   
	    if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK)   
        {   
            String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
          System.out.println(strResult);
          AlarmParser alarmParser=new AlarmParser();
           list= alarmParser.pullParseAlarm(timeZone,new ByteArrayInputStream(strResult.getBytes()));
        }  
	    httpclient.getConnectionManager().shutdown();
		// Null when the status is anything but 200.
		return list;
	}
}
