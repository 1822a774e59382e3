/*
 * Reads an alarm XML stream with the XmlPull API and turns each error element met after an errors
 * start tag into an Alarm, returned in document order. A single event loop does all the work: the
 * errors start tag switches collection on through the label variable, an error start tag opens a
 * new Alarm, its child tags fill it, and the error end tag appends it and clears it. DateTime text
 * is rendered by TimeZoneFormat for the caller's timeZone.
 */
package com.torviren.parsexml;

import com.torviren.entity.Alarm;
import com.torviren.util.TimeZoneFormat;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class AlarmParser {
	
	public List<Alarm> pullParseAlarm(String timeZone,InputStream is) throws Exception{  
		System.out.println("start parse alarm");
        // Stays null until the START_DOCUMENT event, which getEventType reports first for fresh
        // input, so the list exists before any end tag tries to add to it.
        List<Alarm> list = null;
           Alarm alarm = null;  
           String label = null;    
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
                   list = new ArrayList<Alarm>();    
                   break;  
               case XmlPullParser.START_TAG:  
            	   // Once set here, label is not reset anywhere in the loop, so every later tag is
            	   // handled as if inside errors.
            	   if("errors".equals(parser.getName())){
            		   label="errors";
            	   }
            	   if("errors".equals(label)){
            		   System.out.println("@@@@@@@@###########");
            		   if("error".equals(parser.getName())&&"errors".equals(label)){
            			   alarm = new Alarm();
            		   }
            		   // alarm is null outside an error element, so its tags there are ignored.
            		   if(alarm!=null){
            			   // nextText reads the element's text and leaves the parser on that
            			   // element's end tag, so these child elements never reach the END_TAG
            			   // case.
            			   if("DateTime".equals(parser.getName())){
            				   // Three zero digits are appended before formatting, so a numeric
            				   // text such as 1700000000 reaches TimeZoneFormat as 1700000000000,
            				   // a thousand times larger.
            				   alarm.setAlarmTime(new TimeZoneFormat().formatAllByTimeZoneAndZTime(timeZone, parser.nextText()+"000"));
            			   }else if("inverter".equals(parser.getName())){
            				   alarm.setInvertorSn(parser.nextText());
            			   }else if("invErrCode".equals(parser.getName())){
            				   alarm.setErrorCode(parser.nextText());
            			   }else if("text".equals(parser.getName())){
            				   alarm.setInfo(parser.nextText());
            			   }
            		   }
            	   }
                   break;  
               case XmlPullParser.END_TAG:  
            	   // Only the error end tag commits the alarm; resetting it to null keeps tags
            	   // between error elements from writing into an object already in the list.
            	   if("errors".equals(label)&&parser.getName().equals("error")){
            		   list.add(alarm);    
                       alarm = null;  
            	   }  
                   break;  
               }  
               // 如果xml没有结束，则导航到下一个节点  
               event = parser.next();  
           }  
           return list;  
        }  
}
