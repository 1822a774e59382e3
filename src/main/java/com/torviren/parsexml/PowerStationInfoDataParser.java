/*
 * Builds one PowerStationInfo from a station detail XML stream, using a label string to track
 * which section is open. The income section fills current power, total energy and income; Capacity
 * fills capacity; saving fills CO2; and WiFi or GPRS sections yield Invertor entries with serial
 * number and last update text. The income start tag creates both the result object and the
 * inverter list, so it has to come before any other section's fields, since those setters are
 * called on the result without a null check. End tags clear the label or append the current
 * Invertor, and the list is attached once the stream ends.
 */
package com.torviren.parsexml;

import com.torviren.entity.Invertor;
import com.torviren.entity.PowerStationInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class PowerStationInfoDataParser {
	
	/**
	 * Static, unlike the other parsers here, so callers need no instance.
	 */
	public static PowerStationInfo pullParsePowerStationInfoData(InputStream is) throws Exception{
		 System.out.println("start parse powerstationinfo data");
		 List<Invertor> snList = null;
         Invertor invertor = null;
         String label=null;
         PowerStationInfo powerStationInfo=null;
         XmlPullParserFactory factory = XmlPullParserFactory.newInstance();  
         XmlPullParser parser = factory.newPullParser();    
         parser.setInput(is, "UTF-8");    
         int event = parser.getEventType();  
         while (event != XmlPullParser.END_DOCUMENT) {    
             switch (event) {  
             case XmlPullParser.START_TAG:  
            	if ("income".equals(parser.getName())){
            		label="income";
            		// A second income tag would start a fresh object and list, dropping whatever
            		// was gathered before it.
            		powerStationInfo=new PowerStationInfo();
            		snList = new ArrayList<Invertor>(); 
            	}
            	if("income".equals(label)){
            		if ("ActualPower".equals(parser.getName())){
                		powerStationInfo.setCurrentPower(Double.parseDouble(parser.nextText()));
                	}else if("etotal".equals(parser.getName())){
                		powerStationInfo.seteTotal(Double.parseDouble(parser.nextText()));
                	}else if("TotalIncome".equals(parser.getName())){
                		powerStationInfo.setIncome(Double.parseDouble(parser.nextText()));
                	}
            	}
            	// The Capacity tag both sets the label and, in the next check, is read itself with
            	// nextText, which consumes its end tag; so the Capacity branch in END_TAG is not
            	// reached for it and the label stays capacity until another section sets it.
            	if ("Capacity".equals(parser.getName())){
            		label="capacity";
            	}
            	if("capacity".equals(label)){
            		if ("Capacity".equals(parser.getName())){
            			powerStationInfo.setCapacity(Double.parseDouble(parser.nextText()));
                	}         		
            	}
            	if ("saving".equals(parser.getName())){
            		label="saveing";
            	}
            	if("saveing".equals(label)){
            		if ("TotalSaveCo2".equals(parser.getName())){
            			powerStationInfo.setCo2(Double.parseDouble(parser.nextText()));
            			// This break leaves the switch for the TotalSaveCo2 tag, so the WiFi and
            			// GPRS checks below are not evaluated for it.
            			break;
                	}         		
            	}
            	if ("WiFi".equals(parser.getName())){
            		label="WiFi";
            	}
            	if("WiFi".equals(label)){
            		// SN and lastupdated must follow an inverter start tag inside the section,
            		// because they write into invertor directly without a null check.
            		if("inverter".equals(parser.getName())){
            			invertor=new Invertor();
            		}
            		if("SN".equals(parser.getName())){
            			invertor.setSn(parser.nextText());
            		}else if("lastupdated".equals(parser.getName())){
            			invertor.setLastUpdateTime(parser.nextText());
            		}
            	}
            	if ("GPRS".equals(parser.getName())){
            		label="GPRS";
            	}
            	if("GPRS".equals(label)){
            		if("inverter".equals(parser.getName())){
            			invertor=new Invertor();
            		}
            		if("SN".equals(parser.getName())){
            			invertor.setSn(parser.nextText());
            		}else if("lastupdated".equals(parser.getName())){
            			invertor.setLastUpdateTime(parser.nextText());
            		}
            	}
            	break;      	              			
             case XmlPullParser.END_TAG:  
             	if ("income".equals(parser.getName())){
            		 label="";
            	}
             	else if ("Capacity".equals(parser.getName())){
             		 label="";
             	}
             	else if ("inverter".equals(parser.getName())) {    
             	 snList.add(invertor);  
                 invertor = null;  
                }
             	else if ("WiFi".equals(parser.getName())) {  
             		label="";
                }
                 else if ("GPRS".equals(parser.getName())) {  
                	 label=""; 
                 }
                 break;  
             }  
             event = parser.next();    
         }
         // Depends on an income tag having created the result; the inverter list is attached only
         // after the whole stream has been read.
         powerStationInfo.setSnList(snList);
         System.out.println("end-@"+powerStationInfo.getSnList().size());
		return powerStationInfo;
	}

}
