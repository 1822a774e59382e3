/*
 * Four pull parsers for energy graph XML at day, month, year and overall scale, each one event
 * loop that builds EnergyGraph points from graph elements with datetime and power children. The
 * day variant returns the points as a list and puts the raw daypower text on the first point. The
 * other three wrap the points in an EnergyMYT whose total comes from a monthpower, yearpower or
 * overall tag, and return null when that tag is absent. The variants differ in which
 * TimeZoneFormat method renders the datetime and in whether power is divided by 1000.
 */
package com.torviren.parsexml;

import com.torviren.entity.EnergyGraph;
import com.torviren.entity.EnergyMYT;
import com.torviren.util.TimeZoneFormat;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class EnergyGraphParser {
	/**
	 * Day scale: datetime goes to the Hm formatter, power is divided by 1000, and the daypower
	 * text is kept as a string rather than parsed.
	 */
	public List<EnergyGraph> pullParseEnergyGraphDay(InputStream is,String timeZone) throws Exception{
		 List<EnergyGraph> list = null;
         EnergyGraph egd = null;  
         String totalPower=null;
         
         XmlPullParserFactory factory = XmlPullParserFactory.newInstance();  
         XmlPullParser parser = factory.newPullParser();    
         parser.setInput(is, "UTF-8");    
         int event = parser.getEventType();  
         while (event != XmlPullParser.END_DOCUMENT) {    
             switch (event) {  
             case XmlPullParser.START_DOCUMENT:  
                 list = new ArrayList<EnergyGraph>();    
                 break;  
             case XmlPullParser.START_TAG:  
            	 if("daypower".equals(parser.getName())){
            		 // daypower is read wherever it appears; if it occurs more than once, only the
            		 // last value survives to be attached after the loop.
            		 totalPower=parser.nextText();
            	 }
            	 if("graph".equals(parser.getName())){
            		 egd=new EnergyGraph();
            		}     
                 if(egd!=null){
                	 if("datetime".equals(parser.getName())){
                		 // The text gets three zeros appended first, so 1700000000 is passed on as
                		 // 1700000000000.
                		 egd.setTime(new TimeZoneFormat().formatToHmByTimeZoneAndZTime(timeZone,parser.nextText()+"000"));
                	 }else if("power".equals(parser.getName())){
                		 // Power is scaled down by 1000, e.g. text 2500 becomes 2.5; non-numeric
                		 // text makes parseDouble throw and ends the whole parse with that
                		 // exception.
                		 egd.setPower(Double.parseDouble(parser.nextText())/1000);
                	 }
                 }
                 break;  
             case XmlPullParser.END_TAG:  
            	 // Only this end tag commits a point; datetime and power were read with nextText,
            	 // which leaves the parser on their own end tags, so those never reach this case.
            	 if ("graph".equals(parser.getName())) {    
            		  list.add(egd);  
               	      egd = null;  
            	 }
                 break;  
             }  
             event = parser.next();    
         }
         // The total lands only on the first point and only when at least one graph was found;
         // with no points it is dropped.
         if(list!=null&&list.size()>0){
        	list.get(0).setTotalPower(totalPower);
         }
       
		return list;
	}
	
	
	/**
	 * Month scale: without a monthpower tag the method returns null even if graph points were
	 * parsed, because the list is attached only to an existing EnergyMYT. Power is stored as read
	 * and datetime goes to the D formatter.
	 */
	public EnergyMYT pullParseEnergyGraphMonth(InputStream is,String timeZone) throws Exception{
		System.out.println("start parse MONTHenergygraph data");
		List<EnergyGraph> egList=new ArrayList<EnergyGraph>();
		EnergyMYT energyMYT=null;
		EnergyGraph egd = null;  
	    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();  
	    XmlPullParser parser = factory.newPullParser();    
	    parser.setInput(is, "UTF-8");    
	    int event = parser.getEventType();  
	    while (event != XmlPullParser.END_DOCUMENT) {    
	    	switch (event) {  
	    	case XmlPullParser.START_TAG:  
	    		if("monthpower".equals(parser.getName())){
	    			// A second monthpower tag would replace this object and its total; the
	    			// collected points are attached at the end either way.
	    			energyMYT=new EnergyMYT();
	    			energyMYT.setTotal(Double.parseDouble(parser.nextText()));
	    		}
	    		if("graph".equals(parser.getName())){
	    			egd=new EnergyGraph();
	    		}     
	    		if(egd!=null){
	    			if("datetime".equals(parser.getName())){
	    				egd.setTime(new TimeZoneFormat().formatToDByTimeZoneAndZTime(timeZone, parser.nextText()+"000"));
	    				
	    			}else if("power".equals(parser.getName())){
	    				egd.setPower(Double.parseDouble(parser.nextText()));
	    			}
	    		}
	    		break;  
	    	case XmlPullParser.END_TAG:  
	    		if(!"monthpower".equals(parser.getName())){  
	    			
	    			if ("graph".equals(parser.getName())) {    
	    				egList.add(egd);  
	    				egd = null;  
	    			}
	    		}
	    		break;  
	    	}  
	    	event = parser.next();    
	    }
        if(energyMYT!=null){
        	energyMYT.setEgList(egList);
        	
        }
		return energyMYT;
	}
	/**
	 * Same flow as the month variant, keyed on yearpower, with datetime passed to the MM formatter
	 * and power stored as read.
	 */
	public EnergyMYT pullParseEnergyGraphYear(InputStream is,String timeZone) throws Exception{
		System.out.println("start parse energygraph data");
		List<EnergyGraph> egList=new ArrayList<EnergyGraph>();
		EnergyMYT energyMYT=null;
		EnergyGraph egd = null;  
	    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();  
	    XmlPullParser parser = factory.newPullParser();    
	    parser.setInput(is, "UTF-8");    
	    int event = parser.getEventType();  
	    while (event != XmlPullParser.END_DOCUMENT) {    
	    	switch (event) {  
	    	case XmlPullParser.START_TAG:  
	    		if("yearpower".equals(parser.getName())){
	    			energyMYT=new EnergyMYT();
	    			energyMYT.setTotal(Double.parseDouble(parser.nextText()));
	    		}
	    		if("graph".equals(parser.getName())){
	    			egd=new EnergyGraph();
	    		}     
	    		if(egd!=null){
	    			if("datetime".equals(parser.getName())){
	    				egd.setTime(new TimeZoneFormat().formatToMMByTimeZoneAndZTime(timeZone, parser.nextText()+"000"));
	    			}else if("power".equals(parser.getName())){
	    				egd.setPower(Double.parseDouble(parser.nextText()));
	    			}
	    		}
	    		break;  
	    	case XmlPullParser.END_TAG:  
	    		if(!"yearpower".equals(parser.getName())){  
	    			
	    			if ("graph".equals(parser.getName())) {    
	    				egList.add(egd);  
	    				egd = null;  
	    			}
	    		}
	    		break;  
	    	}  
	    	event = parser.next();    
	    }  
	    if(energyMYT!=null){
        	energyMYT.setEgList(egList);
        }
		return energyMYT;
	}
	/**
	 * Same flow again, keyed on overall, with datetime passed to the Y formatter; the result is
	 * null when no overall tag appears.
	 */
	public EnergyMYT pullParseEnergyGraphTotal(InputStream is,String timeZone) throws Exception{
		System.out.println("start parse energygraph data");
		List<EnergyGraph> egList=new ArrayList<EnergyGraph>();
		EnergyMYT energyMYT=null;
		EnergyGraph egd = null;  
	    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();  
	    XmlPullParser parser = factory.newPullParser();    
	    parser.setInput(is, "UTF-8");    
	    int event = parser.getEventType();  
	    while (event != XmlPullParser.END_DOCUMENT) {    
	    	switch (event) {  
	    	case XmlPullParser.START_TAG:  
	    		if("overall".equals(parser.getName())){
	    			energyMYT=new EnergyMYT();
	    			energyMYT.setTotal(Double.parseDouble(parser.nextText()));
	    		}
	    		if("graph".equals(parser.getName())){
	    			egd=new EnergyGraph();
	    		}     
	    		if(egd!=null){
	    			if("datetime".equals(parser.getName())){
	    				egd.setTime(new TimeZoneFormat().formatToYByTimeZoneAndZTime(timeZone, parser.nextText()+"000"));
	    			}else if("power".equals(parser.getName())){
	    				egd.setPower(Double.parseDouble(parser.nextText()));
	    			}
	    		}
	    		break;  
	    	case XmlPullParser.END_TAG:  
	    		if(!"overall".equals(parser.getName())){  
	    			
	    			if ("graph".equals(parser.getName())) {    
	    				egList.add(egd);  
	    				egd = null;  
	    			}
	    		}
	    		break;  
	    	}  
	    	event = parser.next();    
	    }  
	    if(energyMYT!=null){
	    	energyMYT.setEgList(egList);
	    }
		return energyMYT;
	}
	

}
