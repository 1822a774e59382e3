/*
 * Turns a station power graph XML stream into PowerStationInfoGraph points, one per graph element,
 * with datetime rendered by TimeZoneFormat's Hm method for the given timeZone and power divided by
 * 1000.
 */
package com.torviren.parsexml;

import com.torviren.entity.PowerStationInfoGraph;
import com.torviren.util.TimeZoneFormat;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class PowerStationInfoGraphDataParser {
	public List<PowerStationInfoGraph> pullParsePowerStationInfoGraphData(InputStream is,String timeZone) throws Exception{
		System.out.println("start parse powerstationinfograph data");
		 List<PowerStationInfoGraph> list = null;
        PowerStationInfoGraph egd = null;  
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();  
        XmlPullParser parser = factory.newPullParser();    
        parser.setInput(is, "UTF-8");    
        int event = parser.getEventType();  
        while (event != XmlPullParser.END_DOCUMENT) {    
            switch (event) {  
            case XmlPullParser.START_DOCUMENT:  
                // The list exists from the first event, so a stream without graph elements yields
                // an empty list rather than null.
                list = new ArrayList<PowerStationInfoGraph>();  
                System.out.println("new list");
                break;  
            case XmlPullParser.START_TAG:  
            	if("graph".equals(parser.getName())){
            		egd=new PowerStationInfoGraph();
            	}     
            	if(egd!=null){
            		if("datetime".equals(parser.getName())){
            			// Three zeros are appended before formatting, so text 1700000000 is passed
            			// as 1700000000000.
            			egd.setTime(new TimeZoneFormat().formatToHmByTimeZoneAndZTime(timeZone, parser.nextText()+"000"));
            		}else if("power".equals(parser.getName())){
            			// Power is scaled down by 1000, e.g. text 1500 is stored as 1.5.
            			egd.setPower(Double.parseDouble(parser.nextText())/1000);
            		}
            	}
            	break;  
            case XmlPullParser.END_TAG:  
           	 // Only the graph end tag commits a point and clears it, so datetime or power tags
           	 // outside a graph element are ignored.
           	 if ("graph".equals(parser.getName())) {    
           		list.add(egd);  
               	egd = null;  
           	 }
                break;  
            }  
            event = parser.next();    
        }  
		return list;
	}

}
