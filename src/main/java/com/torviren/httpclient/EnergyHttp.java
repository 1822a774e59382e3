/*
 * Requests energy graph data for one station from the portal's Graph endpoint and hands the XML
 * reply to EnergyGraphParser. All four methods build the same query and differ only in which
 * parser method reads the reply. The day variant yields a list of EnergyGraph points, while the
 * month, year and total variants each yield one EnergyMYT. The caller supplies type, so matching
 * it to the chosen method is up to the caller. Each call opens its own client and shuts its
 * connection manager down afterwards.
 */
package com.torviren.httpclient;

import com.torviren.entity.EnergyGraph;
import com.torviren.entity.EnergyMYT;
import com.torviren.parsexml.EnergyGraphParser;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class EnergyHttp {

	public List<EnergyGraph> getDayEnergyByUsernameAndStationidAndTokenAndDateAndType(
			String username, String id, String token, String nowdate,
			String type,String timeZone) throws Exception {
		// pad the month of a yyyy-M-d date to two digits
		if(nowdate!=null){
			// Only a value with exactly three dash-separated parts is rewritten; a two-part value
			// or null is sent unchanged.
			String[] dates=nowdate.split("-");
			if(dates.length==3){
			int month=Integer.parseInt(dates[1]);
			// A value like yyyy-3-9 becomes yyyy-03-9: the month is padded but the day is left as
			// given. A non-numeric middle part makes parseInt throw NumberFormatException out of
			// the method.
			nowdate=dates[0]+"-"+String.format("%02d", month)+"-"+dates[2];
			}
		}
		List<EnergyGraph> list=null;
		String httpUrlpsl=Constant.url+"Graph?key=YOUR_API_KEY&username="+Constant.encode(username)+"&stationid="+Constant.encode(id)
				+"&token="+Constant.encode(token)+"&datetime="+nowdate+"&type="+type;
		// The urld and urlm suffixes on the logged address tell day requests from month requests
		// in the output.
		System.out.println(httpUrlpsl+"urld");
		HttpGet httpRequest =new HttpGet(httpUrlpsl);
	    HttpClient httpclient =  new DefaultHttpClient();
	    HttpResponse  httpResponse = httpclient.execute(httpRequest);   
	    // On any status other than 200 the body is not read and the method returns null.
	    if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK)   
        {   
            String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
          System.out.println(strResult);
          EnergyGraphParser energyParser=new EnergyGraphParser();
           // The day reply is read as a list of EnergyGraph entries, and timeZone is handed to the
           // parser unchanged.
           list=energyParser.pullParseEnergyGraphDay(new ByteArrayInputStream(strResult.getBytes()),timeZone);
        }  
	    httpclient.getConnectionManager().shutdown();
		return list;
	}
	public EnergyMYT getMonthEnergyByUsernameAndStationidAndTokenAndDateAndType(
			String username, String id, String token, String nowdate,
			String type,String timeZone) throws Exception {
		// Month padding matches the day request, so both send the same datetime form.
		if(nowdate!=null){
			String[] dates=nowdate.split("-");
			if(dates.length==3){
			int month=Integer.parseInt(dates[1]);
			nowdate=dates[0]+"-"+String.format("%02d", month)+"-"+dates[2];
			}
		}
		EnergyMYT list=null;
		String httpUrlpsl=Constant.url+"Graph?key=YOUR_API_KEY&username="+Constant.encode(username)+"&stationid="+Constant.encode(id)
				+"&token="+Constant.encode(token)+"&datetime="+nowdate+"&type="+type;
		System.out.println(httpUrlpsl+"urlm");
		HttpGet httpRequest =new HttpGet(httpUrlpsl);
	    HttpClient httpclient =  new DefaultHttpClient();
	    HttpResponse  httpResponse = httpclient.execute(httpRequest);   
	    if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK)   
        {   
            String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
          System.out.println(strResult);
          EnergyGraphParser energyParser=new EnergyGraphParser();
           // The month reply is read into a single EnergyMYT rather than a list.
           list=energyParser.pullParseEnergyGraphMonth(new ByteArrayInputStream(strResult.getBytes()),timeZone);
        }  
	    httpclient.getConnectionManager().shutdown();
		return list;
	}
	public EnergyMYT getYearEnergyByUsernameAndStationidAndTokenAndDateAndType(
			String username, String id, String token, String nowdate,
			String type,String timeZone) throws Exception {
		if(nowdate!=null){
			String[] dates=nowdate.split("-");
			if(dates.length==3){
			int month=Integer.parseInt(dates[1]);
			nowdate=dates[0]+"-"+String.format("%02d", month)+"-"+dates[2];
			}
		}
		EnergyMYT list=null;
		String httpUrlpsl=Constant.url+"Graph?key=YOUR_API_KEY&username="+Constant.encode(username)+"&stationid="+Constant.encode(id)
				+"&token="+Constant.encode(token)+"&datetime="+nowdate+"&type="+type;
		System.out.println(httpUrlpsl);
		HttpGet httpRequest =new HttpGet(httpUrlpsl);
	    HttpClient httpclient =  new DefaultHttpClient();
	    HttpResponse  httpResponse = httpclient.execute(httpRequest);   
	    if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK)   
        {   
            String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
          System.out.println(strResult);
          EnergyGraphParser energyParser=new EnergyGraphParser();
           // Year and month replies share the EnergyMYT shape but use separate parser methods.
           list=energyParser.pullParseEnergyGraphYear(new ByteArrayInputStream(strResult.getBytes()),timeZone);
        }  
	    httpclient.getConnectionManager().shutdown();
		return list;
	}

	public EnergyMYT getTotalEnergyByUsernameAndStationidAndTokenAndDateAndType(
			String username, String id, String token, String nowdate,
			String type,String timeZone) throws Exception {
		
		// Unlike the day, month and year requests, nowdate is sent here without month padding.
		EnergyMYT list=null;
		String httpUrlpsl=Constant.url+"Graph?key=YOUR_API_KEY&username="+Constant.encode(username)+"&stationid="+Constant.encode(id)
				+"&token="+Constant.encode(token)+"&datetime="+nowdate+"&type="+type;
		System.out.println(httpUrlpsl);
		HttpGet httpRequest =new HttpGet(httpUrlpsl);
	    HttpClient httpclient =  new DefaultHttpClient();
	    HttpResponse  httpResponse = httpclient.execute(httpRequest);   
	    if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK)   
        {   
            String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
          System.out.println(strResult);
          EnergyGraphParser energyParser=new EnergyGraphParser();
           list=energyParser.pullParseEnergyGraphTotal(new ByteArrayInputStream(strResult.getBytes()),timeZone);
        }  
	    httpclient.getConnectionManager().shutdown();
		return list;
	}
	
	
	
	
}
