/*
 * Parses an inverter graph XML stream into EnergyGraph points, one per inverter element, in a
 * single event loop: the inverter start tag opens a point, datetime and power children fill it,
 * and the inverter end tag appends it and clears it. Times are rendered for the caller's timeZone
 * by TimeZoneFormat.
 */
package com.torviren.parsexml;

import com.torviren.entity.EnergyGraph;
import com.torviren.util.TimeZoneFormat;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class InvertorGraphParser {
	
		public List<EnergyGraph> pullParseInvertorGraph(InputStream is,String timeZone) throws Exception{
			 System.out.println("start parse invertorgraph data");
			 List<EnergyGraph> list = null;
	          EnergyGraph egd = null;  
	          XmlPullParserFactory factory = XmlPullParserFactory.newInstance();  
	          XmlPullParser parser = factory.newPullParser();    
	          parser.setInput(is, "UTF-8");    
	          int event = parser.getEventType();  
	          while (event != XmlPullParser.END_DOCUMENT) {    
	              switch (event) {  
	              case XmlPullParser.START_DOCUMENT:  
	                  // Created on START_DOCUMENT, the loop's first event, so the size printed
	                  // after the loop reads an existing list; with no inverter elements it is
	                  // empty.
	                  list = new ArrayList<EnergyGraph>();  
	                  System.out.println("new list");
	                  break;  
	              case XmlPullParser.START_TAG:  
	                 if("inverter".equals(parser.getName())){
	                	 egd=new EnergyGraph();
	                	}     
	                  if(egd!=null){
	                 	 if("datetime".equals(parser.getName())){
	                 		 // Three zeros are appended before the Hm formatter runs, so
	                 		 // 1700000000 is passed as 1700000000000.
	                 		 egd.setTime(new TimeZoneFormat().formatToHmByTimeZoneAndZTime(timeZone,parser.nextText()+"000"));
	                 	 }else if("power".equals(parser.getName())){
	                 		 // Unlike the day graph and station graph parsers, power is stored as
	                 		 // read, without dividing by 1000.
	                 		 egd.setPower(Double.parseDouble(parser.nextText()));
	                 	 }
	                  }
	                  break;  
	              case XmlPullParser.END_TAG:  
	             	 if ("inverter".equals(parser.getName())) {    
		                	  list.add(egd);  
		                	 egd = null;  
	             	 }
	                  break;  
	              }  
	              event = parser.next();    
	          }  
	          System.out.println(list.size());
			return list;
		}	
}
