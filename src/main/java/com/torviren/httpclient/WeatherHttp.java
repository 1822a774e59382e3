/*
 * Fetches weather for a station from the WeatherData endpoint and parses the XML reply into
 * Weather entries with WeatherParser. No city or country is sent: the query carries only the
 * station id, user, token and the isForeign flag.
 */
package com.torviren.httpclient;

import com.torviren.entity.Weather;
import com.torviren.parsexml.WeatherParser;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class WeatherHttp {
	public List<Weather> weatherByCityAndCountry(String userName,String token,String plantId,String isForeign) throws Exception {
		List<Weather> list =null;
		String httpUrlpsl=Constant.url+"WeatherData?"
				+"username="+Constant.encode(userName)+"&key=YOUR_API_KEY"+"&client=Android"+"&isForeign="+isForeign
		+"&stationid="+Constant.encode(plantId)+"&token="+Constant.encode(token);
		HttpGet httpRequest =new HttpGet(httpUrlpsl);
	    HttpClient httpclient =  new DefaultHttpClient();
	    HttpResponse  httpResponse = httpclient.execute(httpRequest);   
	    if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK)   
      {   
          String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
        System.out.println(strResult);
        WeatherParser weatherParser=new WeatherParser();
         list= weatherParser.pullParseWeather(new ByteArrayInputStream(strResult.getBytes()));
      }  
	    httpclient.getConnectionManager().shutdown();
        // Null when the status is not 200.
        return list;
	}
}
