/*
 * Reads a power station list XML stream into PowerStation objects, one per power element, in
 * document order. Each power start tag opens a new station; child elements copy the id, name,
 * timezone, picture, street, country, city, currency unit and last update time as strings, and
 * parse current power, total income, today's and total energy as doubles. The power end tag
 * appends the station and clears it, so child tags outside a power element are ignored.
 */
package com.torviren.parsexml;

import com.torviren.entity.PowerStation;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class PowerStationsListParser {
	
	public List<PowerStation> pullParsePowerStationsList(InputStream is) throws Exception{
		System.out.println("start parse powerstationslist");
		List<PowerStation> pslList = null;
        PowerStation powerStation = null;  
        // 由XmlPullParserFactory创建一个XmlPullParser实例  
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();  
        XmlPullParser parser = factory.newPullParser();    
        // 设置输入流 并指明编码方式  
        parser.setInput(is, "UTF-8");    
        // 产生第一个事件  
        int event = parser.getEventType();  
        // 循环直到文档的结尾Event.END_DOCUMENT  
        while (event != XmlPullParser.END_DOCUMENT) {    
            switch (event) {  
            case XmlPullParser.START_DOCUMENT:  
            	// Created on START_DOCUMENT, the loop's first event, so the adds and the size
            	// printed after the loop work on an existing list.
            	pslList = new ArrayList<PowerStation>();  
                System.out.println("new list");
                break;  
            case XmlPullParser.START_TAG:  
            	if ("power".equals(parser.getName())) {    
            		powerStation = new PowerStation();  
            		System.out.println("new single");
            	}  
                if(powerStation!=null){
                	if("stationID".equals(parser.getName())){                	
                		// Each nextText call reads the element's text and leaves the parser on
                		// that element's end tag, so the loop's next() moves past it and the
                		// END_TAG case only sees power.
                		powerStation.setPowerStationId(parser.nextText());        		
                	}else if("name".equals(parser.getName())){
                		powerStation.setPowerStationName(parser.nextText());        		
                	}else if("timezone".equals(parser.getName())){
                		powerStation.setTimeArea(parser.nextText()); 
                	}else if("pic".equals(parser.getName())){
                		powerStation.setPicUrl(parser.nextText());
                	}else if("ActualPower".equals(parser.getName())){
                		// Current power is divided by 1000, e.g. 3200 becomes 3.2, while the other
                		// numeric fields are stored as read; non-numeric text makes parseDouble
                		// throw and aborts the parse.
                		powerStation.setCurrentPower(Double.parseDouble(parser.nextText())/1000);  
                	}else if("TotalIncome".equals(parser.getName())){
                		powerStation.setTotalIncome(Double.parseDouble(parser.nextText()));
                	}else if("etoday".equals(parser.getName())){
                		powerStation.seteToday(Double.parseDouble(parser.nextText()));
                	}else if("etotal".equals(parser.getName())){
                		powerStation.seteTotal(Double.parseDouble(parser.nextText()));
                	}else if("LastTime".equals(parser.getName())){
                		powerStation.setLastUpdateTime(parser.nextText());
                	}else if("street".equals(parser.getName())){
                		powerStation.setAddress(parser.nextText());
                	}else if("country".equals(parser.getName())){
                		powerStation.setCountry(parser.nextText());
                	}else if("city".equals(parser.getName())){
                		powerStation.setCity(parser.nextText());
                	}else if("unit".equals(parser.getName())){
                		powerStation.setMoneyType(parser.nextText());
                	}
                }
                break;  
            case XmlPullParser.END_TAG:  
           	    if ("power".equals(parser.getName())) {    
           	    	// The station is added only here, after all its children have been read.
           	    	pslList.add(powerStation);  
               	    powerStation = null;  
           	    }  
                break;  
            }  
            event = parser.next();    
        }
        System.out.println(pslList.size()+"pull list");
		return pslList;
		
	}

}
